/*
 * Edits the download limits in the owner's shared settings: a thread-count field plus five
 * restrictions (total disk space, file count, maximum and minimum file size, total time). Each
 * restriction is a checkbox paired with a text field and a unit label. Each checkbox reports to
 * itemStateChanged, which calls refresh so that a field is enabled only while its box is ticked.
 * applyChange moves values in both directions, converting megabytes and kilobytes to bytes on the
 * way in and back again on the way out.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class DownloadLimitsPanel extends OptionPanel {
    private JTextField simultaneousField;
    private JCheckBox totalSpaceCheck;
    private JTextField totalSpaceField;
    private JCheckBox maxFilesCheck;
    private JTextField maxFilesField;
    private JCheckBox maxSizeCheck;
    private JTextField maxSizeField;
    private JCheckBox minSizeCheck;
    private JTextField minSizeField;
    private JCheckBox maxTimeCheck;
    private JTextField maxTimeField;
    /**
     * Supplies the layout metrics used by the constructor and the settings object that applyChange
     * reads and writes.
     */
    private final OptionsPanel owner;

    public DownloadLimitsPanel(OptionsPanel owner) {
        super(owner, null);
        this.owner = owner;
        // Calls OptionsPanel.init when isReady reports false, before getWidth, getMargin and
        // getGap are read below.
        if (!OptionsPanel.isReady(owner)) {
            OptionsPanel.init(owner);
        }
        DownloadLimitsPanel self = this;
        JPanel panel2 = null;
        JLabel label = null;
        JLabel label2 = null;
        JLabel label3 = null;
        JPanel panel3 = null;
        GridBagLayout gridBagLayout = null;
        GridBagConstraints constraints = null;
        // GridBag column weights for the checkbox, field and unit label; spare horizontal space is
        // shared in proportion 0.3 : 0.5 : 0.1, so the text field column grows most.
        double[] percentages = new double[]{0.3d, 0.5d, 0.1d};
        self.setLayout(new BoxLayout(self, 1));
        // A throwaway text field gives the standard row height, which sizes both titled boxes: 4
        // rows for Speed and 8 for Restrictions.
        JTextField sample = new JTextField();
        Dimension size = sample.getPreferredSize();
        // Usable width is the owner width minus the margin and four gaps; for example, width 600,
        // margin 20 and gap 5 give 600 - 35 - 5 = 560.
        int width = OptionsPanel.getWidth(self.owner) - (OptionsPanel.getMargin(self.owner) + 3 * OptionsPanel.getGap(self.owner)) - OptionsPanel.getGap(self.owner);
        int height = size.height;
        JPanel dlSpeedPanel = new JPanel();
        dlSpeedPanel.setBorder(BorderFactory.createTitledBorder("Speed"));
        dlSpeedPanel.setPreferredSize(new Dimension(width, height * 4));
        dlSpeedPanel.setLayout(new BoxLayout(dlSpeedPanel, 1));

        // The thread-count prompt spans two rows: this one holds the first part of the label and
        // the input field, and the next holds the rest of the label with a wide spacer.
        panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, 0));
        label = new JLabel("Number of files to download ");
        self.simultaneousField = new JTextField();
        panel2.add(Box.createRigidArea(new Dimension(5, 0)));
        panel2.add(label);
        panel2.add(Box.createRigidArea(new Dimension(5, 0)));
        panel2.add(self.simultaneousField);
        panel2.add(Box.createRigidArea(new Dimension(5, 0)));
        panel2.add(Box.createRigidArea(new Dimension(50, 0)));
        dlSpeedPanel.add(panel2);

        panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, 0));
        label = new JLabel("simultaneously (1-100):");
        panel2.add(Box.createRigidArea(new Dimension(5, 0)));
        panel2.add(label);
        panel2.add(Box.createRigidArea(new Dimension(500, 0)));
        dlSpeedPanel.add(panel2);
        dlSpeedPanel.add(Box.createVerticalStrut(100));
        self.add(dlSpeedPanel);
        self.add(Box.createRigidArea(new Dimension(0, 10)));

        JPanel constraintPanel = new JPanel();
        constraintPanel.setBorder(BorderFactory.createTitledBorder("Restrictions"));
        constraintPanel.setPreferredSize(new Dimension(width, height * 8));
        constraintPanel.setLayout(new BoxLayout(constraintPanel, 1));

        panel3 = new JPanel();
        gridBagLayout = new GridBagLayout();
        panel3.setLayout(gridBagLayout);

        constraints = new GridBagConstraints();
        // Fill 2 is GridBagConstraints.HORIZONTAL, so each component stretches across its column;
        // the 10-pixel left inset indents every cell.
        constraints.fill = 2;
        constraints.insets = new Insets(0, 10, 0, 0);

        // One constraints object is reused for every cell. This works because
        // GridBagLayout.setConstraints stores a copy, so later changes don't move cells already
        // placed.
        self.totalSpaceCheck = new JCheckBox("Max. Total Disk Space:");
        constraints.weightx = percentages[0];
        constraints.gridx = 0;
        constraints.gridy = 0;
        gridBagLayout.setConstraints(self.totalSpaceCheck, constraints);
        panel3.add(self.totalSpaceCheck);
        // Registering this panel as the item listener is what makes ticking the box re-run refresh
        // and enable its field.
        self.totalSpaceCheck.addItemListener(self);
        self.totalSpaceField = new JTextField();
        constraints.weightx = percentages[1];
        constraints.gridx = 1;
        constraints.gridy = 0;
        gridBagLayout.setConstraints(self.totalSpaceField, constraints);
        panel3.add(self.totalSpaceField);
        label2 = new JLabel("MB");
        constraints.weightx = percentages[2];
        constraints.gridx = 2;
        constraints.gridy = 0;
        gridBagLayout.setConstraints(label2, constraints);
        panel3.add(label2);

        self.maxFilesCheck = new JCheckBox("Max. Number of Files:");
        constraints.weightx = percentages[0];
        constraints.gridx = 0;
        constraints.gridy = 1;
        gridBagLayout.setConstraints(self.maxFilesCheck, constraints);
        panel3.add(self.maxFilesCheck);
        self.maxFilesCheck.addItemListener(self);
        self.maxFilesField = new JTextField();
        constraints.weightx = percentages[1];
        constraints.gridx = 1;
        constraints.gridy = 1;
        gridBagLayout.setConstraints(self.maxFilesField, constraints);
        panel3.add(self.maxFilesField);
        // An empty label fills the unit column in the file-count row, so the grid keeps three
        // cells in every row.
        label3 = new JLabel("");
        constraints.weightx = percentages[2];
        constraints.gridx = 2;
        constraints.gridy = 1;
        gridBagLayout.setConstraints(label3, constraints);
        panel3.add(label3);

        self.maxSizeCheck = new JCheckBox("Max. File Size:");
        constraints.weightx = percentages[0];
        constraints.gridx = 0;
        constraints.gridy = 2;
        gridBagLayout.setConstraints(self.maxSizeCheck, constraints);
        panel3.add(self.maxSizeCheck);
        self.maxSizeCheck.addItemListener(self);
        self.maxSizeField = new JTextField();
        constraints.weightx = percentages[1];
        constraints.gridx = 1;
        constraints.gridy = 2;
        gridBagLayout.setConstraints(self.maxSizeField, constraints);
        panel3.add(self.maxSizeField);
        label2 = new JLabel("KB");
        constraints.weightx = percentages[2];
        constraints.gridx = 2;
        constraints.gridy = 2;
        gridBagLayout.setConstraints(label2, constraints);
        panel3.add(label2);

        self.minSizeCheck = new JCheckBox("Min. File Size:");
        constraints.weightx = percentages[0];
        constraints.gridx = 0;
        constraints.gridy = 3;
        gridBagLayout.setConstraints(self.minSizeCheck, constraints);
        panel3.add(self.minSizeCheck);
        self.minSizeCheck.addItemListener(self);
        self.minSizeField = new JTextField();
        constraints.weightx = percentages[1];
        constraints.gridx = 1;
        constraints.gridy = 3;
        gridBagLayout.setConstraints(self.minSizeField, constraints);
        panel3.add(self.minSizeField);
        label = new JLabel("KB");
        constraints.weightx = percentages[2];
        constraints.gridx = 2;
        constraints.gridy = 3;
        gridBagLayout.setConstraints(label, constraints);
        panel3.add(label);

        self.maxTimeCheck = new JCheckBox("Max. Total Time:");
        constraints.weightx = percentages[0];
        constraints.gridx = 0;
        constraints.gridy = 4;
        gridBagLayout.setConstraints(self.maxTimeCheck, constraints);
        panel3.add(self.maxTimeCheck);
        self.maxTimeCheck.addItemListener(self);
        self.maxTimeField = new JTextField();
        constraints.weightx = percentages[1];
        constraints.gridx = 1;
        constraints.gridy = 4;
        gridBagLayout.setConstraints(self.maxTimeField, constraints);
        panel3.add(self.maxTimeField);
        label = new JLabel("min");
        constraints.weightx = percentages[2];
        constraints.gridx = 2;
        constraints.gridy = 4;
        gridBagLayout.setConstraints(label, constraints);
        panel3.add(label);

        constraintPanel.add(panel3);
        constraintPanel.add(Box.createVerticalStrut(500));
        self.add(constraintPanel);
    }

    /**
     * Only the five restriction checkboxes trigger refresh; setSelected calls from applyChange
     * also arrive here when they change a box's state.
     */
    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable source = e.getItemSelectable();
        if (source == this.totalSpaceCheck || source == this.maxFilesCheck || source == this.maxSizeCheck || source == this.minSizeCheck || source == this.maxTimeCheck) {
            refresh();
        }
    }

    /**
     * Recomputes the enabled state of all five fields from their checkboxes, so it can be called
     * at any time without knowing which box changed.
     */
    protected final void refresh() {
        this.totalSpaceField.setEnabled(this.totalSpaceCheck.isSelected());
        this.maxFilesField.setEnabled(this.maxFilesCheck.isSelected());
        this.maxSizeField.setEnabled(this.maxSizeCheck.isSelected());
        this.minSizeField.setEnabled(this.minSizeCheck.isSelected());
        this.maxTimeField.setEnabled(this.maxTimeCheck.isSelected());
    }

    /**
     * With true, parses the fields into the settings; with false, loads the settings into the
     * fields. Returns true in both cases.
     */
    protected final boolean applyChange(boolean applyingChange) {
        if (applyingChange) {
            // Each parse throws NumberFormatException on empty or non-numeric text, even for a
            // disabled field, and the assignments made before the failing one stay in place.
            OptionsPanel.getSettings(this.owner).threadCount = Integer.parseInt(this.simultaneousField.getText());
            OptionsPanel.getSettings(this.owner).limitSize = this.totalSpaceCheck.isSelected();
            // Megabytes become bytes: 50 in the field gives 50 * 1048576 = 52428800.
            OptionsPanel.getSettings(this.owner).totalSpace = Double.parseDouble(this.totalSpaceField.getText()) * 1048576.0d;
            OptionsPanel.getSettings(this.owner).limitFiles = this.maxFilesCheck.isSelected();
            OptionsPanel.getSettings(this.owner).maxFiles = Integer.parseInt(this.maxFilesField.getText());
            OptionsPanel.getSettings(this.owner).maxSizeEnabled = this.maxSizeCheck.isSelected();
            // Kilobytes become bytes: 1.5 in the field gives 1.5 * 1024 = 1536.
            OptionsPanel.getSettings(this.owner).maxSize = Double.parseDouble(this.maxSizeField.getText()) * 1024.0d;
            OptionsPanel.getSettings(this.owner).minSizeEnabled = this.minSizeCheck.isSelected();
            OptionsPanel.getSettings(this.owner).minSize = Double.parseDouble(this.minSizeField.getText()) * 1024.0d;
            OptionsPanel.getSettings(this.owner).limitTime = this.maxTimeCheck.isSelected();
            OptionsPanel.getSettings(this.owner).maxMinutes = Integer.parseInt(this.maxTimeField.getText());
        } else {
            // In this direction, setSelected on a checkbox fires an item event when its state
            // changes, and that event reaches refresh through itemStateChanged.
            this.simultaneousField.setText(Integer.toString(OptionsPanel.getSettings(this.owner).threadCount));
            this.totalSpaceCheck.setSelected(OptionsPanel.getSettings(this.owner).limitSize);
            // Bytes go back to megabytes via Double.toString, so 52428800 shows as 50.0.
            this.totalSpaceField.setText(Double.toString(OptionsPanel.getSettings(this.owner).totalSpace / 1048576.0d));
            this.maxFilesCheck.setSelected(OptionsPanel.getSettings(this.owner).limitFiles);
            this.maxFilesField.setText(Integer.toString(OptionsPanel.getSettings(this.owner).maxFiles));
            this.maxSizeCheck.setSelected(OptionsPanel.getSettings(this.owner).maxSizeEnabled);
            // Bytes go back to kilobytes, so 1536 shows as 1.5.
            this.maxSizeField.setText(Double.toString(OptionsPanel.getSettings(this.owner).maxSize / 1024.0d));
            this.minSizeCheck.setSelected(OptionsPanel.getSettings(this.owner).minSizeEnabled);
            this.minSizeField.setText(Double.toString(OptionsPanel.getSettings(this.owner).minSize / 1024.0d));
            this.maxTimeCheck.setSelected(OptionsPanel.getSettings(this.owner).limitTime);
            this.maxTimeField.setText(Integer.toString(OptionsPanel.getSettings(this.owner).maxMinutes));
        }
        return true;
    }
}
