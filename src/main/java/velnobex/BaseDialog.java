package velnobex;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * JDialog that, in UI mode 1, disables the owning MainFrame's controls while it is showing.
 */
public class BaseDialog extends JDialog {
    private Frame frame = null;

    public BaseDialog() {
        super();
    }

    public BaseDialog(Frame owner) {
        super(owner);

        frame = owner;
    }

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);

        frame = owner;
    }

    public void show() {
        MainFrame mainFrame = null;

        if (WCClass.getOsType() == 1) {
            try {
                // The cast fails if the owner is not a MainFrame, or null. The exception is
                // swallowed, so the controls are simply left alone.
                mainFrame = (MainFrame) frame;
                mainFrame.setControlsEnabled(false);
            } catch(Exception e) {
                mainFrame = null;
            }
        }

        // For a modal dialog this call blocks until the dialog closes, and only then are the
        // controls re-enabled.
        super.show();

        if (WCClass.getOsType() == 1 && mainFrame != null)
            mainFrame.setControlsEnabled(true);
    }
}
