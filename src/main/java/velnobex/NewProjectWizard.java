package velnobex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Wizard of ten fixed pages for a new project. The page order is 0 welcome, 1 title, 2 address
 * method, 3 URL, 4 local file, 5 login, 6 save directory, 7 option choice, 8 empty, 9 finish. Page
 * fields are written straight into the project when each page is committed.
 */
final public class NewProjectWizard extends WizardDialog {

    private FetchSettings project;
    private ProgressListener settings;

    // Number of wizard pages.
    private int pageCount = 10;

    // Position of project title field.
    private int titleIndex = 0;

    // Position of radio button for which url is added by entering URL.
    private int urlMethodIndex = 0;

    // Position of radio button for which url is added by selecting a local file.
    private int fileMethodIndex = 0;

    // Position of start download url.
    private int startUrlIndex = 0;

    // Position of file name for local file.
    private int fileNameIndex = 0;

    // Position of user id for website authentication.
    private int userIdIndex = 0;

    // Position of password for website authentication.
    private int passwordIndex = 0;

    // Position of directory for saving files.
    private int directoryIndex = 0;

    // Position of use default options radio button.
    private int defaultOptionsIndex = 0;

    // Position of use custom options radio button.
    private int customOptionsIndex = 0;

    // Position of start download now check box.
    private int saveNowIndex = 0;

    // Position of hide wizard again check box.
    private int hideAgainIndex = 0;

    // Indicates that the wizard was finished.
    private boolean finished = false;

    // Which option to choose - URL or file, to add site.
    private int optionChoice = 0;

    // Indicates that the default options should be used.
    private boolean useDefaultOptions = true;

    // Indicates that the download should be started now.
    private boolean startDownloadNow = false;

    // Indicates that the wizard will be hidden again.
    private boolean hideWizardAgain = false;

    // Creates new wizard.
    // @param parent owner of the modal dialog
    // @param modal ignored, the wizard is always modal
    // @param project Project settings for wizard page.
    // @param globalOptions Global options for wizard pages.
    public NewProjectWizard(Frame parent, boolean modal, FetchSettings project, ProgressListener globalOptions) {
        // The modal argument is not passed on; true is always used.
        super(parent, true);
        try {

            this.project = project;
            this.settings = globalOptions;

            setTitle("New Project Wizard");
            setSideIcon(new ImageIcon(WCClass.getImageUrl("wizards/project.gif")));

            // The page count must be set before buildPages adds the pages and before showPage
            // displays one.
            setPageCount(pageCount);
            buildPages();
            // The first page is entered here so that its fields and the Next button are set up
            // before the dialog appears.
            showPage();
            onEnterPage();
        }
        catch (Exception e) {
            // The caller gets the failure instead of a half-built wizard
            throw new IllegalStateException(e);
        }
    }

    // Constructs the wizard dialog's pages.
    private void buildPages() {
        JLabel separator;
        JPanel page;
        JTextField textField;

        // A Swing component can have only one parent, so the separator and border are created
        // again for every page.
        for (int k = 0; k < pageCount; k++) {
            page = new JPanel();
            page.setLayout(new BoxLayout(page, BoxLayout.Y_AXIS));
            javax.swing.border.Border border = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));

            // Create separator.
            separator = new JLabel("");
            separator.setBorder(border);
            // Setting the minimum, preferred and maximum size to the same 300 by 2 keeps BoxLayout
            // from stretching the separator. The etched border then draws as a thin line.
            separator.setMaximumSize(new Dimension(300, 2));
            separator.setMinimumSize(new Dimension(300, 2));
            separator.setPreferredSize(new Dimension(300, 2));
            separator.setHorizontalAlignment(SwingConstants.CENTER);
            // This leading strut is counted by every countComponents call below. The stored
            // indexes therefore already include it.
            page.add(Box.createVerticalStrut(10));

            switch (k) {

                case 0:
                    page.add(new JLabel("Welcome to New Project Wizard."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("It will guide you through the process of creation"));
                    page.add(new JLabel("of a new project and making it ready to start"));
                    page.add(new JLabel("the download."));
                    break;

                case 1:
                    page.add(new JLabel("Please specify the Project Title."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("It will help you later to separate this project"));
                    page.add(new JLabel("from other ones."));
                    page.add(Box.createVerticalStrut(20));
                    page.add(new JLabel("Project Title:"));
                    // The index is taken just before the add. Inserting at that index equals
                    // appending, so the index is where the field ends up.
                    titleIndex = countComponents(page);
                    textField = new JTextField();
                    textField.setBorder(border);
                    page.add(textField, null, titleIndex);
                    textField.addKeyListener(new FieldReleaseKeyListener(this));
                    page.add(Box.createVerticalStrut(200));
                    break;

                case 2:
                    page.add(new JLabel("Please enter the Website Address."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("You can add it in one of two ways."));
                    page.add(new JLabel("Please select the method you wish to use."));
                    page.add(Box.createVerticalStrut(20));

                    // The group makes the two radio buttons mutually exclusive. onEnterPage always
                    // selects one of them, so commit can read only the URL button.
                    ButtonGroup group = new ButtonGroup();
                    JRadioButton radioButton;

                    // Add the address by entering its URL.
                    urlMethodIndex = countComponents(page);
                    radioButton = new JRadioButton("Add the address by entering its URL");
                    group.add(radioButton);
                    page.add(radioButton, null, urlMethodIndex);

                    // Select a local file.
                    fileMethodIndex = countComponents(page);
                    radioButton = new JRadioButton("Select a local file");
                    group.add(radioButton);
                    page.add(radioButton, null, fileMethodIndex);
                    break;

                case 3:
                    // Pages 3 and 4 both edit project.startUrls[0], so text entered on one shows
                    // up on the other.
                    page.add(new JLabel("The first page of a website is called the Start Page."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("Please enter the URL of the Start Page"));
                    page.add(new JLabel("for this site."));
                    page.add(Box.createVerticalStrut(20));
                    page.add(new JLabel("URL:"));
                    startUrlIndex = countComponents(page);
                    textField = new JTextField();
                    textField.setBorder(border);
                    page.add(textField, null, startUrlIndex);
                    textField.addKeyListener(new FieldReleaseKeyListener(this));
                    page.add(Box.createVerticalStrut(200));
                    break;

                case 4:
                    page.add(new JLabel("The first page of a website is called the Start Page."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("Please enter the file name or press the 'Browse'"));
                    page.add(new JLabel("button to find it."));
                    page.add(Box.createVerticalStrut(20));
                    page.add(new JLabel("File name:"));
                    fileNameIndex = countComponents(page);
                    textField = new JTextField();
                    textField.setBorder(border);
                    page.add(textField, null, fileNameIndex);
                    page.add(Box.createVerticalStrut(10));
                    JButton button;
                    button = new JButton();
                    button.setText("Browse");
                    button.addActionListener(new FieldActionListener(this));
                    page.add(button, null);
                    page.add(Box.createVerticalStrut(200));
                    break;

                case 5:
                    page.add(new JLabel("Some web sites only allow access to registered users."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(20));
                    page.add(new JLabel("If this site requires user authentication, enter"));
                    page.add(new JLabel("the following information."));
                    page.add(Box.createVerticalStrut(16));
                    page.add(new JLabel("If this site does not require user authentication, "));
                    page.add(new JLabel("you can leave these fields blank and proceed "));
                    page.add(new JLabel("to the next page."));
                    page.add(Box.createVerticalStrut(16));
                    page.add(new JLabel("UserID:"));
                    userIdIndex = countComponents(page);
                    textField = new JTextField();
                    textField.setBorder(border);
                    page.add(textField, null, userIdIndex);

                    page.add(new JLabel("Password:"));
                    passwordIndex = countComponents(page);
                    // JPasswordField extends JTextField, so the JTextField casts in onEnterPage
                    // and commit still work for this field.
                    JPasswordField passwordField = new JPasswordField();
                    passwordField.setBorder(border);
                    page.add(passwordField, null, passwordIndex);
                    page.add(Box.createVerticalStrut(100));
                    break;

                case 6:
                    page.add(new JLabel("Please specify a directory name you want "));
                    page.add(new JLabel("the downloaded files to be saved in."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(20));
                    page.add(new JLabel("Save in Directory:"));
                    directoryIndex = countComponents(page);
                    textField = new JTextField();
                    textField.setBorder(border);
                    page.add(textField, null, directoryIndex);
                    textField.addKeyListener(new FieldReleaseKeyListener(this));
                    page.add(Box.createVerticalStrut(10));
                    button = new JButton();
                    button.setText("Browse");
                    button.addActionListener(new FieldActionListener(this));
                    page.add(button, null);
                    page.add(Box.createVerticalStrut(10));
                    page.add(new JLabel("Notes:"));
                    page.add(new JLabel("- It is recommended to save each project in "));
                    page.add(new JLabel("a separate directory."));
                    page.add(new JLabel("- If the directory does not exist yet, it will"));
                    page.add(new JLabel("be created automatically."));
                    page.add(Box.createVerticalStrut(200));
                    break;

                case 7:
                    page.add(new JLabel("You can set the download options for this site,"));
                    page.add(new JLabel("or just use the default options."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(30));
                    page.add(new JLabel("If you are new to VelnoBex it is recommended "));
                    page.add(new JLabel("that you accept the default values."));
                    page.add(Box.createVerticalStrut(20));

                    group = new ButtonGroup();

                    // Use the default download options.
                    defaultOptionsIndex = countComponents(page);
                    radioButton = new JRadioButton("Use the default download options");
                    group.add(radioButton);
                    page.add(radioButton, null, defaultOptionsIndex);

                    // Let me specify custom download options.
                    customOptionsIndex = countComponents(page);
                    radioButton = new JRadioButton("Let me specify custom download options");
                    group.add(radioButton);
                    page.add(radioButton, null, customOptionsIndex);
                    page.add(Box.createVerticalStrut(10));
                    page.add(new JLabel("Notes:"));
                    page.add(new JLabel("- You can edit the settings later by pressing "));
                    page.add(new JLabel("'Project Settings' button on the toolbar."));
                    break;

                // The custom options page is left empty. The navigation only lands here when
                // useDefaultOptions is false.
                case 8:
                    break;

                case 9:
                    page.add(new JLabel("Congratulations!"));
                    page.add(new JLabel("That's it, just press the Finish now to complete"));
                    page.add(new JLabel("creation of the project."));
                    page.add(Box.createVerticalStrut(15));
                    page.add(separator);
                    page.add(Box.createVerticalStrut(10));
                    page.add(new JLabel("You also have the option to save the project and "));
                    page.add(new JLabel("start the download when you press "));
                    page.add(new JLabel("the 'Finish' button."));
                    page.add(Box.createVerticalStrut(10));
                    JCheckBox checkBox;

                    saveNowIndex = countComponents(page);
                    checkBox = new JCheckBox("Save the project and start the download now");
                    page.add(checkBox, null, saveNowIndex);
                    page.add(Box.createVerticalStrut(10));
                    page.add(new JLabel("You can also start the download later by pressing "));
                    page.add(new JLabel("the 'Start Download' button on the toolbar."));
                    page.add(Box.createVerticalStrut(10));

                    hideAgainIndex = countComponents(page);
                    checkBox = new JCheckBox("Don't show this wizard again");
                    page.add(checkBox, null, hideAgainIndex);
                    break;

                default:
                    break;

            }
            // Pages are added in index order, so page k of the dialog is the panel built when k
            // was the loop value.
            addPage(page);
        }
    }

    // Validates the page being left and sets the page to show next,
    // depending on whether the direction of the page change is
    // forward (True) or backward (False).
    // @param forward A Boolean value that indicates whether the page change
    // is either forward (True) or backward (False).
    // @return A Boolean value that indicates whether the page change is allowed.
    protected final boolean validatePage(boolean forward) {

        // There is no page change past the last page when going
        // forward or before the first page when going backwards.
        if ((forward && currentPage >= (pageCount - 1)) || (!forward && currentPage <= 0)) {
            return false;
        }

        // Pages without their own case, 1 and 8, step by one in either direction. For example,
        // back from 8 goes to 7 and forward from 8 goes to 9.
        switch (currentPage) {

            case 0: // Welcome page.
                if (forward) {
                    currentPage++;
                } else {
                    return false;
                }
                break;

            // Forward goes to the URL page when optionChoice is 0 and to the file page otherwise.
            case 2: // Adding a website.
                if (forward) {
                    if (optionChoice == 0) {
                        currentPage = 3;
                    } else {
                        currentPage = 4;
                    }
                } else {
                    currentPage--;
                }
                break;

            case 3:
            // Both address pages lead forward to the login page and back to the method page, so
            // the unused one is skipped.
            case 4: // Let user specify user ID and password.
                if (forward) {
                    currentPage = 5;
                } else {
                    currentPage = 2;
                }
                break;

            case 5: // Let user specify save in directory.
                if (forward) {
                    currentPage++;
                } else {
                    // Back from the login page returns to whichever address page was chosen on
                    // page 2.
                    if (optionChoice == 0) {
                        currentPage = 3;
                    } else {
                        currentPage = 4;
                    }
                }
                break;

            case 6:
                if (forward) {
                    // Forward from the directory page goes to the options page.
                    currentPage = 7;
                } else {
                    currentPage--;
                }
                break;

            case 7:
                if (forward) {
                    currentPage = useDefaultOptions ? 9 : 8;
                } else {
                    currentPage--;
                }
                break;

            case 9: // Completing the wizard.
                if (forward) {
                    return false;
                } else {
                    // Back from the finish page returns to 7 or 8 according to useDefaultOptions,
                    // mirroring the forward jump from page 7.
                    currentPage = useDefaultOptions ? 7 : 8;
                }
                break;

            default:
                if (forward) {
                    currentPage++;
                } else {
                    currentPage--;
                }
                break;

        }

        return true;
    }

    // Called just before the wizard page is displayed.
    // This method must contain code which initializes all elements on the
    // page (this is especially important when the Back Next buttons were used).
    // @return A Boolean value that indicates whether the new page navigation was successful.
    protected final boolean onEnterPage() {

        JTextField textField;
        // Fields are refilled from the project and wizard state on every entry. Going Back then
        // shows the committed values rather than stale text.
        JPanel page = getCurrentPage();

        switch (currentPage) {

            case 1:
                textField = (JTextField) page.getComponent(titleIndex);
                // project.projectName must not be null. An empty title is replaced by the default and
                // written back into the project.
                if (project.projectName.length() == 0) {
                    project.projectName = "New Project";
                }
                textField.setText(project.projectName);
                textField.requestFocus();
                break;

            case 2:
                int componentPosition;
                // Any value other than 0 or 1 falls back to the URL button.
                switch (optionChoice) {
                    case 0:
                        componentPosition = urlMethodIndex;
                        break;

                    case 1:
                        componentPosition = fileMethodIndex;
                        break;

                    default:
                        componentPosition = urlMethodIndex;
                        break;

                }

                JRadioButton radioButton = (JRadioButton) page.getComponent(componentPosition);
                radioButton.setSelected(true);
                radioButton.requestFocus();
                break;

            case 3:
                textField = (JTextField) page.getComponent(startUrlIndex);
                // project.startUrls must have at least one element, or this indexing throws.
                textField.setText(project.startUrls[0]);
                textField.requestFocus();
                break;

            case 4:
                textField = (JTextField) page.getComponent(fileNameIndex);
                textField.setText(project.startUrls[0]);
                textField.requestFocus();
                break;

            case 5:
                textField = (JTextField) page.getComponent(userIdIndex);
                textField.setText(project.authUser);
                textField.requestFocus();
                // Focus stays on the user ID. The password is only filled in.
                textField = (JTextField) page.getComponent(passwordIndex);
                textField.setText(project.authPassword);
                break;

            case 6:
                String fileName;
                textField = (JTextField) page.getComponent(directoryIndex);
                // An empty save directory is replaced in the field by a computed default. The
                // project is not changed until commit stores the field text.
                if (project.destFolder.length() == 0) {
                    FilterFormatter filterFormatter = new FilterFormatter();
                    fileName = filterFormatter.getDefaultDirectory(project, settings);
                } else {
                    fileName = project.destFolder;
                }
                textField.setText(fileName);
                textField.requestFocus();
                break;

            case 7:
                radioButton = (JRadioButton) page.getComponent(useDefaultOptions ? defaultOptionsIndex : customOptionsIndex);
                radioButton.setSelected(true);
                radioButton.requestFocus();
                break;

            case 9:
                JCheckBox checkBox = (JCheckBox) page.getComponent(saveNowIndex);
                checkBox.setSelected(startDownloadNow);
                checkBox = (JCheckBox) page.getComponent(hideAgainIndex);
                checkBox.setSelected(hideWizardAgain);
                break;

            default:
                break;

        }

        // This runs after the fields are filled, so the Next state reflects the prefilled text.
        // For example, a default title of "New Project" leaves Next enabled on page 1.
        updateNextButton();

        return true;
    }

    // Called when the page is left after the validation is successful.
    // This method must contain code which retrieves all elements on the
    // page, which content is to be saved.
    // @return A Boolean value that indicates whether the event handling is successful
    protected final boolean commit() {

        JRadioButton radioButton;
        JTextField textField;
        // Only the page being left is read. Values on pages that were skipped by the navigation
        // are left unchanged.
        JPanel page = getCurrentPage();

        switch (currentPage) {

            case 1:
                textField = (JTextField) page.getComponent(titleIndex);
                project.projectName = textField.getText();
                break;

            case 2:
                radioButton = (JRadioButton) page.getComponent(urlMethodIndex);
                if (radioButton.isSelected()) {
                    // 0 means URL entry and 1 means local file. validatePage and onEnterPage
                    // depend on this encoding.
                    optionChoice = 0;
                } else {
                    optionChoice = 1;
                }
                break;

            case 3:
                textField = (JTextField) page.getComponent(startUrlIndex);
                project.startUrls[0] = textField.getText();
                break;

            case 4:
                textField = (JTextField) page.getComponent(fileNameIndex);
                project.startUrls[0] = textField.getText();
                break;

            case 5:
                textField = (JTextField) page.getComponent(userIdIndex);
                project.authUser = textField.getText();
                textField = (JTextField) page.getComponent(passwordIndex);
                project.authPassword = textField.getText();
                break;

            case 6:
                textField = (JTextField) page.getComponent(directoryIndex);
                project.destFolder = textField.getText();
                break;

            case 7:
                // Only the default button is read. When it is not selected, the custom button in
                // the same group is the one chosen.
                radioButton = (JRadioButton) page.getComponent(defaultOptionsIndex);
                useDefaultOptions = radioButton.isSelected();
                break;

            case 9:
                // These flags live in the wizard, not in the project. Callers read them after the
                // dialog closes.
                JCheckBox checkBox = (JCheckBox) page.getComponent(saveNowIndex);
                startDownloadNow = checkBox.isSelected();
                checkBox = (JCheckBox) page.getComponent(hideAgainIndex);
                hideWizardAgain = checkBox.isSelected();
                break;

            default:
                break;

        }

        return true;
    }

    // Updates the state of Next button depending on the existing content
    // on the current page.
    // @return a value which indicates whether to enable the button or not
    private boolean updateNextButton() {

        // Only the title, URL and directory pages require non-empty text. Every other page leaves
        // Next enabled.
        boolean hasText = true;
        JPanel page = getCurrentPage();

        JTextField textField;
        String text;

        switch (currentPage) {

            case 1:
                textField = (JTextField) page.getComponent(titleIndex);
                text = textField.getText();
                // Any single character is enough, including a space.
                hasText = text.length() > 0;
                break;

            case 3:
                textField = (JTextField) page.getComponent(startUrlIndex);
                text = textField.getText();
                hasText = text.length() > 0;
                break;

            case 6:
                textField = (JTextField) page.getComponent(directoryIndex);
                text = textField.getText();
                hasText = text.length() > 0;
                break;

            default:
                break;

        }

        nextButton.setEnabled(hasText);
        // The default button is only set when Next is enabled. When Next is disabled, the previous
        // default button is left as it was.
        if (hasText) {
            getRootPane().setDefaultButton(nextButton);
        }

        return hasText;
    }

    // Called when the Finish button is pressed; marks the wizard as finished.
    protected final void onFinish() {

        // Callers check this flag through isFinished.
        finished = true;

    }

    // Returns a value indicating whether the wizard was finished.
    // @return True if the Finish button was pressed.
    public final boolean isFinished() {
        return finished;
    }

    // Indicates that the download should be started now.
    // @return true if the download should be started now.
    public final boolean isStartDownloadNow() {
        return startDownloadNow;
    }

    // Indicates that the wizard should not be shown again.
    // @return true if "Don't show this wizard again" was checked.
    public final boolean isHideWizardAgain() {
        return hideWizardAgain;
    }

    // Updates the state of Next button depending on the existing content
    // on the current page.
    static boolean updateNextButton(NewProjectWizard newProjectWizard) {
        return newProjectWizard.updateNextButton();
    }

    // Called to open a file selection dialog.
    static void browseFile(NewProjectWizard newProjectWizard, ActionEvent e) {

        JTextField textField;
        JPanel page = newProjectWizard.getCurrentPage();
        switch (newProjectWizard.currentPage) {

            case 0: // Welcome
                break;

            case 1: // Title page
                break;

            case 2: // Select website
                break;

            case 3: // Enter URL
                break;

            case 4: // Select file name
                JFileChooser fileChooser = new JFileChooser();
                ExtensionFileFilter fileFilter = new ExtensionFileFilter();
                // Extensions are given without a dot.
                fileFilter.addExtension("htm");
                fileFilter.addExtension("html");
                fileFilter.setDescription("Web Files");
                fileChooser.setFileFilter(fileFilter);

                int result = fileChooser.showOpenDialog(newProjectWizard);

                // A cancelled dialog or an error leaves the field unchanged.
                if (result == JFileChooser.APPROVE_OPTION) {
                    String fileName = fileChooser.getSelectedFile().getPath();
                    textField = (JTextField) page.getComponent(newProjectWizard.fileNameIndex);
                    textField.setText(fileName);
                }

                break;

            case 5: // Requires userid and password
                break;

            case 6: // Save in directory
                textField = (JTextField) page.getComponent(newProjectWizard.directoryIndex);

                fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                File folder = new File(textField.getText());
                // The chooser starts in the typed folder only when it exists. Otherwise it keeps
                // its own starting directory.
                if (folder.exists()) {
                    fileChooser.setCurrentDirectory(folder);
                }

                result = fileChooser.showOpenDialog(newProjectWizard);

                if (result == JFileChooser.APPROVE_OPTION) {
                    String file = fileChooser.getSelectedFile().getPath();
                    textField.setText(file);
                    // The chosen folder is also stored in the global options as lastDirectory.
                    newProjectWizard.settings.lastDirectory = file;
                    newProjectWizard.updateNextButton();
                }

                break;

            default:
                break;

        }
    }

} // End class NewProjectWizard
