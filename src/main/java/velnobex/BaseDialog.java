package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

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

    /**
     * Lays out an OK and a Cancel button in the platform's order: platform 0 puts OK first,
     * centred; the others put Cancel first, aligned right. OK becomes the default button.
     * @return the panel holding both buttons
     */
    protected final JPanel createButtonPanel(JButton ok, JButton cancel) {
        JPanel buttonPanel = new JPanel();
        if (WCClass.getOsType() == 0) {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
            ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        } else {
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
            ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
        }
        getRootPane().setDefaultButton(ok);
        return buttonPanel;
    }

    /**
     * Adds a row of a GridBag form: the label in the first column, the field in the second.
     */
    protected static void addRow(JPanel panel, GridBagLayout layout, GridBagConstraints c, int row, String text, java.awt.Component field) {
        JLabel label = new JLabel(text);
        c.gridx = 0;
        c.gridy = row;
        c.weightx = 0;
        layout.setConstraints(label, c);
        panel.add(label);
        c.gridx = 1;
        c.weightx = 1.0;
        layout.setConstraints(field, c);
        panel.add(field);
    }

    /**
     * Lays out a paged dialog: a column of page buttons on the left, the pages shown one at a
     * time in pagePanel (a CardLayout panel, keyed by the page names) and the button panel below.
     * The first page shows first.
     * @return the page buttons, in the order of the pages
     */
    protected final JToggleButton[] layoutPages(JPanel pagePanel, JPanel[] pages, String[] names,
            ActionListener listener, int margin, int gap, JPanel buttonPanel) {
        JPanel sidePanel = new JPanel();
        sidePanel.setLayout(new GridLayout(8, 1, 0, gap));
        sidePanel.setPreferredSize(new Dimension(margin, 10));
        sidePanel.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, 0));
        pagePanel.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        ButtonGroup group = new ButtonGroup();
        JToggleButton[] pageButtons = new JToggleButton[pages.length];
        for (int i = 0; i < pages.length; i++) {
            pagePanel.add(pages[i], names[i]);
            pageButtons[i] = new JToggleButton(names[i]);
            pageButtons[i].addActionListener(listener);
            group.add(pageButtons[i]);
            sidePanel.add(pageButtons[i]);
        }
        pageButtons[0].setSelected(true);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sidePanel, BorderLayout.WEST);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getParent());
        return pageButtons;
    }
}
