/*
 * Builds the project settings page in three titled groups. The Project group holds a title field
 * and a save-directory field with a browse button. The Website group holds a URL field, and the
 * authentication group holds user ID and password fields on a grid. applyChange(false) copies the
 * shared settings object into the fields and applyChange(true) copies the fields back; refresh()
 * enables or disables the project fields from the lock state. chooseDirectory lets the user pick a
 * directory for a given page and writes it into that page's directory field.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class OptionsDialog extends OptionPanel
{
    private JTextField titleField;
    private JTextField directoryField;
    private JButton browseButton;
    private JTextField urlField;
    private JTextField userIdField;
    private JPasswordField passwordField;
    private final OptionsPanel settings;

    public OptionsDialog(OptionsPanel options)
    {
        super(options, null);
        settings = options;
        // Initialises the options object, if it is not ready yet, before its width, margin and gap
        // are read for sizing.
        if (!OptionsPanel.isReady(options))OptionsPanel.init(options);
        // Column weights for the authentication grid, summing to 1.0. Extra width is split 10% to
        // an empty left column, 30% to the labels, 50% to the fields and 10% to an empty right
        // column.
        double ad[] = {
            0.10000000000000001D, 0.29999999999999999D, 0.5D, 0.10000000000000001D
        };
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JTextField tf = new JTextField();
        Dimension dim = tf.getPreferredSize();
        // Same width rule as the other option pages: width 600, margin 10 and gap 8 give 600 - (10
        // + 24) - 8 = 558.
        int width = OptionsPanel.getWidth(settings) - (OptionsPanel.getMargin(settings) + 3 * OptionsPanel.getGap(settings)) - OptionsPanel.getGap(settings);
        // The text field height serves as the row unit: five rows for Project, three for Website
        // and four for authentication.
        Dimension panelSize = new Dimension(width, dim.height * 5);
        JPanel panePanel = new JPanel();
        panePanel.setBorder(BorderFactory.createTitledBorder("Project"));
        panePanel.setPreferredSize(panelSize);
        panePanel.setLayout(new BoxLayout(panePanel, 1));
        JPanel toolbarPanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, so each row runs left to right, padded by 5-pixel rigid
        // areas.
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, 0));
        JLabel titleLabel = new JLabel("Title:");
        titleField = new JTextField();
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(titleLabel);
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(titleField);
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        panePanel.add(toolbarPanel);
        panePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, 0));
        JLabel dirLabel = new JLabel("Save in Directory:");
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(dirLabel);
        // The glue takes the spare width, keeping the label at the left of its row.
        toolbarPanel.add(Box.createHorizontalGlue());
        panePanel.add(toolbarPanel);
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, 0));
        directoryField = new JTextField();
        Dimension size = directoryField.getPreferredSize();
        browseButton = new JButton("...");
        // The button is half again as wide as the directory field is tall: a 20-pixel-high field
        // gives a 30 by 20 button, since 3 * 20 / 2 = 30 in integer division.
        browseButton.setPreferredSize(new Dimension((3 * size.height) / 2, size.height));
        // Setting the minimum to the preferred size keeps the horizontal box from squeezing the
        // button below that width.
        browseButton.setMinimumSize(browseButton.getPreferredSize());
        browseButton.addActionListener(new OwnerActionListener(this));
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(directoryField);
        toolbarPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        toolbarPanel.add(browseButton);
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        panePanel.add(toolbarPanel);
        panePanel.add(Box.createVerticalStrut(100));
        add(panePanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        size = new Dimension(width, dim.height * 3);
        JPanel addressPanel = new JPanel();
        addressPanel.setBorder(BorderFactory.createTitledBorder("Website"));
        addressPanel.setPreferredSize(size);
        addressPanel.setLayout(new BoxLayout(addressPanel, 1));
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, 0));
        JLabel urlLabel = new JLabel("URL:");
        urlField = new JTextField();
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(urlLabel);
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbarPanel.add(urlField);
        toolbarPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        addressPanel.add(toolbarPanel);
        addressPanel.add(Box.createVerticalStrut(100));
        add(addressPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        size = new Dimension(width, dim.height * 4);
        JPanel loginPanel = new JPanel();
        loginPanel.setBorder(BorderFactory.createTitledBorder("Authentication (if needed)"));
        loginPanel.setPreferredSize(size);
        loginPanel.setLayout(new BoxLayout(loginPanel, 1));
        JPanel panel = new JPanel();
        GridBagLayout _grid = new GridBagLayout();
        panel.setLayout(_grid);
        GridBagConstraints gc = new GridBagConstraints();
        // Fill 2 is GridBagConstraints.HORIZONTAL, so each component stretches to its column
        // width. The 10-pixel left inset set next applies to every cell.
        gc.fill = 2;
        gc.insets = new Insets(0, 10, 0, 0);
        // Empty labels hold columns 0 and 3 so that their weights leave blank margins around the
        // label and field columns.
        JLabel label = new JLabel("");
        // One constraints object is reused for every cell. setConstraints stores a copy, so each
        // cell keeps the weight and position set just before it.
        gc.weightx = ad[0];
        gc.gridx = 0;
        gc.gridy = 0;
        _grid.setConstraints(label, gc);
        panel.add(label);
        label = new JLabel("User ID:");
        gc.weightx = ad[1];
        gc.gridx = 1;
        gc.gridy = 0;
        _grid.setConstraints(label, gc);
        panel.add(label);
        userIdField = new JTextField();
        gc.weightx = ad[2];
        gc.gridx = 2;
        gc.gridy = 0;
        _grid.setConstraints(userIdField, gc);
        panel.add(userIdField);
        label = new JLabel("");
        gc.weightx = ad[3];
        gc.gridx = 3;
        gc.gridy = 0;
        _grid.setConstraints(label, gc);
        panel.add(label);
        // Row 1 repeats the column pattern of row 0 for the password.
        label = new JLabel("");
        gc.weightx = ad[0];
        gc.gridx = 0;
        gc.gridy = 1;
        _grid.setConstraints(label, gc);
        panel.add(label);
        label = new JLabel("Password:");
        gc.weightx = ad[1];
        gc.gridx = 1;
        gc.gridy = 1;
        _grid.setConstraints(label, gc);
        panel.add(label);
        passwordField = new JPasswordField();
        gc.weightx = ad[2];
        gc.gridx = 2;
        gc.gridy = 1;
        _grid.setConstraints(passwordField, gc);
        panel.add(passwordField);
        label = new JLabel("");
        gc.weightx = ad[3];
        gc.gridx = 3;
        gc.gridy = 1;
        _grid.setConstraints(label, gc);
        panel.add(label);
        loginPanel.add(panel);
        loginPanel.add(Box.createVerticalStrut(100));
        add(loginPanel);
    }

    /**
     * Empty: field edits reach the settings only through applyChange(true).
     */
    public final void itemStateChanged(ItemEvent itemevent)
    {
    }

    protected final void refresh()
    {
        // A locked project disables the title, directory (with its browse button) and URL
        // fields; the login fields stay editable.
        boolean flag = !OptionsPanel.isLocked(settings);
        titleField.setEnabled(flag);
        directoryField.setEnabled(flag);
        browseButton.setEnabled(flag);
        urlField.setEnabled(flag);
    }

    /**
     * False loads the settings into the fields, and true stores the fields into the settings. The
     * settings object is fetched again on each line.
     */
    protected final boolean applyChange(boolean flag)
    {
        if(!flag)
        {
            titleField.setText(OptionsPanel.getSettings(settings).projectName);
            directoryField.setText(OptionsPanel.getSettings(settings).destFolder);
            // Only the first start URL is shown. startUrls must hold at least one entry, or this
            // indexing throws.
            urlField.setText(OptionsPanel.getSettings(settings).startUrls[0]);
            userIdField.setText(OptionsPanel.getSettings(settings).authUser);
            passwordField.setText(OptionsPanel.getSettings(settings).authPassword);
        } else
        {
            OptionsPanel.getSettings(settings).projectName = titleField.getText();
            OptionsPanel.getSettings(settings).destFolder = directoryField.getText();
            // Writing back replaces only entry 0, so any further start URLs stay as they were.
            OptionsPanel.getSettings(settings).startUrls[0] = urlField.getText();
            OptionsPanel.getSettings(settings).authUser = userIdField.getText();
            // getPassword returns the typed characters as an array, which is turned into a String
            // for the settings field.
            char password[] = passwordField.getPassword();
            OptionsPanel.getSettings(settings).authPassword = new String(password);
        }
        // Always true, so nothing entered here is rejected.
        return true;
    }

    /**
     * Shows a modal directory chooser over the given page.
     */
    static void chooseDirectory(OptionsDialog dialog, ActionEvent event)
    {
        JFileChooser filechooser = new JFileChooser();
        filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser starts in the directory typed in the field when that path exists; otherwise
        // it uses its own default start directory.
        File file = new File(dialog.directoryField.getText());
        if(file.exists())
            filechooser.setCurrentDirectory(file);
        // Cancelling or closing leaves the field unchanged.
        if(filechooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
        {
            // With DIRECTORIES_ONLY the approved selection is a directory, and its path replaces
            // the field text. Nothing reaches the settings until applyChange(true).
            String path = filechooser.getSelectedFile().getPath();
            dialog.directoryField.setText(path);
        }
    }

}
