package org.jdesktop.jdic.browser;

/**
 * Stand-in for the native embedded browser's engine manager (org.jdesktop.jdic.browser is served
 * by no registry). Its only engine makes EditorPaneBrowser, a plain Swing browser, so an engine can
 * always be made.
 */
public class BrowserEngineManager {
    private static BrowserEngineManager manager;

    private final IBrowserEngine engine = new IBrowserEngine() {
        public IWebBrowser getWebBrowser() {
            return new EditorPaneBrowser();
        }
    };

    public static synchronized BrowserEngineManager instance() {
        if (manager == null)
            manager = new BrowserEngineManager();
        return manager;
    }

    public IBrowserEngine getActiveEngine() {
        return engine;
    }
}
