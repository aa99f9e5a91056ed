package velnobex;

import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

/**
 * Maps browser events onto the panel's loading flag, button state, address box and the main
 * window's status text. On the Mac (OS type 1) it also shows "Loading..." and syncs the address box
 * when a download completes.
 */
final class BrowserPanelListener implements WebBrowserListener {
    private final BrowserPanel owner;

    BrowserPanelListener(BrowserPanel par) {
        owner = par;
    }

    public final void downloadStarted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, true);
        BrowserPanel.refreshButtons(owner);

        // On the Mac the status text shows a loading notice until the download ends.
        if (WCClass.getOsType() == 1)
            BrowserPanel.showStatus(owner, "Loading...");
    }

    public final void initializationCompleted(WebBrowserEvent e) {
    }

    public final void downloadCompleted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.refreshButtons(owner);

        if (WCClass.getOsType() == 1)
            BrowserPanel.syncAddressBar(owner);
    }

    public final void downloadProgress(WebBrowserEvent e) {
    }

    public final void downloadError(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.refreshButtons(owner);

        // After an error the status text is cleared on the Mac.
        if (WCClass.getOsType() == 1)
            BrowserPanel.showStatus(owner, "");
    }

    public final void documentCompleted(WebBrowserEvent e) {
        BrowserPanel.setLoading(owner, false);
        BrowserPanel.syncAddressBar(owner);
    }

    public final void titleChange(WebBrowserEvent e) {
    }

    public final void statusTextChange(WebBrowserEvent e) {
        // The browser's status text goes to the main window's status text on every system.
        BrowserPanel.showStatus(owner, e.getData());
    }

    public final void windowClose(WebBrowserEvent e) {
    }
}
