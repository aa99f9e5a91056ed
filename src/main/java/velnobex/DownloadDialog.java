package velnobex;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a URL and a folder and hands them to its callback when Start is pressed.
 */
final class DownloadDialog extends BaseDialog {
    /**
     * Receives the answers of the dialog.
     */
    interface Callback {
        void start(String url, String folder, FetchSettings options);
    }

    /**
     * May be null, in which case Start does nothing.
     */
    Callback callback;
    String url = "";
    String folder = "";
    FetchSettings options;
    private JTextField urlField;
    private JTextField folderField;

    DownloadDialog(Frame owner, Callback callback, FetchSettings options) {
        super(owner, true);
        this.callback = callback;
        this.options = options;
        setTitle("Download");
        JPanel fieldPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        urlField = new JTextField(30);
        folderField = new JTextField(30);
        fieldPanel.add(new JLabel("URL:"));
        fieldPanel.add(urlField);
        fieldPanel.add(new JLabel("Save in Directory:"));
        fieldPanel.add(folderField);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton startButton = new JButton("Start");
        startButton.addActionListener(new DownloadDialogStartListener(this));
        JButton cancelButton = new JButton("Cancel");
        // Cancel closes the dialog without calling the callback.
        cancelButton.addActionListener(new DisposeListener(this));
        buttonPanel.add(startButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(fieldPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * With true, stores the fields and reports whether a URL and a folder were given; with
     * false, shows the stored values.
     */
    boolean confirm(boolean store) {
        if (!store) {
            urlField.setText(url);
            folderField.setText(folder);
            // Showing the values cannot fail.
            return true;
        }
        url = urlField.getText();
        folder = folderField.getText();
        // Both values are stored even when this returns false. A value of only spaces counts as
        // given.
        return url.length() > 0 && folder.length() > 0;
    }
}
