package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.net.URL;

/**
 * Stand-in for the native embedded browser's interface (org.jdesktop.jdic.browser is served by no
 * registry): only the members the program calls. Call it on the event dispatch thread, as any
 * Swing component.
 */
public interface IWebBrowser {
    void addWebBrowserListener(WebBrowserListener listener);

    /** the component that shows the pages */
    Component asComponent();

    /** shows the page at the URL and makes it the newest history entry */
    void setURL(URL url);

    /** the URL of the page shown or being loaded, null before the first */
    URL getURL();

    boolean isBackEnabled();

    boolean isForwardEnabled();

    void back();

    void forward();

    /** gives up the page being loaded */
    void stop();

    /** loads the current page again */
    void refresh();
}
