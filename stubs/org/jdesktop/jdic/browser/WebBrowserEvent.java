package org.jdesktop.jdic.browser;

import java.util.EventObject;

/**
 * Stand-in for the native embedded browser's event (org.jdesktop.jdic.browser is served by no
 * registry). It carries the browser that raised it and one text: the status text, the title or the
 * error message, depending on the event.
 */
public class WebBrowserEvent extends EventObject {
    private final String data;

    public WebBrowserEvent(IWebBrowser source, String data) {
        super(source);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
