package org.jdesktop.jdic.browser;

import java.util.EventListener;

/**
 * Stand-in for the native embedded browser's listener (org.jdesktop.jdic.browser is served by no
 * registry). The stand-in browser calls these on the event dispatch thread.
 */
public interface WebBrowserListener extends EventListener {
    void downloadStarted(WebBrowserEvent e);

    void initializationCompleted(WebBrowserEvent e);

    void downloadCompleted(WebBrowserEvent e);

    void downloadProgress(WebBrowserEvent e);

    void downloadError(WebBrowserEvent e);

    void documentCompleted(WebBrowserEvent e);

    void titleChange(WebBrowserEvent e);

    void statusTextChange(WebBrowserEvent e);

    void windowClose(WebBrowserEvent e);
}
