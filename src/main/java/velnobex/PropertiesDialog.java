/*
 * Shows a modal dialog that edits an item's title, URL and file name, and shows its status, size
 * and level as read-only fields. Data moves through the public fields: transferData(false) copies
 * them into the form, and confirm() copies the editable ones back and marks the dialog changed,
 * which isChanged reports. The constructor runs transferData(false) while those fields still hold
 * their defaults, so showing real values needs the fields set and transferData(false) called
 * again. Ticking the check box switches the editable fields and the Change button on and off.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PropertiesDialog extends BaseDialog implements ActionListener {
    public String title;
    public String url;
    public String fileName;
    public String status;
    public String fileSize;
    public String level;
    public boolean enabled;
    public boolean changeSelected;

    private boolean modal = true;
    private boolean changed = false;
    private JTextField titleField;
    private JTextField urlField;
    private JTextField fileNameField;
    private JTextField statusField;
    private JTextField fileSizeField;
    private JTextField levelField;
    private JCheckBox changeCheckBox;
    private JButton changeButton;

    public final boolean isChanged() {
        return changed;
    }

    /**
     * Only the two-argument constructor creates the components that transferData, setFieldsEnabled
     * and actionPerformed use.
     */
    public PropertiesDialog() {
    }

    public PropertiesDialog(Frame parent, boolean modal) {
        super(parent, true);

        try {
            // the dialog is always modal
            this.modal = true;
            changed = false;
            // These are the column weights for the five-column grid: index 0 for labels, then the
            // size field, the spacer, the Level label and the level field.
            double[] weights = new double[] {0.2, 0.4, 0.1, 0.2, 0.4};

            JTextField field = new JTextField();
            // All heights are multiples of a default text field's preferred height: 12 for the
            // dialog, 8 for the settings panel and 2 for the buttons.
            Dimension elemDim = field.getPreferredSize();
            int elemHeight = elemDim.height;

            setModal(this.modal);
            setResizable(false);
            setTitle("Properties");
            setBounds(0, 0, 460, elemHeight * 12);
            // The size is set first because centring on the parent uses the dialog's current size.
            setLocationRelativeTo(getParent());

            GridBagLayout layout = new GridBagLayout();
            getContentPane().setLayout(layout);
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;

            JPanel settingsPanel = new JPanel();
            settingsPanel.setBorder(BorderFactory.createRaisedBevelBorder());
            settingsPanel.setPreferredSize(new Dimension(440, elemHeight * 8));
            settingsPanel.setMinimumSize(new Dimension(440, elemHeight * 8));
            settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
            c.gridx = 0;
            c.gridy = 0;
            // The settings panel takes row 0 and the buttons take row 3; GridBagLayout gives empty
            // rows 1 and 2 no height, so the buttons sit directly below.
            layout.setConstraints(settingsPanel, c);

            JPanel topPanel = new JPanel();
            GridBagLayout topLayout = new GridBagLayout();
            topPanel.setLayout(topLayout);
            GridBagConstraints cTop = new GridBagConstraints();
            cTop.fill = GridBagConstraints.HORIZONTAL;
            cTop.insets = new Insets(2, 5, 2, 5);

            JLabel titleLabel = new JLabel("Title:");
            cTop.weightx = weights[0];
            cTop.gridx = 0;
            cTop.gridy = 0;
            cTop.gridwidth = 1;
            topLayout.setConstraints(titleLabel, cTop);
            topPanel.add(titleLabel);

            titleField = new JTextField();
            // Full-width fields span columns 1 to 4 with weight 1.0, stretching across the width
            // that the last row divides among four cells.
            cTop.weightx = 1.0;
            cTop.gridx = 1;
            cTop.gridy = 0;
            cTop.gridwidth = 4;
            topLayout.setConstraints(titleField, cTop);
            topPanel.add(titleField);

            JLabel urlLabel = new JLabel("URL:");
            cTop.weightx = weights[0];
            cTop.gridx = 0;
            cTop.gridy = 1;
            cTop.gridwidth = 1;
            topLayout.setConstraints(urlLabel, cTop);
            topPanel.add(urlLabel);

            urlField = new JTextField();
            cTop.weightx = 1.0;
            cTop.gridx = 1;
            cTop.gridy = 1;
            cTop.gridwidth = 4;
            topLayout.setConstraints(urlField, cTop);
            topPanel.add(urlField);

            JLabel fileNameLabel = new JLabel("File Name:");
            cTop.weightx = weights[0];
            cTop.gridx = 0;
            cTop.gridy = 2;
            cTop.gridwidth = 1;
            topLayout.setConstraints(fileNameLabel, cTop);
            topPanel.add(fileNameLabel);

            fileNameField = new JTextField();
            cTop.weightx = 1.0;
            cTop.gridx = 1;
            cTop.gridy = 2;
            cTop.gridwidth = 4;
            topLayout.setConstraints(fileNameField, cTop);
            topPanel.add(fileNameField);

            JLabel statusLabel = new JLabel("Status:");
            cTop.weightx = weights[0];
            cTop.gridx = 0;
            cTop.gridy = 3;
            cTop.gridwidth = 1;
            topLayout.setConstraints(statusLabel, cTop);
            topPanel.add(statusLabel);

            statusField = new JTextField();
            cTop.weightx = 1.0;
            cTop.gridx = 1;
            cTop.gridy = 3;
            cTop.gridwidth = 4;
            topLayout.setConstraints(statusField, cTop);
            topPanel.add(statusField);

            JLabel fileSizeLabel = new JLabel("File Size:");
            cTop.weightx = weights[0];
            cTop.gridx = 0;
            cTop.gridy = 4;
            cTop.gridwidth = 1;
            topLayout.setConstraints(fileSizeLabel, cTop);
            topPanel.add(fileSizeLabel);

            fileSizeField = new JTextField();
            // The last row splits columns 1 to 4 into the size field, an empty spacer label, the
            // Level label and the level field, weighted 0.4, 0.1, 0.2 and 0.4.
            cTop.weightx = weights[1];
            cTop.gridx = 1;
            cTop.gridy = 4;
            cTop.gridwidth = 1;
            topLayout.setConstraints(fileSizeField, cTop);
            topPanel.add(fileSizeField);

            JLabel emptyLabel = new JLabel("");
            cTop.weightx = weights[2];
            cTop.gridx = 2;
            cTop.gridy = 4;
            cTop.gridwidth = 1;
            topLayout.setConstraints(emptyLabel, cTop);
            topPanel.add(emptyLabel);

            JLabel levelLabel = new JLabel("Level:");
            cTop.weightx = weights[3];
            cTop.gridx = 3;
            cTop.gridy = 4;
            cTop.gridwidth = 1;
            topLayout.setConstraints(levelLabel, cTop);
            topPanel.add(levelLabel);

            levelField = new JTextField();
            cTop.weightx = weights[4];
            cTop.gridx = 4;
            cTop.gridy = 4;
            cTop.gridwidth = 1;
            topLayout.setConstraints(levelField, cTop);
            topPanel.add(levelField);

            settingsPanel.add(topPanel);

            JPanel downPanel = new JPanel();
            downPanel.setLayout(new FlowLayout());

            changeCheckBox = new JCheckBox("Change properties");
            // The dialog itself handles the check box, so ticking it re-enables the fields through
            // actionPerformed.
            changeCheckBox.addActionListener(this);
            downPanel.add(changeCheckBox);

            settingsPanel.add(downPanel);
            getContentPane().add(settingsPanel);

            JPanel buttonsPanel = new JPanel();
            buttonsPanel.setBorder(BorderFactory.createEmptyBorder());
            buttonsPanel.setPreferredSize(new Dimension(440, elemHeight * 2));
            buttonsPanel.setMinimumSize(new Dimension(440, elemHeight * 2));
            buttonsPanel.setLayout(new FlowLayout());
            ((FlowLayout) buttonsPanel.getLayout()).setVgap(10);
            c.gridx = 0;
            c.gridy = 3;
            layout.setConstraints(buttonsPanel, c);

            changeButton = new JButton();
            changeButton.setText("Change");
            changeButton.addActionListener(new PropertiesChangeListener(this));
            buttonsPanel.add(changeButton);

            buttonsPanel.add(Box.createRigidArea(new Dimension(20, 0)), null);

            JButton closeButton = new JButton();
            closeButton.setText("Close");
            closeButton.addActionListener(new PropertiesCloseListener(this));

            // Platform 0 centres the buttons and other platforms align them right; unlike
            // BaseDialog.createButtonPanel, Change stays left of Close on every platform.
            if (WCClass.getOsType() == 0)
                ((FlowLayout) buttonsPanel.getLayout()).setAlignment(FlowLayout.CENTER);
            else
                ((FlowLayout) buttonsPanel.getLayout()).setAlignment(FlowLayout.RIGHT);

            // Close is the default button, so Enter in the dialog activates Close, not Change.
            getRootPane().setDefaultButton(closeButton);

            buttonsPanel.add(closeButton);
            getContentPane().add(buttonsPanel);

            transferData(false);

        } catch(Exception e) {
            // An exception while building only prints its stack trace, leaving the dialog partly
            // built.
            e.printStackTrace();
        }
    }

    /**
     * The form is saved before the flag is set. changed becomes true even when the check box is
     * unticked and only changeSelected is copied.
     */
    protected final void confirm() {
        transferData(true);
        changed = true;
    }

    /**
     * Always returns true. With from_dialog false it fills every field and the check box from the
     * public fields; with true it copies title, URL and file name back only when the check box is
     * ticked. Status, size and level are never read back.
     */
    public final boolean transferData(boolean from_dialog) {
        if (from_dialog == false) { //initialize
            titleField.setText(title);
            urlField.setText(url);
            fileNameField.setText(fileName);
            statusField.setText(status);
            fileSizeField.setText(fileSize);
            levelField.setText(level);

            changeCheckBox.setSelected(enabled);
            // The editable fields and the Change button follow the enabled flag.
            setFieldsEnabled(enabled);
        }
        else { //save data
            changeSelected = changeCheckBox.isSelected();
            if (changeSelected == true) {
                title = titleField.getText();
                url = urlField.getText();
                fileName = fileNameField.getText();
            }
        }

        return true;
    }

    /**
     * The three read-only fields are disabled whatever enable is. The check box follows
     * changeSelected rather than enable, so it stays disabled until a saved ticked state or a
     * caller sets that field.
     */
    private void setFieldsEnabled(boolean enable) {
        titleField.setEnabled(enable);
        urlField.setEnabled(enable);
        fileNameField.setEnabled(enable);
        statusField.setEnabled(false);
        fileSizeField.setEnabled(false);
        levelField.setEnabled(false);
        changeCheckBox.setEnabled(changeSelected);
        changeButton.setEnabled(enable);
    }

    public final void actionPerformed(ActionEvent e) {
        // Only the check box is handled here; toggling it changes which controls are enabled but
        // leaves the public fields untouched until confirm().
        if (e.getSource() == changeCheckBox) {
            boolean enable = changeCheckBox.isSelected();
            setFieldsEnabled(enable);
        }
    }
}
