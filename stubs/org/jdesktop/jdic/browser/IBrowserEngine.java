package org.jdesktop.jdic.browser;

/**
 * Stand-in for the native embedded browser's engine (org.jdesktop.jdic.browser is served by no
 * registry): it makes browsers.
 */
public interface IBrowserEngine {
    /** a new browser, or null when none can be made */
    IWebBrowser getWebBrowser();
}
