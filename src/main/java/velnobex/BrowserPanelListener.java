package velnobex;

import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

/**
 * Maps browser events onto the panel's loading flag, button state and URL display. The URL field
 * is only touched in UI mode 1, except by documentCompleted and statusTextChange.
 */
final class BrowserPanelListener implements WebBrowserListener {
    private final BrowserPanel owner;

    BrowserPanelListener(BrowserPanel par) {
        owner = par;
    }

    public final void downloadStarted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, true);
        BrowserPanel.refreshButtons(owner);

        // In mode 1 the URL field shows a loading notice until the download ends.
        if (WCClass.getUiMode() == 1)
            BrowserPanel.forwardUrl(owner, "Loading...");
    }

    public final void initializationCompleted(WebBrowserEvent e) {
    }

    public final void downloadCompleted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.refreshButtons(owner);

        if (WCClass.getUiMode() == 1)
            BrowserPanel.syncUrlFromBrowser(owner);
    }

    public final void downloadProgress(WebBrowserEvent e) {
    }

    public final void downloadError(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.refreshButtons(owner);

        // After an error the URL field is cleared in mode 1.
        if (WCClass.getUiMode() == 1)
            BrowserPanel.forwardUrl(owner, "");
    }

    public final void documentCompleted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.syncUrlFromBrowser(owner);
    }

    public final void titleChange(WebBrowserEvent e) {
    }

    public final void statusTextChange(WebBrowserEvent e) {
        // Status text is written straight into the URL display in every UI mode.
        BrowserPanel.forwardUrl(owner, e.getData());
    }

    public final void windowClose(WebBrowserEvent e) {
    }
}
