package velnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Drives the main window's browser tab through its address box and buttons, against pages served
 * from 127.0.0.1 and a file on disk.
 */
public final class BrowserTest {
    private HttpServer server;
    private String base;
    private File home;
    private MainFrame frame;
    /**
     * Written by the server's handler threads and read by the test thread, hence volatile.
     */
    private volatile int hits;

    @Before
    public void setUp() throws Exception {
        home = MainFrameTest.newHome("browsertest");
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other requests be served while a slow.html request is still sleeping
        // in another handler thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            // Every path other than a.html gets page B; slow.html also gets page B, but only after
            // 1.5 s, which gives the tests time to see the loading state and to press Stop.
            public void handle(HttpExchange exchange) {
                String path = exchange.getRequestURI().getPath();
                String body = "<html><head><title>B</title></head><body>page B</body></html>";
                try {
                    hits++;
                    if (path.equals("/a.html"))
                        body = "<html><head><title>A</title></head><body><a href=\"b.html\">to B</a></body></html>";
                    else if (path.equals("/slow.html"))
                        Thread.sleep(1500);
                    byte[] bytes = body.getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } catch (Exception ignored) {
                }
                // Closing outside the try ends the exchange even when sleeping or writing failed.
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The frame is built and shown on the event thread, with the browser tab selected before
        // it becomes visible.
        frame = (MainFrame) edt(new Callable() {
            public Object call() {
                MainFrame f = new MainFrame(new ProjectSession());
                f.setSize(800, 600);
                f.tabs.setSelectedComponent(f.browser);
                f.setVisible(true);
                return f;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        edt(new Callable() {
            public Object call() {
                frame.dispose();
                return null;
            }
        });
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * A host typed without a scheme must still load, with the box then ending in the full http
     * URL; entering the same text twice must leave one history entry, kept exactly as typed.
     */
    @Test
    public void enterOnTypedHostNavigatesAndJoinsHistoryOnce() throws Exception {
        enter("127.0.0.1:" + server.getAddress().getPort() + "/a.html");
        waitForPage(base + "a.html", "to B");
        enter("127.0.0.1:" + server.getAddress().getPort() + "/a.html");
        waitForPage(base + "a.html", "to B");
        assertEquals(1, box().getItemCount());
        assertEquals("127.0.0.1:" + server.getAddress().getPort() + "/a.html", box().getItemAt(0));
    }

    /**
     * Go must not add to the list, so the count stays at the 1 entry made by the earlier Enter;
     * picking a list entry must navigate on its own.
     */
    @Test
    public void goNavigatesWithoutHistoryAndListChoiceNavigates() throws Exception {
        enter(base + "a.html");
        waitForPage(base + "a.html", "to B");
        edt(new Callable() {
            public Object call() {
                editor().setText(base + "b.html");
                button("Go").doClick();
                return null;
            }
        });
        waitForPage(base + "b.html", "page B");
        assertEquals(1, box().getItemCount());
        edt(new Callable() {
            public Object call() {
                box().setSelectedItem(base + "a.html");
                return null;
            }
        });
        waitForPage(base + "a.html", "to B");
    }

    /**
     * The history buttons must follow navigation, Refresh must cause a new server request, and
     * while slow.html loads Stop is on and Refresh off; both are checked right after enter
     * returns, so the Enter handling itself must set them.
     */
    @Test
    public void backForwardStopAndRefreshFollowTheBrowser() throws Exception {
        assertFalse(button("Back").isEnabled());
        enter(base + "a.html");
        waitForPage(base + "a.html", "to B");
        enter(base + "b.html");
        waitForPage(base + "b.html", "page B");
        assertTrue(button("Back").isEnabled());
        assertFalse(button("Forward").isEnabled());
        click("Back");
        waitForPage(base + "a.html", "to B");
        assertTrue(button("Forward").isEnabled());
        click("Forward");
        waitForPage(base + "b.html", "page B");
        int before = hits;
        click("Refresh");
        waitForPage(base + "b.html", "page B");
        assertTrue(hits > before);
        enter(base + "slow.html");
        assertTrue(button("Stop").isEnabled());
        assertFalse(button("Refresh").isEnabled());
        click("Stop");
        assertFalse(button("Stop").isEnabled());
        assertTrue(button("Refresh").isEnabled());
        // Two seconds outlasts the 1.5 s delay, so page B still showing means the late response
        // was not displayed after Stop.
        Thread.sleep(2000);
        assertTrue(pane().getText().indexOf("page B") >= 0);
    }

    @Test
    public void typedLocalPathOpensTheFile() throws Exception {
        File page = new File(home, "local.html");
        OutputStream out = new FileOutputStream(page);
        out.write("<html><body>local page</body></html>".getBytes("UTF-8"));
        out.close();
        // The path is typed without a scheme; waitForPage only checks that the box ends with
        // /local.html.
        enter(page.getPath());
        waitForPage("/" + page.getName(), "local page");
    }

    @Test
    public void statusShowsLoadingThenLinkUnderPointerAndLinkIsFollowed() throws Exception {
        // The 1.5 s delay of slow.html keeps Loading... on a label long enough to be seen.
        enter(base + "slow.html");
        assertTrue(statusShows("Loading..."));
        waitForPage(base + "slow.html", "page B");
        enter(base + "a.html");
        waitForPage(base + "a.html", "to B");
        assertFalse(statusShows("Loading..."));
        // modelToView gives the rectangle of the character one past the start of "to B", which
        // lies inside the link.
        final Rectangle link = (Rectangle) edt(new Callable() {
            public Object call() throws Exception {
                return pane().modelToView(pane().getText(0, pane().getDocument().getLength()).indexOf("to B") + 1);
            }
        });
        // Moving over the link must put its target URL on a label; clicking it must follow it.
        mouse(MouseEvent.MOUSE_MOVED, link);
        assertTrue(statusShows(base + "b.html"));
        mouse(MouseEvent.MOUSE_CLICKED, link);
        waitForPage(base + "b.html", "page B");
    }

    /** Types the text into the address box and presses Enter there. */
    private void enter(final String text) throws Exception {
        edt(new Callable() {
            public Object call() {
                editor().setText(text);
                // A KEY_PRESSED for VK_ENTER dispatched straight to the editor drives its key
                // handling without a real keyboard.
                editor().dispatchEvent(new KeyEvent(editor(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_ENTER, '\n'));
                return null;
            }
        });
    }

    private void click(final String tip) throws Exception {
        edt(new Callable() {
            public Object call() {
                button(tip).doClick();
                return null;
            }
        });
    }

    private void mouse(final int id, final Rectangle at) throws Exception {
        edt(new Callable() {
            public Object call() {
                // The point is 1 px into the rectangle and halfway down, so it lands on the glyph
                // rather than its edge.
                pane().dispatchEvent(new MouseEvent(pane(), id, System.currentTimeMillis(), 0,
                        at.x + 1, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
                return null;
            }
        });
    }

    /** Waits up to 10 s for the address box to end with the URL and the page to hold the text. */
    private void waitForPage(final String url, final String text) throws Exception {
        // 100 tries 100 ms apart give the 10 s limit; each check runs on the event thread.
        for (int i = 0; i < 100; i++) {
            Boolean done = (Boolean) edt(new Callable() {
                public Object call() {
                    // A disabled Stop button marks the load as finished, so matching text from a
                    // page that is still loading is not accepted.
                    return Boolean.valueOf(editor().getText().endsWith(url) && !button("Stop").isEnabled()
                            && pane().getText().indexOf(text) >= 0);
                }
            });
            if (done.booleanValue())
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("page not shown: " + url + ", address box: " + editor().getText());
    }

    /** Whether a label of the main window shows the text. */
    private boolean statusShows(final String text) throws Exception {
        return ((Boolean) edt(new Callable() {
            public Object call() {
                return Boolean.valueOf(find(frame.getContentPane(), JLabel.class, text) != null);
            }
        })).booleanValue();
    }

    private JComboBox box() {
        return (JComboBox) find(frame.browser, JComboBox.class, null);
    }

    private JTextComponent editor() {
        return (JTextComponent) box().getEditor().getEditorComponent();
    }

    private JButton button(String tip) {
        return (JButton) find(frame.browser, JButton.class, tip);
    }

    private JEditorPane pane() {
        return (JEditorPane) find(frame.browser, JEditorPane.class, null);
    }

    /** The first component of the type in the container, with the label text or button tip. */
    private static Component find(Container in, Class type, String text) {
        Component[] children = in.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])
                    && (text == null || text.equals(children[i] instanceof JLabel ? ((JLabel) children[i]).getText()
                            : ((JButton) children[i]).getToolTipText())))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Must run off the event thread, or get would wait forever on a task queued behind itself; an
     * exception from the call comes back wrapped in an ExecutionException.
     */
    private static Object edt(Callable call) throws Exception {
        FutureTask task = new FutureTask(call);
        SwingUtilities.invokeLater(task);
        return task.get();
    }
}
