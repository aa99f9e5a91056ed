package velnobex;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Project settings dialog. A column of page buttons on the left selects one of the pages
 * (Project, Limits, Options, Advanced); OK stores every page into the project's FetchSettings,
 * Cancel leaves them as they were.
 */
public final class OptionsPanel extends BaseDialog {
    private FetchSettings project;
    private FetchSettings settings;
    private boolean locked;
    private boolean ready = false;
    private boolean accepted = false;
    private int width;
    private int margin;
    private int gap;
    private OptionPanel[] pages;
    private JToggleButton[] pageButtons;
    private JPanel pagePanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * @param owner main window
     * @param settings the project's settings, filled into the pages and written back on OK
     * @param locked true while a download runs; the pages then disable the fields they lock
     */
    public OptionsPanel(Frame owner, FetchSettings settings, boolean locked) {
        super(owner, true);
        // The pages read the settings and the locked flag while they are built.
        this.project = settings;
        // Pages edit this working copy rather than the project's settings, so Cancel or a failed
        // OK leaves the project untouched.
        this.settings = new FetchSettings();
        this.settings.reset();
        this.settings.copyFrom(settings);
        this.locked = locked;
        setTitle("Project Settings");
        setResizable(false);

        // names[i] labels pages[i], so both arrays must stay in the same order.
        String[] names = {"Project", "Limits", "Options", "Advanced"};
        pages = new OptionPanel[] {
            new OptionsDialog(this), new DownloadLimitsPanel(this),
            new GeneralOptionsPanel(this), new AdvancedOptionsPanel(this)
        };
        ActionBarListener listener = new ActionBarListener(this);

        for (int i = 0; i < pages.length; i++) {
            pages[i].frame = owner;
            // This is called with false while building and with true only on OK, which stores the
            // page into the settings.
            pages[i].applyChange(false);
            pages[i].refresh();
        }

        okButton = new JButton("OK");
        okButton.addActionListener(listener);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(listener);
        pagePanel = new JPanel(new CardLayout());
        pageButtons = layoutPages(pagePanel, pages, names, listener, margin, gap,
            createButtonPanel(okButton, cancelButton));
    }

    /**
     * True once OK stored the pages into the settings.
     */
    public final boolean isAccepted() {
        return accepted;
    }

    /**
     * False until init has run.
     */
    static boolean isReady(OptionsPanel dialog) {
        return dialog.ready;
    }

    /**
     * Sets the layout sizes the pages read: the content width, the page-button column and the
     * gap.
     */
    static void init(OptionsPanel dialog) {
        dialog.width = 600;
        dialog.margin = 110;
        dialog.gap = 5;
        dialog.ready = true;
    }

    static int getWidth(OptionsPanel dialog) {
        return dialog.width;
    }

    static int getMargin(OptionsPanel dialog) {
        return dialog.margin;
    }

    static int getGap(OptionsPanel dialog) {
        return dialog.gap;
    }

    static FetchSettings getSettings(OptionsPanel dialog) {
        return dialog.settings;
    }

    static boolean isLocked(OptionsPanel dialog) {
        return dialog.locked;
    }

    /**
     * Page buttons show their page; OK stores every page and closes, unless a page holds text
     * that is not a number, in which case the user is told and the dialog stays open; Cancel
     * closes.
     */
    static void handleAction(OptionsPanel dialog, ActionEvent event) {
        Object source = event.getSource();
        if (source == dialog.okButton) {
            try {
                // A NumberFormatException stops the loop at the first bad page; earlier pages have
                // already written into the working copy, but the project is not changed.
                for (int i = 0; i < dialog.pages.length; i++)
                    dialog.pages[i].applyChange(true);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(dialog, "Please enter a valid number: " + e.getMessage(),
                    "Project Settings", JOptionPane.ERROR_MESSAGE);
                // Returning keeps the dialog open with accepted still false, so the user can
                // correct the field.
                return;
            }
            // the status is the running download's
            dialog.settings.projectStatus = dialog.project.projectStatus;
            // This is reached only when every page stored without error.
            dialog.project.copyFrom(dialog.settings);
            dialog.accepted = true;
            dialog.dispose();
        } else if (source == dialog.cancelButton) {
            dialog.dispose();
        } else {
            for (int i = 0; i < dialog.pageButtons.length; i++) {
                if (source == dialog.pageButtons[i])
                    ((CardLayout) dialog.pagePanel.getLayout()).show(dialog.pagePanel, dialog.pageButtons[i].getText());
            }
        }
    }
}
