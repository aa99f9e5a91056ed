package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties dialog of a project tree node: renames a folder, or renames a project and changes
 * its project file. The caller sets the public fields, calls init(false) and shows the dialog;
 * after OK the fields hold the edits and isConfirmed() is true.
 */
public final class DialogFrame extends BaseDialog {
    public String name = "";
    public String file = "";
    public boolean folder = false;
    /**
     * Set by the caller before the dialog is shown; the dialog leaves it as it is.
     */
    public boolean accepted = false;

    private boolean confirmed = false;
    private JTextField nameField;
    private JTextField fileField;
    private JButton browseButton;
    private JButton okButton;

    /**
     * The modal argument is ignored; the dialog is always modal.
     */
    public DialogFrame(Frame owner, boolean modal) {
        super(owner, true);
        setTitle("Properties");
        setResizable(false);

        JPanel fieldPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        fieldPanel.setLayout(layout);
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        nameField = new JTextField();
        // Only the width is fixed at 300 pixels; the height stays what the field itself prefers.
        nameField.setPreferredSize(new Dimension(300, nameField.getPreferredSize().height));
        // Each key release enables OK only while there is a name.
        nameField.addKeyListener(new InputFormKeyListener(this));
        addRow(fieldPanel, layout, c, 0, "Name:", nameField);
        fileField = new JTextField();
        addRow(fieldPanel, layout, c, 1, "File:", fileField);
        browseButton = new JButton("...");
        browseButton.addActionListener(new InputFormActionListener(this));
        // The row and other constraints are whatever the previous addRow left in c. weightx 0
        // keeps extra width out of the button.
        c.gridx = 2;
        c.weightx = 0;
        layout.setConstraints(browseButton, c);
        fieldPanel.add(browseButton);

        okButton = new JButton("OK");
        okButton.addActionListener(new InputFormActionListener(this));
        JButton closeButton = new JButton("Cancel");
        closeButton.addActionListener(new DialogCloseListener(this));
        JPanel buttonPanel = createButtonPanel(okButton, closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * With false the public fields are shown in the widgets (a folder has no file); with true the
     * widgets are stored back into the fields.
     */
    public final void init(boolean store) {
        if (!store) {
            setTitle(folder ? "Folder Properties" : "Project Properties");
            nameField.setText(name);
            fileField.setText(file);
            fileField.setEnabled(!folder);
            browseButton.setEnabled(!folder);
            // The key listener runs only on key release, so OK must be set here too. Otherwise a
            // dialog opened with an empty name would start with OK enabled.
            handleKeyReleased(this);
        } else {
            name = nameField.getText();
            // A folder has no file, so its file field is never read back into file.
            if (!folder)
                file = fileField.getText();
        }
    }

    /**
     * True once OK was pressed.
     */
    public final boolean isConfirmed() {
        return confirmed;
    }

    static void handleKeyReleased(DialogFrame form) {
        // Any non-empty text enables OK, including a name of only spaces.
        form.okButton.setEnabled(form.nameField.getText().length() > 0);
    }

    /**
     * The "..." button picks a project file; OK stores the edits and closes.
     */
    static void handleAction(DialogFrame form, ActionEvent e) {
        // The browse button and OK share this handler, so the event source decides which one acts.
        if (e.getSource() == form.browseButton) {
            JFileChooser fileChooser = new JFileChooser();
            ExtensionFileFilter fileFilter = new ExtensionFileFilter();
            fileFilter.addExtension("wcj");
            fileFilter.setDescription("VelnoBex Projects");
            fileChooser.setFileFilter(fileFilter);
            // An existing path is preselected; an empty field leaves the chooser at its default
            // folder.
            if (form.fileField.getText().length() > 0)
                fileChooser.setSelectedFile(new File(form.fileField.getText()));
            // A save dialog, so a project file that does not exist yet can be picked. The filter
            // only narrows what is listed; the chosen path is taken as typed.
            if (fileChooser.showSaveDialog(form) == JFileChooser.APPROVE_OPTION)
                form.fileField.setText(fileChooser.getSelectedFile().getPath());
        } else if (e.getSource() == form.okButton) {
            // Order matters. The fields are stored before confirmed is set and the dialog is
            // disposed, so a caller that reads them once the modal dialog returns sees the edits.
            form.init(true);
            form.confirmed = true;
            form.dispose();
        }
    }
}
