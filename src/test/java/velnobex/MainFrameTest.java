/*
 * Starts the program once through new WCClass() in a temporary home, keeps the MainFrame that
 * start opened, and checks the window's parts, menu enabling, settings kept across runs, trial
 * outcomes, the log, project new, save, open and close, and a whole download. Dialogs the window
 * opens modally are answered from a helper thread made by answer. That thread finds each dialog
 * with findDialog and records its label text and class in seen and seenDialog for later
 * assertions. All tests share one window and session, so a test that changes session flags,
 * settings or projects puts them back in finally. JobsTest uses newHome, answer, findDialog, find
 * and read from here.
 */
package velnobex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import wc.trialcache.TrialTracker;

/**
 * The main window's jobs, with the program started as WCClass.main starts it, in a home of the
 * test's own.
 */
public class MainFrameTest
{
    /**
     * A unique folder path, got by making a temp file and deleting it, with a Public subfolder
     * made inside.
     */
    static File home;
    static MainFrame frame;
    static ProjectSession session;

    /** text and class of the last dialog answered */
    static volatile String seen;
    /**
     * Class of the last dialog handled, so a test can tell which dialog its final answer closed.
     */
    static volatile Class seenDialog;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        home = File.createTempFile("mfhome", "");
        home.delete();
        new File(home, "Public").mkdirs();
        // Points user.home at the new folder before anything of the program is saved or started.
        System.setProperty("user.home", home.getPath());
        // the user said before not to be told again that the integrated browser is missing
        ProgressListener before = new ProgressListener();
        before.flags = 1;
        before.save();

        // the first run inside the trial shows a reminder
        java.util.List old = java.util.Arrays.asList(Frame.getFrames());
        // Started before the program so that it is already polling when the reminder appears; join
        // returns once it has closed that dialog or after about 30 s.
        Thread answer = answer("Close");
        new WCClass();
        answer.join();
        // The trailing space keeps "day 1 " from matching days 10 to 15.
        assertTrue(seen.indexOf("day 1 ") != -1);

        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
        {
            if (frames[i] instanceof MainFrame && !old.contains(frames[i])) frame = (MainFrame) frames[i];
        }
        session = frame.session;
    }

    /**
     * Makes a home folder of its own for a test class and begins inside the trial there, as the
     * program does; the user said before not to be told that the integrated browser is missing.
     */
    static File newHome(String prefix) throws Exception
    {
        File dir = File.createTempFile(prefix, "");
        dir.delete();
        new File(dir, "Public").mkdirs();
        System.setProperty("user.home", dir.getPath());
        // The trial check runs once in the fresh home and must return a positive value before the
        // test goes on.
        assertTrue(new TrialTracker().checkTrial(new Zoom(null)) > 0);
        ProgressListener before = new ProgressListener();
        before.flags = 1;
        before.save();
        return dir;
    }

    /**
     * Answers the next modal dialogs in turn from another thread: a message box with the option
     * or value given, a file chooser with the file given, any other dialog by running the given
     * Runnable on it until it closes, or else by closing it. The text and class of the last
     * dialog are kept in seen and seenDialog.
     */
    static Thread answer(final Object[] choices)
    {
        // Polls every 100 ms, at most 300 times in all, shared over every choice; it ends once
        // each choice has closed its dialog or the polls run out. k moves on only when the dialog
        // is no longer showing, so a Runnable that leaves it open is run again on the next poll.
        Thread t = new Thread()
        {
            public void run()
            {
                int k = 0;
                for (int n = 0; n < 300 && k < choices.length; n++)
                {
                    final Dialog d = findDialog();
                    final Object choice = choices[k];
                    if (d != null)
                    {
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    seen = allText(d);
                                    seenDialog = d.getClass();
                                    JOptionPane pane = (JOptionPane) find(d, JOptionPane.class);
                                    JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class);
                                    // A non-Runnable that meets a dialog that is neither pane nor
                                    // chooser disposes it, as "dispose" and "close" do in the
                                    // tests.
                                    if (pane != null) pane.setValue(choice);
                                    else if (chooser != null) { chooser.setSelectedFile((File) choice); chooser.approveSelection(); }
                                    else if (choice instanceof Runnable) ((Runnable) choice).run();
                                    else d.dispose();
                                }
                            });
                        }
                        catch (Exception e) { }
                        // Checked after invokeAndWait has returned, when the answer has already
                        // run on the event thread.
                        if (!d.isShowing()) k++;
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.start();
        return t;
    }

    static Thread answer(Object choice)
    {
        return answer(new Object[] { choice });
    }

    /**
     * The newest modal dialog showing, once every showing modal dialog's opener waits in its
     * modal loop, else null: one closed before that leaves its opener waiting for good. The
     * event thread runs one loop of its own and one more for each modal dialog so waited on.
     */
    static Dialog findDialog()
    {
        // An array so that the Runnable, which may run on the event thread, can hand its result
        // back.
        final Dialog[] found = new Dialog[1];
        Runnable look = new Runnable()
        {
            public void run()
            {
                // Starts at -1 so that the event thread's own dispatch loop cancels out, leaving
                // one count for each nested modal loop on the stack.
                int loops = -1;
                StackTraceElement[] s = Thread.currentThread().getStackTrace();
                for (int i = 0; i < s.length; i++)
                {
                    // Each frame of this AWT dispatch method on the event thread's stack is one
                    // running event loop, counted by name.
                    if (s[i].getMethodName().equals("pumpOneEventForFilters")) loops++;
                }
                Window[] w = Window.getWindows();
                for (int i = 0; i < w.length; i++)
                {
                    // Each showing modal dialog takes one count away. One dialog whose opener is
                    // blocked gives 2 - 1 - 1 = 0, and the dialog is returned. The same dialog
                    // shown before its modal loop has begun gives 1 - 1 - 1 = -1, and null is
                    // returned.
                    if (w[i] instanceof Dialog && w[i].isShowing() && ((Dialog) w[i]).isModal())
                    {
                        found[0] = (Dialog) w[i];
                        loops--;
                    }
                }
                if (loops < 0) found[0] = null;
            }
        };
        // invokeAndWait may not be called on the event thread itself, so there the check runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) look.run();
        else try { SwingUtilities.invokeAndWait(look); } catch (Exception e) { }
        return found[0];
    }

    /**
     * Depth first; only showing components match, so a chooser or pane on a hidden card is passed
     * over.
     */
    static Component find(Container c, Class type)
    {
        Component[] all = c.getComponents();
        for (int i = 0; i < all.length; i++)
        {
            if (type.isInstance(all[i]) && all[i].isShowing()) return all[i];
            if (all[i] instanceof Container)
            {
                Component f = find((Container) all[i], type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Joins the text of every JLabel in the tree, each followed by a space, in depth-first order;
     * tests search this text for phrases such as "Trial day 1 of 15".
     */
    static String allText(Container c)
    {
        StringBuffer b = new StringBuffer();
        Component[] all = c.getComponents();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof JLabel) b.append(((JLabel) all[i]).getText()).append(' ');
            if (all[i] instanceof Container) b.append(allText((Container) all[i]));
        }
        return b.toString();
    }

    static JMenuItem menuItem(String text)
    {
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
        {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                // Only direct items of each top menu, matched on exact text; getItem returns null
                // for entries such as separators, hence the null check.
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) return menu.getItem(i);
            }
        }
        return null;
    }

    static String read(File f) throws Exception
    {
        // Reads the whole file into an array of its length and decodes it in the platform's
        // default charset.
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        in.read(b);
        in.close();
        return new String(b);
    }

    @Test
    public void startOpensWindowWithItsParts()
    {
        assertTrue(frame.isShowing());
        assertTrue(frame.getTitle().startsWith(WCClass.getTitle()));
        assertSame(frame, session.mainFrame);
        assertSame(frame.settings, session.listener);
        assertSame(session, frame.tree.projectManager);
        assertTrue(frame.tree.isShowing());
        assertTrue(frame.downloadTab.isShowing());
        // The output area's direct parent is the scroll pane's viewport, so the pane is two levels
        // up.
        assertTrue(frame.outputArea.getParent().getParent() instanceof JScrollPane);
        assertSame(frame.browser, frame.tabs.getComponentAt(0));
        assertEquals(7, frame.getJMenuBar().getMenuCount());
        // the trial day shows in the status bar
        assertTrue(allText(frame.getContentPane()).indexOf("Trial day 1 of 15") != -1);
    }

    @Test
    public void menusFollowTheSessionState()
    {
        JMenuItem start = menuItem("Start Download"), pause = menuItem("Pause Download");
        JMenuItem stop = menuItem("Stop Download"), open = menuItem("Open Project...");
        // Flags are set by hand on the shared session and cleared in finally, so later tests start
        // with no project and no run.
        try
        {
            frame.updateMenuState();
            assertFalse(start.isEnabled());
            assertFalse(stop.isEnabled());
            assertTrue(open.isEnabled());

            session.projectLoaded = true;
            frame.updateMenuState();
            assertTrue(start.isEnabled());
            assertFalse(pause.isEnabled());

            session.running = true;
            frame.updateMenuState();
            assertFalse(start.isEnabled());
            assertTrue(pause.isEnabled());
            assertTrue(stop.isEnabled());
            assertFalse(open.isEnabled());

            // paused: Start resumes
            session.paused = true;
            frame.updateMenuState();
            assertTrue(start.isEnabled());
            assertFalse(pause.isEnabled());

            // the links pass: only Stop
            session.running = false;
            session.paused = false;
            session.scanning = true;
            frame.updateMenuState();
            assertFalse(start.isEnabled());
            assertTrue(stop.isEnabled());
        }
        finally
        {
            session.projectLoaded = false;
            session.running = false;
            session.paused = false;
            session.scanning = false;
            frame.updateMenuState();
        }
    }

    @Test
    public void settingsAndProjectTreeAreKeptAcrossRuns()
    {
        frame.settings.httpHost = "proxy.test";
        frame.settings.httpPort = 3128;
        frame.zoomCheck.setSelected(true);
        frame.setBounds(30, 40, 700, 500);
        ProjectTree.addFolder(frame.tree, null);
        // saveOnQuit writes settings and the project tree; a second MainFrame with a fresh session
        // must read them back and is disposed in finally.
        assertTrue(frame.saveOnQuit());

        // the next run
        MainFrame next = new MainFrame(new ProjectSession());
        try
        {
            assertEquals("proxy.test", next.settings.httpHost);
            assertEquals(3128, next.settings.httpPort);
            assertTrue(next.settings.zoomEnabled);
            assertEquals(700, next.settings.width);
            // setBounds(30, 40, 700, 500) gives x 30, y 40, width 700 and height 500.
            assertEquals(40, next.settings.y);
            assertEquals(frame.tree.getModel().getChildCount(frame.tree.getModel().getRoot()),
                         next.tree.getModel().getChildCount(next.tree.getModel().getRoot()));
        }
        finally
        {
            next.dispose();
        }
    }

    @Test
    public void trialOutcomes() throws Exception
    {
        // The trial record sits in a file named after the version, in the first folder of the
        // recent list. Its whole content is copied here first and written back in finally.
        File cache = new File((String) WCClass.getRecentList().get(0), WCClass.getVersion());
        byte[] record = new byte[(int) cache.length()];
        RandomAccessFile raf = new RandomAccessFile(cache, "rw");
        raf.readFully(record);
        try
        {
            // inside the trial
            assertTrue(frame.checkTrial());

            // first and last use 8 days back: the weekly reminder shows, the first use stays
            long first = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
            // Seeks past the leading UTF string and 8192 bytes to the two longs the test treats as
            // first and last use, and writes both.
            raf.seek(0);
            raf.readUTF();
            raf.skipBytes(1024 * 8);
            raf.writeLong(first);
            raf.writeLong(first);
            Thread answer = answer("Close");
            assertTrue(frame.checkTrial());
            answer.join();
            // A first use 8 days back shows as day 9, and the first-use time read back is
            // unchanged.
            assertTrue(seen.indexOf("day 9 ") != -1);
            raf.seek(0);
            raf.readUTF();
            raf.skipBytes(1024 * 8);
            assertEquals(first, raf.readLong());

            // first use 20 days back: over
            raf.seek(0);
            raf.readUTF();
            raf.skipBytes(1024 * 8);
            // Only the first-use time is moved, to 20 days back.
            raf.writeLong(System.currentTimeMillis() - 20L * 24 * 60 * 60 * 1000);
            // The file is closed before the folder holding it is renamed away; finally opens it
            // again to restore the record.
            raf.close();
            answer = answer("Close");
            assertFalse(frame.checkTrial());
            answer.join();
            assertTrue(seen.indexOf("over") != -1);

            // no record can be kept: over
            File away = new File(home, "Public.away");
            // The folder is moved aside so that no record can be written, and then moved back.
            new File((String) WCClass.getRecentList().get(0)).renameTo(away);
            answer = answer("Close");
            assertFalse(frame.checkTrial());
            answer.join();
            assertTrue(seen.indexOf("over") != -1);
            away.renameTo(new File((String) WCClass.getRecentList().get(0)));
        }
        finally
        {
            raf = new RandomAccessFile(cache, "rw");
            raf.write(record);
            raf.close();
            // the status bar shows the restored record's day again
            frame.checkTrial();
        }
    }

    @Test
    public void logIsClearedAndExported() throws Exception
    {
        // The append task runs on the event thread and waits, so the text is in place when
        // checked.
        SwingUtilities.invokeAndWait(new AppendTextTask(session, "first line\n"));
        assertEquals("first line\n", frame.outputArea.getText());

        File out = new File(home, "log.txt");
        // Export asks for a file; the answer thread picks log.txt in the home.
        Thread answer = answer(out);
        frame.exportResults();
        answer.join();
        assertEquals("first line\n", read(out));

        frame.clearResults();
        assertEquals("", frame.outputArea.getText());

        // the session's reset clears it too
        SwingUtilities.invokeAndWait(new AppendTextTask(session, "more\n"));
        // The session's reset task also empties the output area.
        SwingUtilities.invokeAndWait(new WizardPageRunnable(session));
        assertEquals("", frame.outputArea.getText());
    }

    @Test
    public void newProjectCancelLeavesAllAsItWas() throws Exception
    {
        Object root = frame.tree.getModel().getRoot();
        int count = frame.tree.getModel().getChildCount(root);
        // A string given to a dialog that is neither pane nor chooser disposes it, so the wizard
        // is closed as if cancelled.
        Thread answer = answer("dispose");
        frame.newProject();
        answer.join();
        assertFalse(session.projectLoaded);
        assertEquals(count, frame.tree.getModel().getChildCount(root));
    }

    @Test
    public void newProjectWizardSavesAndAddsTheProject() throws Throwable
    {
        final File folder = new File(home, "projects");
        frame.settings.lastDirectory = folder.getPath();
        final Throwable[] failed = new Throwable[1];
        // the wizard's pages, then the links countdown at the end of the download it starts
        Thread answer = answer(new Object[] { new Runnable()
        {
            public void run()
            {
                NewProjectWizard w = (NewProjectWizard) findDialog();
                try
                {
                    AbstractButton next = DialogsTest.button(w, "Next >");
                    next.doClick();
                    // Next waits for a title and a URL; Back shows what was entered
                    JTextField title = (JTextField) find(w, JTextField.class);
                    // Next stays off while the title field is empty.
                    DialogsTest.typed(title, "");
                    assertFalse(next.isEnabled());
                    DialogsTest.typed(title, "My Site");
                    next.doClick();
                    next.doClick();
                    assertFalse(next.isEnabled());
                    DialogsTest.typed((JTextField) find(w, JTextField.class), "http://127.0.0.1:1/");
                    next.doClick();
                    // Back returns to the URL page with the entered URL still in its field.
                    DialogsTest.button(w, "< Back").doClick();
                    assertEquals("http://127.0.0.1:1/", ((JTextField) find(w, JTextField.class)).getText());
                    next.doClick();
                    DialogsTest.field(w.getCurrentPage(), "UserID:").setText("u");
                    DialogsTest.field(w.getCurrentPage(), "Password:").setText("p");
                    next.doClick();
                    // the folder is named for the title, in the last folder used
                    assertEquals(new File(folder, "My Site").getPath(), DialogsTest.field(w.getCurrentPage(), "Save in Directory:").getText());
                    next.doClick();
                    // the options page, with the default options
                    assertTrue(DialogsTest.button(w.getCurrentPage(), "Use the default download options").isSelected());
                    next.doClick();
                    DialogsTest.button(w, "Save the project and start the download now").setSelected(true);
                    DialogsTest.button(w, "Don't show this wizard again").setSelected(true);
                    DialogsTest.button(w, "Finish").doClick();
                }
                catch (Throwable e) { failed[0] = e; w.dispose(); }
            }
        }, "close" });
        frame.newProject();
        answer.join();
        if (failed[0] != null) throw failed[0];
        try
        {
            assertSame(ProgressDialog.class, seenDialog);
            // Waits up to 30 s for the download started by Finish to end before the project is
            // checked.
            for (int i = 0; i < 600 && session.running; i++) Thread.sleep(50);
            assertTrue(session.projectLoaded);
            assertEquals("http://127.0.0.1:1/", session.settings.startUrls[0]);
            assertEquals("u", session.settings.authUser);
            assertEquals("p", session.settings.authPassword);
            assertEquals(new File(folder, "My Site" + File.separator + "My Site.wcj").getPath(), session.projectPath);
            assertTrue(new File(session.projectPath).isFile());
            assertTrue(frame.tree.selectProject(session.projectPath));
            assertTrue(frame.getTitle().endsWith("My Site"));
            // The low bit of wizardFlags was cleared by ticking "Don't show this wizard again";
            // finally sets it again for the tests that follow.
            assertEquals(0, frame.settings.wizardFlags & 1);
        }
        finally
        {
            frame.settings.wizardFlags |= 1;
            frame.clearProject();
        }
    }

    @Test
    public void projectIsSavedClosedAndOpened() throws Exception
    {
        File folder = new File(home, "site");
        session.settings.reset();
        session.settings.projectName = "Site";
        session.settings.destFolder = folder.getPath();
        session.newProject();
        File file = new File(folder, "Site.wcj");
        folder.mkdirs();

        // Save asks for the file of a new project
        Thread answer = answer(file);
        // A new project has no file yet, so Save opens a chooser, answered with Site.wcj.
        assertTrue(frame.saveProject(false));
        answer.join();
        assertTrue(file.isFile());
        assertTrue(frame.tree.selectProject(file.getPath()));

        frame.closeProject();
        assertFalse(session.projectLoaded);
        assertEquals(WCClass.getTitle(), frame.getTitle());
        assertNull(frame.tree.currentNode);

        // the counters shown before do not stay
        frame.showStatus("7", 8);
        assertTrue(frame.openProject(file.getPath(), false));
        assertEquals(-1, allText(frame.getContentPane()).indexOf("Files: 7"));
        assertTrue(session.projectLoaded);
        assertEquals("Site", session.settings.projectName);
        assertTrue(frame.getTitle().endsWith("Site"));
        assertNotNull(frame.tree.currentNode);

        // a running download refuses another project
        session.running = true;
        try
        {
            answer = answer(Integer.valueOf(JOptionPane.OK_OPTION));
            assertFalse(frame.openProject(new File(folder, "Other.wcj").getPath(), false));
            answer.join();
        }
        finally
        {
            session.running = false;
            frame.clearProject();
        }
    }

    @Test
    public void latestProjectOpensAtStartAndChangesAreSavedUnasked() throws Exception
    {
        File folder = new File(home, "latest");
        folder.mkdirs();
        File file = new File(folder, "Latest.wcj");
        session.settings.reset();
        session.settings.projectName = "Latest";
        session.settings.destFolder = folder.getPath();
        session.newProject();
        Thread answer = answer(file);
        assertTrue(frame.saveProject(false));
        answer.join();
        try
        {
            // quitting saves the change without a question; a question would be answered No
            session.settings.startUrls[0] = "http://127.0.0.1:1/changed.html";
            session.projectDirty = true;
            frame.settings.autoSave = true;
            frame.settings.loadLatest = true;
            // No is ready in case a question comes; interrupt then ends the answer thread in its
            // sleep, so join does not wait out its 30 s when no dialog came.
            answer = answer(Integer.valueOf(JOptionPane.NO_OPTION));
            assertTrue(frame.saveOnQuit());
            answer.interrupt();
            answer.join();

            // the next run opens it
            MainFrame next = new MainFrame(new ProjectSession());
            next.dispose();
            assertEquals(file.getPath(), next.session.projectPath);
            assertEquals("http://127.0.0.1:1/changed.html", next.session.settings.startUrls[0]);
        }
        finally
        {
            frame.clearProject();
            frame.settings.autoSave = false;
            frame.settings.loadLatest = false;
            // The preferences are saved with both options off again, so later runs do not reopen
            // or autosave this project.
            frame.settings.save();
        }
    }

    @Test
    public void downloadRunsFromTheWindow() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange ex) throws java.io.IOException
            {
                // Any path ending in two.html gets a plain page, and any other path gets a page
                // linking to two.html. The run therefore fetches two files, as "Files: 2" checks.
                byte[] page = (ex.getRequestURI().getPath().endsWith("two.html")
                    ? "<html><body>two</body></html>"
                    : "<html><body><a href=\"two.html\">two</a></body></html>").getBytes();
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            }
        });
        server.start();
        File folder = new File(home, "local");
        try
        {
            session.settings.reset();
            session.settings.projectName = "Local";
            session.settings.destFolder = folder.getPath();
            session.settings.startUrls[0] = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
            session.newProject();
            folder.mkdirs();
            File file = new File(folder, "Local.wcj");
            Thread answer = answer(file);
            assertTrue(frame.saveProject(false));
            answer.join();

            // the links countdown is let run out
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.startDownload(); } });
            // Waits up to 15 s for the run to begin and up to 30 s for it to end; the empty task
            // then lets queued updates reach the window.
            for (int i = 0; i < 300 && !session.running; i++) Thread.sleep(50);
            for (int i = 0; i < 600 && session.running; i++) Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

            assertFalse(session.running);
            assertEquals(2, ((ProjectNodeData) frame.tree.currentNode.getUserObject()).status);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.downloadTab.getModel().getRoot();
            assertTrue(root.getChildCount() > 0);
            assertTrue(frame.outputArea.getText().length() > 0);
            assertTrue(allText(frame.getContentPane()).indexOf("Files: 2") != -1);
            assertTrue(new File(folder, "Local.wcj").isFile());
        }
        finally
        {
            server.stop(0);
            frame.clearProject();
        }
    }
}
