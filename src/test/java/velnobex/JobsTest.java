/*
 * Drives the shared main window through whole downloads against local HTTP servers, and checks
 * pausing, resuming, stopping and continuing, the site tree's item commands, the view options and
 * the proxy and redirect preferences. One window and session are built once on the event thread,
 * and every test uses them. Each test starts its own server, and maybe a proxy; their handler
 * counts requests into hits and allHits, and stopServers stops both and resets the preferences and
 * the project afterwards. Modal dialogs are answered by a thread that answer starts before the
 * call that opens them, and join rethrows what that thread stored in failure.
 */
package velnobex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Pause / resume / stop, the site tree's item commands and the preferences the download uses,
 * each run from the main window against local servers.
 */
public class JobsTest
{
	/**
	 * Folder made by MainFrameTest.newHome, which also points user.home at it; each project gets a
	 * subfolder here.
	 */
	static File home;
	static MainFrame frame;
	static ProjectSession session;
	/**
	 * Written by an answer thread when the Runnable it ran threw, or when no dialog came, and read
	 * and cleared by join. This lets a failed assertion inside a dialog fail the test on the test
	 * thread.
	 */
	static volatile Throwable failure;

	/** requests seen per path and in all, and the request lines the proxy saw */
	final Hashtable hits = new Hashtable();
	/**
	 * Total requests over all paths, raised under the hits lock by server threads; tests poll it
	 * to see how far a run has got.
	 */
	volatile int allHits;
	final Vector proxied = new Vector();
	/**
	 * Both use the same handler; proxy is set only by the proxy test, and the handler tells its
	 * exchanges apart by their server.
	 */
	HttpServer server, proxy;
	/**
	 * Milliseconds each request is held before it is answered. It is 0 unless a test raises it so
	 * that a run lasts long enough to be paused or watched mid-way; JUnit makes a new instance per
	 * test, so it starts at 0 each time.
	 */
	int delay;

	@BeforeClass
	public static void startWindow() throws Exception
	{
		// newHome runs before the window is built, so user.home already names the fresh folder
		// when MainFrame is made.
		home = MainFrameTest.newHome("jobshome");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame = new MainFrame(new ProjectSession());
				frame.setVisible(true);
			}
		});
		// Read after invokeAndWait has returned, so frame is set by then.
		session = frame.session;
	}

	@After
	public void stopServers()
	{
		// stop(0) closes the server without waiting for exchanges in progress.
		if (server != null) server.stop(0);
		if (proxy != null) proxy.stop(0);
		// The proxy test changes these two preferences on the shared window, so they are reset
		// here for the tests after it; clearProject drops this test's project.
		frame.settings.useProxy = false;
		frame.settings.followRedirects = true;
		frame.clearProject();
	}

	/** A site of an index linking to p0..p(n-1).html and a folder page sub/c.html, or else to a 302 to a.html. */
	HttpServer server(final int pages) throws Exception
	{
		// Port 0 takes any free port; tests read it back with getAddress().getPort().
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				String path = ex.getRequestURI().getPath();
				// Server threads write the counters while the test thread reads them through
				// hits(path), which takes the same lock.
				synchronized (hits)
				{
					Integer n = (Integer) hits.get(path);
					hits.put(path, new Integer(n == null ? 1 : n.intValue() + 1));
					allHits++;
				}
				// Only the proxy's requests are recorded; sent through a proxy, the request URI is
				// the absolute URL and Host names the real site.
				if (proxy != null && ex.getHttpContext().getServer() == proxy)
				{
					proxied.add(ex.getRequestURI().toString() + " " + ex.getRequestHeaders().getFirst("Host"));
				}
				// The wait comes before any reply, so with delay raised several requests are in
				// flight when the test pauses or stops.
				try { Thread.sleep(delay); } catch (InterruptedException e) { }
				// moved.html answers 302 to /a.html with no body, since -1 means no response body.
				if (path.equals("/moved.html"))
				{
					ex.getResponseHeaders().set("Location", "/a.html");
					ex.sendResponseHeaders(302, -1);
					ex.close();
					return;
				}
				StringBuffer b = new StringBuffer("<html><body>");
				// Only the index has links. Every other path, a.html included, gets an empty page,
				// so server(12) serves 14 files: index, p0..p11 and sub/c.html.
				if (path.equals("/index.html"))
				{
					for (int i = 0; i < pages; i++) b.append("<a href=\"p" + i + ".html\">p</a>");
					b.append(pages > 0 ? "<a href=\"sub/c.html\">c</a>" : "<a href=\"moved.html\">m</a>");
				}
				byte[] page = b.append("</body></html>").toString().getBytes();
				ex.getResponseHeaders().set("Content-Type", "text/html");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			}
		});
		s.start();
		return s;
	}

	/**
	 * Returns 0 for a path that was never requested.
	 */
	int hits(String path)
	{
		synchronized (hits)
		{
			Integer n = (Integer) hits.get(path);
			return (n == null) ? 0 : n.intValue();
		}
	}

	/** Makes, saves and loads a project for the URL, as the window does. */
	void project(String name, String url) throws Throwable
	{
		File folder = new File(home, name);
		folder.mkdirs();
		// The settings are reset first so that values from an earlier test or project do not carry
		// into this one.
		session.settings.reset();
		session.settings.projectName = name;
		session.settings.destFolder = folder.getPath();
		session.settings.startUrls[0] = url;
		session.settings.overwriteMode = 0;
		session.settings.threadCount = 2;
		session.newProject();
		// Saving a new project blocks in a file chooser, so the thread that picks name.wcj in the
		// folder must be running before saveProject is called.
		Thread t = answer(new File(folder, name + ".wcj"));
		assertTrue(frame.saveProject(false));
		join(t);
	}

	/**
	 * Runs the window's command on the event thread and waits for it; a command other than the
	 * three named does nothing.
	 */
	static void onEdt(final String command) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				if (command.equals("start")) frame.startDownload();
				else if (command.equals("pause")) frame.pauseDownload();
				else if (command.equals("stop")) frame.stopDownload();
			}
		});
	}

	static void waitWhile(boolean running) throws Exception
	{
		// Polls every 50 ms while running equals the argument, for at most 600 polls (30 s), and
		// returns without failing when time runs out.
		for (int i = 0; i < 600 && session.running == running; i++) Thread.sleep(50);
		// The empty task lets events already queued, such as tree and status updates from the
		// run's end, finish before the caller checks the window.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	/** Starts the project's download from the window and waits for its end. */
	static void download() throws Exception
	{
		onEdt("start");
		// First waits for the run to begin and then for it to end.
		waitWhile(false);
		waitWhile(true);
		assertFalse(session.running);
	}

	static int nodeStatus()
	{
		// Status of the project node selected in the project tree, not of a site tree node.
		return ((ProjectNodeData) frame.tree.currentNode.getUserObject()).status;
	}

	/**
	 * Answers the next modal dialog from another thread: a message box with the value given, a
	 * file chooser with the file given, any other dialog by running the Runnable given on it.
	 */
	static Thread answer(final Object choice)
	{
		// Polls for a dialog every 100 ms, at most 300 times (about 30 s), and handles only the
		// first dialog it finds before it ends.
		Thread t = new Thread()
		{
			public void run()
			{
				for (int n = 0; n < 300; n++)
				{
					final Dialog d = MainFrameTest.findDialog();
					if (d != null)
					{
						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									// Setting a value closes an option pane, and approveSelection
									// closes a chooser. If choice is none of the three kinds, its
									// cast fails inside invokeAndWait and lands in the catch
									// below.
									JOptionPane pane = (JOptionPane) find(d, JOptionPane.class, 0);
									JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class, 0);
									if (pane != null) pane.setValue(choice);
									else if (chooser != null) { chooser.setSelectedFile((File) choice); chooser.approveSelection(); }
									else ((Runnable) choice).run();
								}
							});
						}
						catch (java.lang.reflect.InvocationTargetException e) { failure = e.getCause(); d.dispose(); }
						catch (InterruptedException e) { }
						return;
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
				// Reached only when no dialog showed in about 30 s.
				failure = new AssertionError("no dialog");
			}
		};
		t.start();
		return t;
	}

	static void join(Thread t) throws Throwable
	{
		t.join();
		Throwable f = failure;
		// Cleared before it is rethrown, so the next join does not report the same failure again.
		failure = null;
		if (f != null) throw f;
	}

	/** Finds the n-th showing component of a type, or one whose text or tip is the given string. */
	static Component find(Container c, Object type, int n)
	{
		Vector all = new Vector();
		collect(c, all);
		for (int i = 0; i < all.size(); i++)
		{
			Component k = (Component) all.get(i);
			if (type instanceof Class ? ((Class) type).isInstance(k)
				: k instanceof AbstractButton && (type.equals(((AbstractButton) k).getText())
				|| type.equals(((AbstractButton) k).getToolTipText())))
			{
				if (n-- == 0) return k;
			}
		}
		return null;
	}

	static void collect(Container c, Vector all)
	{
		Component[] k = c.getComponents();
		for (int i = 0; i < k.length; i++)
		{
			all.add(k[i]);
			if (k[i] instanceof Container) collect((Container) k[i], all);
		}
	}

	static void select(final DefaultMutableTreeNode node) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run() { frame.downloadTab.setSelectionPath(new TreePath(node.getPath())); }
		});
	}

	static AbstractButton menuItem(String text)
	{
		// Searches each menu's popup, submenus included, and returns the first item whose text or
		// tooltip matches, or null.
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
		{
			AbstractButton b = (AbstractButton) find(frame.getJMenuBar().getMenu(m).getPopupMenu(), text, 0);
			if (b != null) return b;
		}
		return null;
	}

	static String text(Container c, int n)
	{
		return ((JTextField) find(c, JTextField.class, n)).getText();
	}

	@Test
	public void pauseResumeAndStopFromTheWindow() throws Throwable
	{
		server = server(12);
		// Twelve pages, each held 150 ms, so with two threads the run lasts long enough to be
		// paused after four requests.
		delay = 150;
		project("Pausing", "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");

		// pausing stops the progress; Start resumes and the run completes
		onEdt("start");
		// Waits up to 10 s for four requests to arrive before pausing.
		for (int i = 0; i < 200 && allHits < 4; i++) Thread.sleep(50);
		onEdt("pause");
		assertTrue(session.paused);
		assertEquals(4, nodeStatus());
		// The first second lets requests already in flight finish; the next 1.5 s must then bring
		// no new request. The session still counts as running while paused.
		Thread.sleep(1000);
		int atPause = allHits;
		Thread.sleep(1500);
		assertEquals(atPause, allHits);
		assertTrue(session.running);
		onEdt("start");
		assertFalse(session.paused);
		waitWhile(true);
		assertEquals(2, session.settings.projectStatus);
		assertEquals(2, nodeStatus());
		// each file is asked for and counted once
		assertEquals(14, allHits);
		assertTrue(MainFrameTest.read(new File(home, "Pausing/Pausing.log")).indexOf("Number of Files: 14 ") != -1);

		// a new full run is stopped mid-way: the project is "stopped"
		hits.clear();
		allHits = 0;
		onEdt("start");
		for (int i = 0; i < 200 && allHits < 4; i++) Thread.sleep(50);
		onEdt("stop");
		waitWhile(true);
		assertEquals(1, session.settings.projectStatus);
		assertEquals(3, nodeStatus());
		int atStop = allHits;
		// Fewer than 14 requests shows that the stop came before every file was fetched.
		assertTrue(atStop < 14);

		// the next Start offers to continue, and continuing fetches only what is left
		Thread t = answer(new Runnable()
		{
			public void run()
			{
				Dialog d = MainFrameTest.findDialog();
				assertTrue(d instanceof DownloadTypeDialog);
				JRadioButton go = (JRadioButton) find(d, "Continue previous download", 0);
				assertTrue(go.isEnabled());
				go.setSelected(true);
				((AbstractButton) find(d, "Start Download", 0)).doClick();
			}
		});
		onEdt("start");
		join(t);
		waitWhile(false);
		waitWhile(true);
		assertEquals(2, session.settings.projectStatus);
		// The hits cover both the stopped run and the continued one, so one request each for the
		// index and the last page means nothing was fetched again.
		assertEquals(1, hits("/p11.html"));
		assertEquals(1, hits("/index.html"));
	}

	@Test
	public void siteTreeItemsAreEditedRemovedAndFolded() throws Throwable
	{
		// Two pages: the index links to p0, p1 and sub/c.html.
		server = server(2);
		project("Items", "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
		download();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.downloadTab.getModel().getRoot();
		final DefaultMutableTreeNode site = (DefaultMutableTreeNode) root.getFirstChild();
		final DefaultMutableTreeNode p0 = (DefaultMutableTreeNode) site.getChildAt(0);
		final PageItem item = ((TreeUserObject) p0.getUserObject()).item;
		File file = new File(item.localPath);

		// Properties and Remove need a selected item
		frame.downloadTab.clearSelection();
		frame.updateMenuState();
		assertFalse(menuItem("Properties...").isEnabled());
		assertFalse(menuItem("Remove Item").isEnabled());

		// properties: shown locked; ticking "Change properties" unlocks title, URL and file name
		select(p0);
		frame.updateMenuState();
		assertTrue(menuItem("Properties...").isEnabled());
		// The dialog's text fields are checked by position: field 0 is the title, the one renamed,
		// and fields 1 to 4 hold URL, path, state and size. After the box is ticked, field 0
		// unlocks while field 3 stays locked.
		Thread t = answer(new Runnable()
		{
			public void run()
			{
				Dialog d = MainFrameTest.findDialog();
				assertTrue(d instanceof PropertiesDialog);
				assertEquals(item.url, text(d, 1));
				assertEquals(item.localPath, text(d, 2));
				assertEquals("Downloaded", text(d, 3));
				assertEquals(item.size + " bytes", text(d, 4));
				assertEquals("1", text(d, 5));
				assertFalse(find(d, JTextField.class, 0).isEnabled());
				((AbstractButton) find(d, "Change properties", 0)).doClick();
				assertTrue(find(d, JTextField.class, 0).isEnabled());
				assertFalse(find(d, JTextField.class, 3).isEnabled());
				((JTextField) find(d, JTextField.class, 0)).setText("Renamed");
				((AbstractButton) find(d, "Change", 0)).doClick();
			}
		});
		// editItem blocks on the modal dialog until the answer thread clicks Change.
		frame.editItem();
		join(t);
		assertEquals("Renamed", item.title);
		assertEquals("Renamed", p0.toString());
		assertTrue(session.projectDirty);

		// remove: the first keeps its file, the second deletes it
		File[] files = new File[2];
		// Each pass removes the child now at index 1, so p0 at index 0 stays; two removals leave
		// one child.
		for (int i = 0; i < 2; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) site.getChildAt(1);
			PageItem gone = ((TreeUserObject) node.getUserObject()).item;
			files[i] = new File(gone.localPath);
			assertTrue(files[i].isFile());
			select(node);
			// Yes confirms the removal; removeItem(false) keeps the file on disk and
			// removeItem(true) deletes it.
			t = answer(Integer.valueOf(JOptionPane.YES_OPTION));
			if (i == 0) frame.removeItem(false);
			else frame.removeItem(true);
			join(t);
			assertNull(node.getParent());
			// The removed page also leaves the session's queue.
			assertNull(session.queue.find(gone.url));
		}
		assertEquals(1, site.getChildCount());
		assertTrue(files[0].isFile());
		assertFalse(files[1].exists());
		// The renamed p0 kept its own file.
		assertTrue(file.isFile());

		// collapse and expand from the menu
		select(site);
		// The site was left expanded by the download; Collapse and Expand act on the selected
		// node.
		TreePath path = new TreePath(site.getPath());
		assertTrue(frame.downloadTab.isExpanded(path));
		menuItem("Collapse").doClick();
		assertFalse(frame.downloadTab.isExpanded(path));
		menuItem("Expand").doClick();
		assertTrue(frame.downloadTab.isExpanded(path));
	}

	@Test
	public void projectViewOptionsReachTheWindow() throws Throwable
	{
		// Four pages held 200 ms each keep the run going while the tree is looked at mid-way.
		server = server(4);
		delay = 200;
		project("Viewed", "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
		session.settings.updateTree = 0;
		session.settings.showMode = 1;
		session.settings.externalBrowser = true;
		final DefaultTreeModel model = (DefaultTreeModel) frame.downloadTab.getModel();

		// the site tree stays as it is while the run goes on and is rebuilt at its end
		onEdt("start");
		// A request for p0 shows that the run is under way; the empty task then lets queued events
		// reach the tree before it is checked.
		for (int i = 0; i < 200 && hits("/p0.html") == 0; i++) Thread.sleep(50);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		assertTrue(session.running);
		// A root depth below 2 means no page node sits under a site node yet.
		assertTrue(((DefaultMutableTreeNode) model.getRoot()).getDepth() < 2);
		waitWhile(true);
		DefaultMutableTreeNode site = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getFirstChild();
		assertEquals(5, site.getChildCount());

		// only HTML files show
		PageItem image = session.insertFile(((TreeUserObject) site.getUserObject()).item);
		image.attrs = 2;
		frame.updateView();
		site = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getFirstChild();
		assertEquals(5, site.getChildCount());

		// a downloaded file goes to the system's browser: the integrated one keeps its history
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame.browser.navigate(MainFrame.getBlankPageUrl());
				frame.browser.navigate("http://127.0.0.1:" + server.getAddress().getPort() + "/p0.html");
				((AbstractButton) find(frame.browser, "Back", 0)).doClick();
			}
		});
		assertTrue(find(frame.browser, "Forward", 0).isEnabled());
		assertTrue(session.showCurrentItem());
		// Lets any navigation queued by showCurrentItem run before Forward is checked again.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		assertTrue(find(frame.browser, "Forward", 0).isEnabled());
	}

	@Test
	public void proxyAndRedirectPreferencesReachTheDownload() throws Throwable
	{
		// With no pages, the index links only to moved.html, which redirects to a.html.
		server = server(0);
		proxy = server(0);

		// through the proxy: it is asked for the absolute URLs of a host it alone knows
		frame.settings.useProxy = true;
		frame.settings.httpHost = "127.0.0.1";
		frame.settings.httpPort = proxy.getAddress().getPort();
		project("Proxied", "http://site.invalid/index.html");
		download();
		assertTrue(proxied.contains("http://site.invalid/index.html site.invalid"));
		// The proxy got the absolute URLs for the index and for the page the index links to.
		assertTrue(proxied.contains("http://site.invalid/moved.html site.invalid"));

		// without it the proxy sees nothing
		frame.settings.useProxy = false;
		// Without the proxy the host cannot be reached, and the proxy's list must not grow.
		int before = proxied.size();
		project("Direct", "http://site.invalid/index.html");
		download();
		assertEquals(before, proxied.size());

		// a redirect is followed only when the preferences allow it, from the JVM's default on
		java.net.HttpURLConnection.setFollowRedirects(true);
		hits.clear();
		frame.settings.followRedirects = false;
		project("Unfollowed", "http://127.0.0.1:" + server.getAddress().getPort() + "/moved.html");
		download();
		// moved.html was fetched but its target was never asked for; with the preference on,
		// a.html is fetched exactly once.
		assertTrue(hits("/moved.html") > 0);
		assertEquals(0, hits("/a.html"));
		frame.settings.followRedirects = true;
		project("Followed", "http://127.0.0.1:" + server.getAddress().getPort() + "/moved.html");
		download();
		assertEquals(1, hits("/a.html"));
	}
}
