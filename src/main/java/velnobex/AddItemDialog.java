/*
 * Builds a modal form whose Include/Exclude pair, protocol combo and host, path and query fields
 * are loaded from the DownloadItem passed in. Combo changes go through actionPerformed to the
 * static refresh, which formats a preview address and gates OK. OK copies every widget into that
 * DownloadItem before disposing, while Cancel only disposes. The ready flag stays false until the
 * constructor ends, so events raised while the widgets are being filled do no work.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * URL filter editor. It shows the given filter and, on OK, writes the edits back into that same
 * object; the caller keeps or adds it when isAccepted() is true.
 */
public final class AddItemDialog extends BaseDialog implements ActionListener {
    /**
     * The array order is the combo order; the constructor finds item.protocol here with a
     * case-sensitive equals.
     */
    private static final String[] PROTOCOLS = {"http", "https", "ftp", "file"};

    /**
     * The caller's filter, edited in place; it is written only when OK is pressed.
     */
    private DownloadItem item;
    private boolean ready = false;
    private boolean accepted = false;
    private JRadioButton includeRadio;
    private JRadioButton excludeRadio;
    private JComboBox protocolCombo;
    private JTextField hostField;
    private JTextField pathField;
    private JTextField queryField;
    private JLabel previewLabel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * The modal argument is ignored; the dialog is always modal.
     */
    public AddItemDialog(Frame owner, boolean modal, DownloadItem item) {
        super(owner, true);
        this.item = item;
        setTitle("URL Filter");
        setResizable(false);

        JPanel fieldPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        fieldPanel.setLayout(layout);
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        ButtonGroup group = new ButtonGroup();
        includeRadio = new JRadioButton("Include");
        excludeRadio = new JRadioButton("Exclude");
        group.add(includeRadio);
        group.add(excludeRadio);
        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        radioPanel.add(includeRadio);
        radioPanel.add(excludeRadio);
        c.gridx = 0;
        c.gridy = 0;
        // The radio row spans both the label and field columns; c is shared with the addRow calls
        // below, so the span goes back to 1 first.
        c.gridwidth = 2;
        layout.setConstraints(radioPanel, c);
        fieldPanel.add(radioPanel);
        c.gridwidth = 1;

        protocolCombo = new JComboBox(PROTOCOLS);
        protocolCombo.addActionListener(this);
        addRow(fieldPanel, layout, c, 1, "Protocol:", protocolCombo);
        // One key listener per text field; each refreshes the preview and the OK button.
        hostField = new JTextField(25);
        hostField.addKeyListener(new KeyReleaseController(this));
        addRow(fieldPanel, layout, c, 2, "Host:", hostField);
        pathField = new JTextField(25);
        pathField.addKeyListener(new KeyReleaseRefreshController(this));
        addRow(fieldPanel, layout, c, 3, "Path:", pathField);
        queryField = new JTextField(25);
        queryField.addKeyListener(new KeyReleaseHandler(this));
        addRow(fieldPanel, layout, c, 4, "Query:", queryField);
        previewLabel = new JLabel(" ");
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        layout.setConstraints(previewLabel, c);
        fieldPanel.add(previewLabel);

        okButton = new JButton("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        JPanel buttonPanel = createButtonPanel(okButton, cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Both buttons are set explicitly; deselecting one member of the ButtonGroup does not
        // select the other.
        includeRadio.setSelected(item.included);
        excludeRadio.setSelected(!item.included);
        // With no equal entry the combo keeps its first item, so an unlisted protocol is saved as
        // "http" on OK.
        for (int i = 0; i < PROTOCOLS.length; i++) {
            if (PROTOCOLS[i].equals(item.protocol))
                protocolCombo.setSelectedIndex(i);
        }
        hostField.setText(item.host);
        pathField.setText(item.path);
        queryField.setText(item.query);
        // Called directly because ready is still false; the preview and OK state then match the
        // loaded values before pack sizes the dialog.
        refresh(this);
        pack();
        setLocationRelativeTo(getParent());
        // Key events that arrive while the dialog is being built are ignored.
        ready = true;
    }

    /**
     * True once OK stored the edits into the filter.
     */
    public final boolean isAccepted() {
        return accepted;
    }

    /**
     * Static accessor for the ready flag, for code that holds only the dialog.
     */
    static boolean isReady(AddItemDialog dialog) {
        return dialog.ready;
    }

    /**
     * Shows the filter as it would be stored; OK needs at least a host, a path or a query.
     */
    static void refresh(AddItemDialog dialog) {
        String host = dialog.hostField.getText();
        String path = dialog.pathField.getText();
        String query = dialog.queryField.getText();
        dialog.previewLabel.setText(new DownloadItemFormatter().format(
            (String) dialog.protocolCombo.getSelectedItem(), host, path, query));
        dialog.okButton.setEnabled(host.length() + path.length() + query.length() > 0);
    }

    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == protocolCombo) {
            if (ready)
                refresh(this);
        } else if (source == okButton) {
            // Only this branch writes to item, so Cancel or closing the window leaves the filter
            // as it was.
            item.included = includeRadio.isSelected();
            item.protocol = (String) protocolCombo.getSelectedItem();
            item.host = hostField.getText();
            item.path = pathField.getText();
            item.query = queryField.getText();
            // Set before dispose so isAccepted is already true when the caller continues.
            accepted = true;
            dispose();
        } else if (source == cancelButton) {
            dispose();
        }
    }
}
