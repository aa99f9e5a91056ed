package velnobex;

import java.awt.Frame;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Base class for options panels.
 */
abstract class OptionPanel extends JPanel implements ItemListener {
    
    /**
     * Owning frame
     */
    Frame frame;
    
    /**
     * Brings the panel's contents up to date.
     */
    protected abstract void refresh();
    
    /**
     * Applies the panel's changes.
     * @param commit Whether the changes are to be committed
     */
    protected abstract boolean applyChange(boolean commit);

    /**
     * Creates a new instance of OptionPanel
     */
    private OptionPanel(OptionsPanel dialog) {
    }

    /**
     * The dialog and access arguments are not stored; the frame field is left null here and must
     * be set by the subclass or caller.
     */
    OptionPanel(OptionsPanel dialog, ActionBarListener access) {
        this(dialog);
    }
    
}
