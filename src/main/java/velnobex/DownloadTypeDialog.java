/*
 * Modal dialog that asks which kind of download to start and holds the choice in downloadType as
 * one flag: 1 new, 2 continue, 4 selected files only, 8 failed files only. The constructor builds
 * four grouped radio buttons, then syncRadios(false) selects the default and disables the types
 * missing from the allowed mask. confirm reads the radios back through syncRadios(true) and sets
 * the flag that isConfirmed reports, while Cancel only disposes.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class DownloadTypeDialog extends BaseDialog {
    private boolean modal = true;
    private boolean confirmed = false;
    /**
     * Bit mask of permitted types. Bits 2, 4 and 8 each gate one radio; bit 1 is never tested, so
     * the new-download radio is never disabled.
     */
    private int allowedTypes = 0;
    /**
     * Holds the default type on entry and the chosen type after confirm.
     */
    public int downloadType = 0;
    private JRadioButton newRadio;
    private JRadioButton continueRadio;
    private JRadioButton selectedRadio;
    private JRadioButton failRadio;

    public DownloadTypeDialog() {
    }

    public DownloadTypeDialog(Frame owner, boolean modal, int allowedDownloadType, int defaultDownloadType) {
        super(owner, true);
        // the dialog is always modal, whatever the caller passes
        try {
            this.modal = true;
            this.confirmed = false;
            this.allowedTypes = allowedDownloadType;
            this.downloadType = defaultDownloadType;
            // The row height of a standard text field scales the layout: with a height of 20, the
            // dialog is 300 by 220 pixels and the radio box is 280 by 140.
            JTextField sample = new JTextField();
            int height = sample.getPreferredSize().height;
            this.setModal(this.modal);
            this.setResizable(false);
            this.setTitle("Download Type");
            this.setBounds(0, 0, 300, height * 11);
            // Runs after setBounds, so the centring uses the final size.
            this.setLocationRelativeTo(this.getParent());
            GridBagLayout gridBag = new GridBagLayout();
            this.getContentPane().setLayout(gridBag);
            GridBagConstraints cell = new GridBagConstraints();
            // Fill 2 is HORIZONTAL. The same constraints object serves all three rows because
            // setConstraints stores a copy.
            cell.fill = 2;
            JPanel rb = new JPanel();
            rb.setBorder(BorderFactory.createTitledBorder("Choose the Download Type"));
            rb.setPreferredSize(new Dimension(280, height * 7));
            rb.setMinimumSize(new Dimension(280, height * 7));
            rb.setLayout(new BoxLayout(rb, 1));
            cell.gridx = 0;
            cell.gridy = 0;
            gridBag.setConstraints(rb, cell);
            JPanel rbp = new JPanel();
            rbp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            rbp.setLayout(new BoxLayout(rbp, 1));
            // The ButtonGroup allows only one radio to be selected at a time, which
            // syncRadios(true) relies on when it takes the first selected radio.
            ButtonGroup rbg = new ButtonGroup();
            this.newRadio = new JRadioButton("Start new download");
            this.continueRadio = new JRadioButton("Continue previous download");
            this.selectedRadio = new JRadioButton("Download only selected files");
            this.failRadio = new JRadioButton("Download only files failed before");
            rbg.add(this.newRadio);
            rbg.add(this.continueRadio);
            rbg.add(this.selectedRadio);
            rbg.add(this.failRadio);
            rbp.add(this.newRadio);
            rbp.add(this.continueRadio);
            rbp.add(this.selectedRadio);
            rbp.add(this.failRadio);
            rb.add(rbp);
            this.getContentPane().add(rb);
            this.getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), null);
            JPanel rPanel = new JPanel();
            rPanel.setBorder(BorderFactory.createEmptyBorder());
            rPanel.setPreferredSize(new Dimension(280, 10));
            rPanel.setMinimumSize(new Dimension(280, 10));
            rPanel.setLayout(new FlowLayout());
            cell.gridx = 0;
            cell.gridy = 1;
            gridBag.setConstraints(rPanel, cell);
            this.getContentPane().add(rPanel);
            JPanel bPanel = new JPanel();
            bPanel.setBorder(BorderFactory.createEmptyBorder());
            bPanel.setPreferredSize(new Dimension(280, height * 2));
            bPanel.setMinimumSize(new Dimension(280, height * 2));
            bPanel.setLayout(new FlowLayout());
            cell.gridx = 0;
            cell.gridy = 2;
            gridBag.setConstraints(bPanel, cell);
            JButton okb = new JButton();
            okb.setText("Start Download");
            okb.addActionListener(new CloseAfterActionListener(this));
            this.getRootPane().setDefaultButton(okb);
            JButton cb = new JButton();
            cb.setText("Cancel");
            cb.addActionListener(new CancelActionListener(this));
            // Button order and FlowLayout alignment depend on getOsType. For 0, OK comes first,
            // then a spacer and Cancel, centred with alignment 1; otherwise Cancel comes before
            // OK, right-aligned with alignment 2.
            if (WCClass.getOsType() == 0) {
                bPanel.add(okb);
                bPanel.add(Box.createRigidArea(new Dimension(20, 0)), null);
                bPanel.add(cb);
                ((FlowLayout) bPanel.getLayout()).setAlignment(1);
            } else {
                bPanel.add(cb);
                bPanel.add(okb);
                ((FlowLayout) bPanel.getLayout()).setAlignment(2);
            }
            this.getRootPane().setDefaultButton(okb);
            this.getContentPane().add(bPanel);
            // Pushes the default type and the allowed mask onto the radios, so it has to run after
            // they are created above.
            this.syncRadios(false);
        } catch (Exception e) {
            // A failure during construction is only printed, leaving the dialog with whatever was
            // built before it.
            e.printStackTrace();
        }
    }

    public final boolean isConfirmed() {
        return this.confirmed;
    }

    /**
     * Reads the radio selection into downloadType before setting confirmed, so a caller that sees
     * isConfirmed true also sees the chosen type.
     */
    protected final void confirm() {
        syncRadios(true);
        this.confirmed = true;
    }

    /**
     * With true, copies the selected radio into downloadType, using 1 if none is selected. With
     * false, selects the radio for downloadType (any unknown value picks the first one), then
     * disables the disallowed types. Returns true in both cases.
     */
    private boolean syncRadios(boolean opt) {
        if (opt) {
            if (this.newRadio.isSelected()) {
                this.downloadType = 1;
            } else if (this.continueRadio.isSelected()) {
                this.downloadType = 2;
            } else if (this.selectedRadio.isSelected()) {
                this.downloadType = 4;
            } else if (this.failRadio.isSelected()) {
                this.downloadType = 8;
            } else {
                this.downloadType = 1;
            }
        } else {
            switch (this.downloadType) {
                case 1:
                    this.newRadio.setSelected(true);
                    break;
                case 2:
                    this.continueRadio.setSelected(true);
                    break;
                case 4:
                    this.selectedRadio.setSelected(true);
                    break;
                case 8:
                    this.failRadio.setSelected(true);
                    break;
                default:
                    this.newRadio.setSelected(true);
                    break;
            }
            // Example: allowedTypes 3 (bits 1 and 2) keeps Continue enabled and disables the
            // selected-files and failed-files radios.
            if ((this.allowedTypes & 2) != 2) {
                this.continueRadio.setEnabled(false);
            }
            if ((this.allowedTypes & 4) != 4) {
                this.selectedRadio.setEnabled(false);
            }
            if ((this.allowedTypes & 8) != 8) {
                this.failRadio.setEnabled(false);
            }
        }
        return true;
    }
}
