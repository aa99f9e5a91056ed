package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * Stand-in for the native embedded browser (org.jdesktop.jdic.browser is served by no registry).
 * A JEditorPane in a JScrollPane shows HTML and plain text pages and images. A page is read on a
 * thread of its own and shown on the event dispatch thread; a later load or Stop drops an earlier
 * load's result. It keeps a back/forward history, follows hyperlink clicks, and tells its
 * listeners, on the event dispatch thread, when a download starts, completes or fails, when the
 * document is complete, the page title, and the status text ("Loading...", the link under the
 * pointer, "").
 */
final class EditorPaneBrowser implements IWebBrowser {
    private static final int DOWNLOAD_STARTED = 0;
    private static final int DOWNLOAD_COMPLETED = 1;
    private static final int DOWNLOAD_ERROR = 2;
    private static final int DOCUMENT_COMPLETED = 3;
    private static final int TITLE_CHANGE = 4;
    private static final int STATUS_TEXT_CHANGE = 5;

    /**
     * Unlike the native engine, this pane runs no scripts and shows HTML only as far as Swing's
     * HTML kit does.
     */
    private final JEditorPane pane = new JEditorPane();
    private final JScrollPane scroller = new JScrollPane(pane);
    private final Vector listeners = new Vector();
    /** URLs visited; the one at index is the current page */
    private final Vector history = new Vector();
    private int index = -1;
    /** counts loads; a load's result is shown only while it is the latest */
    private int loadCount;
    private boolean loading;

    EditorPaneBrowser() {
        pane.setEditable(false);
        pane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                linkUpdate(e);
            }
        });
    }

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    public Component asComponent() {
        return scroller;
    }

    public void setURL(URL url) {
        // The current page asked for again is reloaded, not added to history twice.
        if (index < 0 || !getURL().toString().equals(url.toString())) {
            history.setSize(index + 1);
            history.add(url);
            index++;
        }
        load();
    }

    public URL getURL() {
        return index < 0 ? null : (URL) history.get(index);
    }

    public boolean isBackEnabled() {
        return index > 0;
    }

    public boolean isForwardEnabled() {
        return index < history.size() - 1;
    }

    public void back() {
        if (isBackEnabled()) {
            index--;
            load();
        }
    }

    public void forward() {
        if (isForwardEnabled()) {
            index++;
            load();
        }
    }

    public void stop() {
        if (loading) {
            loadCount++;
            loading = false;
            fire(STATUS_TEXT_CHANGE, "");
            fire(DOWNLOAD_COMPLETED, null);
        }
    }

    public void refresh() {
        if (index >= 0)
            load();
    }

    private void load() {
        loading = true;
        fire(DOWNLOAD_STARTED, null);
        fire(STATUS_TEXT_CHANGE, "Loading...");
        Thread reader = new Thread(new Loader(getURL(), ++loadCount), "EditorPaneBrowser");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Puts a read page into the pane, or an error text when it could not be read or parsed.
     */
    private void show(Loader page) {
        if (page.ticket != loadCount)
            return;
        loading = false;
        try {
            if (page.error != null)
                throw page.error;
            String type = page.type == null ? "text/plain" : page.type.toLowerCase();
            String charset = "UTF-8";
            int at = type.indexOf("charset=");
            if (at >= 0)
                charset = type.substring(at + 8).split(";")[0].replace('"', ' ').trim();
            type = type.split(";")[0].trim();
            byte[] data = page.data;
            if (type.startsWith("image/")) {
                type = "text/html";
                data = ("<html><body><img src=\"" + page.url + "\"></body></html>").getBytes(charset);
            }
            pane.setContentType(type);
            EditorKit kit = pane.getEditorKit();
            Document doc = kit.createDefaultDocument();
            doc.putProperty(Document.StreamDescriptionProperty, page.url);
            doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            if (doc instanceof HTMLDocument)
                ((HTMLDocument) doc).setBase(page.url);
            kit.read(new InputStreamReader(new ByteArrayInputStream(data), charset), doc, 0);
            pane.setDocument(doc);
            pane.setCaretPosition(0);
            if (page.url.getRef() != null) {
                final String ref = page.url.getRef();
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        pane.scrollToReference(ref);
                    }
                });
            }
            Object title = doc.getProperty(Document.TitleProperty);
            fire(DOWNLOAD_COMPLETED, null);
            fire(TITLE_CHANGE, title == null ? page.url.toString() : title.toString());
            fire(STATUS_TEXT_CHANGE, "");
            fire(DOCUMENT_COMPLETED, page.url.toString());
        } catch (Exception e) {
            pane.setContentType("text/plain");
            pane.setText("The page " + page.url + " could not be shown.\n\n" + e);
            fire(DOWNLOAD_ERROR, e.toString());
            fire(STATUS_TEXT_CHANGE, "");
        }
    }

    /**
     * The pointer on a link shows its address as status text; a click follows it.
     */
    private void linkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
            fire(STATUS_TEXT_CHANGE, e.getURL() != null ? e.getURL().toString() : e.getDescription());
        else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
            fire(STATUS_TEXT_CHANGE, "");
        else if (e.getURL() != null)
            setURL(e.getURL());
    }

    private void fire(int id, String data) {
        WebBrowserEvent event = new WebBrowserEvent(this, data);
        for (int i = 0; i < listeners.size(); i++) {
            WebBrowserListener listener = (WebBrowserListener) listeners.get(i);
            switch (id) {
                case DOWNLOAD_STARTED:
                    listener.downloadStarted(event);
                    break;
                case DOWNLOAD_COMPLETED:
                    listener.downloadCompleted(event);
                    break;
                case DOWNLOAD_ERROR:
                    listener.downloadError(event);
                    break;
                case DOCUMENT_COMPLETED:
                    listener.documentCompleted(event);
                    break;
                case TITLE_CHANGE:
                    listener.titleChange(event);
                    break;
                default:
                    listener.statusTextChange(event);
            }
        }
    }

    /**
     * Reads one page on its own thread, then hands itself to the event dispatch thread to be shown.
     */
    private final class Loader implements Runnable {
        final URL url;
        final int ticket;
        String type;
        byte[] data;
        Exception error;

        Loader(URL url, int ticket) {
            this.url = url;
            this.ticket = ticket;
        }

        public void run() {
            if (EventQueue.isDispatchThread()) {
                show(this);
                return;
            }
            try {
                URLConnection connection = url.openConnection();
                InputStream in = connection.getInputStream();
                type = connection.getContentType();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                    bytes.write(buffer, 0, n);
                in.close();
                data = bytes.toByteArray();
            } catch (Exception e) {
                error = e;
            }
            EventQueue.invokeLater(this);
        }
    }
}
