package velnobex;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;

/**
 * Text pane that only wraps lines when its preferred width exceeds the parent's. The MainFrame
 * argument is unused.
 */
public final class NoWrapTextPane extends JTextPane {
    public NoWrapTextPane(MainFrame parent) {
    }

    // Override this method to make width of component equal to
    // width of viewport unless component does not fit in the viewport.
    public final boolean getScrollableTracksViewportWidth() {
        // This assumes the pane already has a parent; before it is added, getParent() is null and
        // this throws.
        Component c = getParent();
        TextUI ui = getUI();
        Dimension prefSize = ui.getPreferredSize(this);
        if (prefSize.width <= c.getSize().width)
            return true;
        else
            return false;
    }
}
