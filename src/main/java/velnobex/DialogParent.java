package velnobex;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Preferences dialog for the application-wide options. A toolbar of page buttons on the left
 * selects the Proxy, Convenience or Download page; OK stores every page into the options.
 */
public final class DialogParent extends BaseDialog {
    private ProgressListener settings;
    private boolean ready = false;
    private boolean accepted = false;
    private int width;
    private int margin;
    private int gap;
    private WizardPanel[] pages;
    private JPanel pagePanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * @param owner main window
     * @param settings the application options, filled into the pages and written back on OK
     */
    public DialogParent(Frame owner, ProgressListener settings) {
        super(owner, true);
        // The pages read the options while they are built.
        this.settings = settings;
        setTitle("Preferences");
        setResizable(false);

        String[] names = {"Proxy", "Convenience", "Download"};
        pages = new WizardPanel[] {
            new ProxyOptionsPanel(this), new ConvenienceOptionsPanel(this), new DownloadOptionsPanel(this)
        };
        ToolbarToggleListener toggleListener = new ToolbarToggleListener(this);
        ToolbarClickListener clickListener = new ToolbarClickListener(this);

        // Each page is first filled from the options and then entered, before the dialog is laid
        // out.
        for (int i = 0; i < pages.length; i++) {
            pages[i].validate(false);
            pages[i].onEnter();
        }

        okButton = new JButton("OK");
        okButton.addActionListener(clickListener);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(clickListener);
        pagePanel = new JPanel(new CardLayout());
        // margin and gap are still 0 here unless init ran while the pages were being built.
        layoutPages(pagePanel, pages, names, toggleListener, margin, gap,
            createButtonPanel(okButton, cancelButton));
    }

    /**
     * True once OK stored the pages into the options.
     */
    public final boolean isAccepted() {
        return accepted;
    }

    static boolean isReady(DialogParent dialog) {
        return dialog.ready;
    }

    /**
     * Sets the layout sizes the pages read: the content width, the toolbar column and the gap.
     */
    static void init(DialogParent dialog) {
        dialog.width = 500;
        dialog.margin = 135;
        dialog.gap = 5;
        // ready tells isReady callers that the sizes above are set.
        dialog.ready = true;
    }

    static int getWidth(DialogParent dialog) {
        return dialog.width;
    }

    static int getMargin(DialogParent dialog) {
        return dialog.margin;
    }

    static int getGap(DialogParent dialog) {
        return dialog.gap;
    }

    static ProgressListener getSettings(DialogParent dialog) {
        return dialog.settings;
    }

    /**
     * OK stores every page and closes; Cancel closes.
     */
    static void handleToolbarClick(DialogParent dialog, ActionEvent event) {
        // Any source other than OK only closes the dialog, and accepted stays false.
        if (event.getSource() == dialog.okButton) {
            // Every page is stored, including pages that were never shown.
            for (int i = 0; i < dialog.pages.length; i++)
                dialog.pages[i].validate(true);
            dialog.accepted = true;
        }
        dialog.dispose();
    }

    /**
     * Shows the page of the toolbar button that was pressed.
     */
    static void toggleToolbar(DialogParent dialog, ActionEvent event) {
        // Only toggle buttons may use this listener; any other source fails the cast.
        JToggleButton button = (JToggleButton) event.getSource();
        ((CardLayout) dialog.pagePanel.getLayout()).show(dialog.pagePanel, button.getText());
    }
}
