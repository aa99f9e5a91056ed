/*
 * Exercises the program's dialogs by finding widgets through their container tree by visible text
 * or tool tip, setting values and clicking buttons, then checking what ends up in FetchSettings,
 * ProgressListener or the dialog's own fields. The helpers flatten a dialog in pre-order into a
 * Vector, so the fields found after a label follow the layout order. A click that opens a modal
 * dialog blocks its caller, so opens() fires that click on a new thread and polls
 * MainFrameTest.findDialog() for a window of the wanted type. edt() then answers that window on
 * the event thread.
 */
package velnobex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialogs' jobs, driven through their own widgets and listeners; a modal dialog is opened
 * from another thread and answered on the event thread.
 */
public class DialogsTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        // Runs once before the first test of the class, so every test shares whatever newHome
        // prepares under the name "dlghome".
        MainFrameTest.newHome("dlghome");
    }

    // ---- helpers: find widgets the way a user sees them

    static Vector components(Component c, Vector out)
    {
        // Pre-order walk: a container is added before its children, so in the resulting Vector a
        // label comes before the fields laid out after it, which field() relies on.
        out.add(c);
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) components(children[i], out);
        }
        return out;
    }

    static String textOf(Object c)
    {
        // Only buttons and labels carry searchable text; any other component yields null, which
        // String.equals never matches.
        if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
        if (c instanceof JLabel) return ((JLabel) c).getText();
        return null;
    }

    /** the button with this text or tool tip */
    static AbstractButton button(Container root, String text)
    {
        Vector all = components(root, new Vector());
        for (int i = 0; i < all.size(); i++)
        {
            Object c = all.get(i);
            // The first match in pre-order wins; matching the tool tip as well finds a button by
            // its tool tip when its text differs.
            if (c instanceof AbstractButton && (text.equals(textOf(c)) || text.equals(((JComponent) c).getToolTipText())))
                return (AbstractButton) c;
        }
        // The AssertionError fails the test and names the text that was looked for.
        throw new AssertionError("no button " + text);
    }

    /** the n-th text field after the label or button with this text */
    static JTextField field(Container root, String text, int n)
    {
        Vector all = components(root, new Vector());
        // The scan starts at the first label or button with exactly this text; if there is none,
        // Vector.get throws ArrayIndexOutOfBoundsException once i reaches the size.
        int i = 0;
        while (!text.equals(textOf(all.get(i)))) i++;
        for (; i < all.size(); i++)
        {
            // n-- == 0 tests before decrementing, so n = 0 returns the first text field at or
            // after the label and n = 1 skips one; field(dlg, "HTTP", 1) is the field whose 3128
            // becomes httpPort. The scan does not stop at the next label, so a label with no field
            // of its own yields a later one.
            if (all.get(i) instanceof JTextField && n-- == 0) return (JTextField) all.get(i);
        }
        throw new AssertionError("no field after " + text);
    }

    static JTextField field(Container root, String text)
    {
        return field(root, text, 0);
    }

    static Object find(Container root, Class type)
    {
        Vector all = components(root, new Vector());
        for (int i = 0; i < all.size(); i++)
        {
            // Class.isInstance also matches subclasses, and the root itself is checked first.
            if (type.isInstance(all.get(i))) return all.get(i);
        }
        throw new AssertionError("no " + type.getName());
    }

    /** key release on a field, as typing ends */
    static void typed(JTextField f, String text)
    {
        f.setText(text);
        // setText alone raises no key events, so each key listener is called directly with a null
        // event, as if the last key had just been released; the URL preview and the OK button's
        // enabled state in the tests below follow such calls.
        KeyListener[] ls = f.getKeyListeners();
        for (int i = 0; i < ls.length; i++) ls[i].keyReleased(null);
    }

    static void edt(Runnable r) throws Exception
    {
        // invokeAndWait blocks until r has run on the event thread and rethrows what r throws,
        // wrapped in InvocationTargetException, so an assertion failing inside r fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    /** runs trigger on its own thread and returns the modal dialog of this type it opens */
    static Window opens(Runnable trigger, Class type) throws Exception
    {
        // The trigger gets its own thread because a click that opens a modal dialog does not
        // return until that dialog closes.
        new Thread(trigger).start();
        // Polls every 50 ms, 200 times, so for about 10 seconds, before giving up.
        for (int t = 0; t < 200; t++)
        {
            Window d = MainFrameTest.findDialog();
            if (type.isInstance(d)) return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " opened");
    }

    static Runnable click(final AbstractButton b)
    {
        // Wraps doClick as a Runnable for opens() or edt().
        return new Runnable() { public void run() { b.doClick(); } };
    }

    static FetchSettings project()
    {
        FetchSettings fs = new FetchSettings();
        // reset() fills in the defaults that the first test expects to survive a cancelled edit:
        // title "New Project", 4 threads, no file limit and 3 retries.
        fs.reset();
        return fs;
    }

    // ---- project settings dialog

    @Test
    public void projectSettingsOkStoresWhatTheEngineReadsAndCancelNothing() throws Exception
    {
        FetchSettings fs = project();
        // The last argument false leaves editable the fields that a locked project disables.
        OptionsPanel dlg = new OptionsPanel(null, fs, false);
        assertEquals("New Project", field(dlg, "Title:").getText());
        field(dlg, "Title:").setText("Changed");
        field(dlg, "Number of files to download ").setText("7");
        button(dlg, "Max. Number of Files:").setSelected(true);
        // Text that is not a number in Retries makes OK show a message instead of closing the
        // dialog.
        field(dlg, "Retries").setText("abc");
        // OK is clicked off the event thread because it opens a modal JDialog. That message's own
        // OK is then pressed on the event thread, and the options dialog stays open. Cancel must
        // then leave every field of fs as it was.
        edt(click(button((JDialog) opens(click(button(dlg, "OK")), JDialog.class), "OK")));
        button(dlg, "Cancel").doClick();
        assertFalse(dlg.isAccepted());
        assertEquals("New Project", fs.projectName);
        assertEquals(4, fs.threadCount);
        assertFalse(fs.limitFiles);
        assertEquals(3, fs.retryLimit);

        // A second dialog on the same settings; this time each edit is checked after OK.
        dlg = new OptionsPanel(null, fs, false);
        field(dlg, "Title:").setText("Site A");
        field(dlg, "URL:").setText("http://127.0.0.1/");
        field(dlg, "User ID:").setText("joe");
        field(dlg, "Number of files to download ").setText("7");
        button(dlg, "Max. Number of Files:").setSelected(true);
        field(dlg, "Max. Number of Files:").setText("250");
        // Choosing Never is read back below as updateMode 2.
        button(dlg, "Never").setSelected(true);
        field(dlg, "Retries").setText("5");
        field(dlg, "Pause (sec)").setText("2");
        ((JComboBox) find(dlg, JComboBox.class)).setSelectedIndex(5);
        // The combo entry at index 5, selected just above, is read back as agentType 5 together
        // with this custom identification.
        field(dlg, "Use this identification:").setText("Bot/1.0");
        button(dlg, "OK").doClick();

        assertTrue(dlg.isAccepted());
        assertEquals("Site A", fs.projectName);
        assertEquals("http://127.0.0.1/", fs.startUrls[0]);
        assertEquals("joe", fs.authUser);
        assertEquals(7, fs.threadCount);
        assertTrue(fs.limitFiles);
        assertEquals(250, fs.maxFiles);
        assertEquals(2, fs.updateMode);
        assertEquals(5, fs.retryLimit);
        assertEquals(2, fs.delaySeconds);
        assertEquals(5, fs.agentType);
        assertEquals("Bot/1.0", fs.customAgent);
    }

    @Test
    public void lockedProjectDisablesTheLockedFieldsOnly() throws Exception
    {
        // true locks the title, the folder with its "..." chooser, the URL, Relative and the
        // default HTML file, while the account and retry fields stay editable.
        OptionsPanel dlg = new OptionsPanel(null, project(), true);
        assertFalse(field(dlg, "Title:").isEnabled());
        assertFalse(field(dlg, "Save in Directory:").isEnabled());
        assertFalse(button(dlg, "...").isEnabled());
        assertFalse(field(dlg, "URL:").isEnabled());
        assertFalse(button(dlg, "Relative").isEnabled());
        assertFalse(field(dlg, "Default HTML File:").isEnabled());
        assertTrue(field(dlg, "User ID:").isEnabled());
        assertTrue(field(dlg, "Retries").isEnabled());

        dlg = new OptionsPanel(null, project(), false);
        assertTrue(field(dlg, "Title:").isEnabled());
        assertTrue(button(dlg, "Relative").isEnabled());
    }

    @Test
    public void textThatIsNotANumberKeepsTheDialogOpen() throws Exception
    {
        FetchSettings fs = project();
        final OptionsPanel dlg = new OptionsPanel(null, fs, false);
        field(dlg, "Retries").setText("many");
        // The click that shows the error message runs on its own thread, since the message is
        // modal.
        JDialog message = (JDialog) opens(click(button(dlg, "OK")), JDialog.class);
        // find throws when there is no JOptionPane, so reaching this assert already shows the
        // message is one.
        assertTrue(find(message, JOptionPane.class) != null);
        edt(click(button(message, "OK")));
        // Gives the clicking thread time to return from the OK handler before acceptance is read.
        Thread.sleep(200);
        assertFalse(dlg.isAccepted());

        // A valid number in the same, still open dialog is then accepted and stored.
        field(dlg, "Retries").setText("4");
        button(dlg, "OK").doClick();
        assertTrue(dlg.isAccepted());
        assertEquals(4, fs.retryLimit);
    }

    // ---- file filters

    @Test
    public void fileFiltersKeepEachTypesEntriesAndTheEngineObeysThem() throws Exception
    {
        FetchSettings fs = project();
        OptionsPanel dlg = new OptionsPanel(null, fs, false);
        // The advanced panel is nested in the options dialog; selecting a row of the type table
        // switches which type's extensions and size limits the panel shows.
        AdvancedOptionsPanel adv = (AdvancedOptionsPanel) find(dlg, AdvancedOptionsPanel.class);
        FixedWidthTable types = (FixedWidthTable) find(adv, FixedWidthTable.class);
        DownloadStateTableModel exts = (DownloadStateTableModel) ((FileExtensionTable) find(adv, FileExtensionTable.class)).getModel();
        // Row 0 is selected at first, and its first extension is html.
        assertEquals("html", exts.getValueAt(0, 1));

        types.setRowSelectionInterval(1, 1);
        assertEquals("gif", exts.getValueAt(0, 1));
        // Unchecks the first extension of the row 1 type, in column 0 of the extension model.
        exts.setValueAt(Boolean.FALSE, 0, 0);
        button(adv, "Min. File Size:").doClick();
        assertTrue(field(adv, "Min. File Size:").isEnabled());
        button(adv, "Max. File Size:").doClick();
        assertTrue(field(adv, "Max. File Size:").isEnabled());
        field(adv, "Min. File Size:").setText("10");
        // Column 0 of the type table is the type's own check box; unchecking row 2 shows up after
        // OK as bit 8 of fileTypeMask cleared.
        types.getModel().setValueAt(Boolean.FALSE, 2, 0);

        types.setRowSelectionInterval(2, 2);
        assertEquals("mp3", exts.getValueAt(0, 1));
        // Row 2 has its own size settings, so the minimum checked for row 1 is not shown here.
        assertFalse(button(adv, "Min. File Size:").isSelected());
        assertFalse(field(adv, "Min. File Size:").isEnabled());
        types.setRowSelectionInterval(1, 1);
        assertEquals(Boolean.FALSE, exts.getValueAt(0, 0));
        // The "10" typed comes back as "10.0", so the panel keeps a parsed number per row rather
        // than the field's text.
        assertEquals("10.0", field(adv, "Min. File Size:").getText());
        // nothing reaches the settings before OK
        assertTrue(((DefaultSettings) fs.imageRules.get(0)).enabled);
        assertFalse(((DefaultSettings) fs.imageRules.get(0)).minSizeEnabled);

        button(dlg, "OK").doClick();
        // After OK, row 1's edits reach imageRules: the unchecked first entry is disabled and the
        // next one is not.
        assertFalse(((DefaultSettings) fs.imageRules.get(0)).enabled);
        assertTrue(((DefaultSettings) fs.imageRules.get(1)).enabled);
        // Unchecking row 2 cleared bit 8, while bit 2 is still set.
        assertEquals(0, fs.fileTypeMask & 8);
        assertEquals(2, fs.fileTypeMask & 2);
        // The 10 entered is compared against sizes in units of 1024 bytes: for a png, 5120 bytes
        // fails and 20480 passes. An mp3 of 5120 passes because the minimum was set for the row 1
        // type only.
        assertFalse(fs.passesMinSize("http://h/a.png", 5 * 1024));
        assertTrue(fs.passesMinSize("http://h/a.png", 20 * 1024));
        assertTrue(fs.passesMinSize("http://h/a.mp3", 5 * 1024));
    }

    // ---- URL filters

    @Test
    public void urlFiltersAddEditRemoveAndTheEngineObeysThem() throws Exception
    {
        FetchSettings fs = project();
        DownloadItem old = new DownloadItem();
        old.host = "example.com";
        // An existing include rule for example.com, to be edited through the dialog.
        fs.urlFilters.add(old);
        OptionsPanel dlg = new OptionsPanel(null, fs, false);
        final AdvancedOptionsPanel adv = (AdvancedOptionsPanel) find(dlg, AdvancedOptionsPanel.class);
        // The panel's list is read directly to count and render rules.
        final JList list = adv.urlFilterList;

        // add an exclude rule
        final AddItemDialog add = (AddItemDialog) opens(click(button(adv, "Create URL Filter")), AddItemDialog.class);
        // The add dialog was opened from its own thread and is modal, so it is filled in and
        // confirmed on the event thread.
        edt(new Runnable() { public void run() {
            button(add, "Exclude").setSelected(true);
            typed(field(add, "Host:"), "127.0.0.1");
            typed(field(add, "Path:"), "/private");
            // The preview label is rebuilt from host and path by the key listeners that typed()
            // calls.
            assertEquals("http://127.0.0.1/private", previewOf(add));
            button(add, "OK").doClick();
        }});
        // Lets the opening thread return once the dialog has closed.
        Thread.sleep(200);
        assertEquals(2, list.getModel().getSize());

        // edit the first by double click; the settings keep the old rule until OK
        list.setSelectedIndex(0);
        final AddItemDialog edit = (AddItemDialog) opens(new Runnable() { public void run() {
            // A MOUSE_CLICKED event with click count 2 at (5, 5), inside the selected first row,
            // acts as a double click and opens the edit dialog for that row.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        }}, AddItemDialog.class);
        edt(new Runnable() { public void run() {
            assertEquals("example.com", field(edit, "Host:").getText());
            typed(field(edit, "Path:"), "/docs");
            button(edit, "OK").doClick();
        }});
        Thread.sleep(200);
        // The DownloadItem passed in still has an empty path, while the list's renderer shows the
        // edited rule.
        assertEquals("", old.path);
        // Rendering row 0 unselected and without focus yields the label text the user sees.
        JLabel shown = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
        assertEquals("http://example.com/docs", shown.getText());

        // a third one, removed again
        final AddItemDialog third = (AddItemDialog) opens(click(button(adv, "Create URL Filter")), AddItemDialog.class);
        edt(new Runnable() { public void run() {
            // With every part empty, OK is disabled; typing a query alone enables it.
            assertFalse(button(third, "OK").isEnabled());
            typed(field(third, "Query:"), "x=1");
            button(third, "OK").doClick();
        }});
        Thread.sleep(200);
        // Index 2 is the third rule just added; deleting it leaves two.
        list.setSelectedIndex(2);
        button(adv, "Delete URL Filter").doClick();
        assertEquals(2, list.getModel().getSize());

        button(dlg, "OK").doClick();
        // Only now does the list reach fs.urlFilters.
        assertEquals(2, fs.urlFilters.size());
        ViewState state = new ViewState(null);
        assertTrue(fs.findRule("http://127.0.0.1/private/a.html", state));
        assertFalse(state.dirty);
        assertTrue(fs.findRule("http://www.example.com/docs/b.html", state));
        assertTrue(state.dirty);
        // A path outside /docs matches neither rule.
        assertFalse(fs.findRule("http://www.example.com/other/b.html", state));
    }

    static String previewOf(AddItemDialog d)
    {
        Vector all = components(d, new Vector());
        // Scans from the end, so the last label in pre-order containing "://" is taken as the
        // preview; the result is null when no label has it.
        for (int i = all.size() - 1; i >= 0; i--)
        {
            if (all.get(i) instanceof JLabel && ((JLabel) all.get(i)).getText().indexOf("://") != -1)
                return ((JLabel) all.get(i)).getText();
        }
        return null;
    }

    // ---- start-of-download question and links-conversion countdown

    @Test
    public void downloadTypeAndCountdownButtonsWork() throws Exception
    {
        // With these arguments, Continue previous download starts selected and the selected-files
        // choice is disabled; choosing the failed-files option is read back as downloadType 8.
        DownloadTypeDialog type = new DownloadTypeDialog(null, true, 1 | 2 | 8, 2);
        assertTrue(button(type, "Continue previous download").isSelected());
        assertFalse(button(type, "Download only selected files").isEnabled());
        button(type, "Download only files failed before").setSelected(true);
        button(type, "Start Download").doClick();
        assertTrue(type.isConfirmed());
        assertEquals(8, type.downloadType);
        // Cancel leaves the dialog unconfirmed.
        type = new DownloadTypeDialog(null, true, 1, 1);
        button(type, "Cancel").doClick();
        assertFalse(type.isConfirmed());

        ProgressDialog countdown = new ProgressDialog(null);
        // Start now ends the countdown as finished; Cancel does not.
        button(countdown, "Start now").doClick();
        assertTrue(countdown.isFinished());
        countdown = new ProgressDialog(null);
        button(countdown, "Cancel").doClick();
        assertFalse(countdown.isFinished());
    }

    // ---- preferences

    @Test
    public void preferencesStoreProxyCacheAndRedirects() throws Exception
    {
        ProgressListener pl = new ProgressListener();
        DialogParent dlg = new DialogParent(null, pl);
        // The proxy fields stay disabled until the proxy check box is ticked.
        assertFalse(field(dlg, "HTTP").isEnabled());
        button(dlg, "Access the Internet using a Proxy server").doClick();
        assertTrue(field(dlg, "HTTP").isEnabled());
        field(dlg, "HTTP").setText("proxy.local");
        field(dlg, "HTTP", 1).setText("3128");
        // An FTP port that is not a number does not block OK and ends up as 21.
        field(dlg, "FTP", 1).setText("none");
        field(dlg, "User ID:").setText("me");
        button(dlg, "Use download Cache").setSelected(false);
        button(dlg, "Allow to redirect").setSelected(false);
        // Unchecking the wizard option clears bit 1 of wizardFlags.
        button(dlg, "Use Wizard to create a New Project").setSelected(false);
        button(dlg, "OK").doClick();

        assertTrue(dlg.isAccepted());
        assertTrue(pl.useProxy);
        assertEquals("proxy.local", pl.httpHost);
        assertEquals(3128, pl.httpPort);
        assertEquals(21, pl.ftpPort);
        assertEquals("me", pl.proxyUser);
        assertFalse(pl.useCaches);
        assertFalse(pl.followRedirects);
        assertEquals(0, pl.wizardFlags & 1);

        // A new dialog over the same listener: Cancel keeps the false followRedirects stored by
        // the OK above.
        dlg = new DialogParent(null, pl);
        button(dlg, "Allow to redirect").setSelected(true);
        button(dlg, "Cancel").doClick();
        assertFalse(dlg.isAccepted());
        assertFalse(pl.followRedirects);
    }

    // ---- project tree Properties

    @Test
    public void propertiesRenameAProjectAndChangeItsFile() throws Exception
    {
        DialogFrame d = new DialogFrame(null, true);
        // The fields are filled before init, which shows them in the Name and File fields.
        d.name = "Old";
        d.file = "/x/old.wcj";
        d.folder = false;
        d.accepted = true;
        d.init(false);
        assertEquals("Old", field(d, "Name:").getText());
        assertTrue(field(d, "File:").isEnabled());
        // An empty name disables OK, through the key listeners that typed() calls.
        typed(field(d, "Name:"), "");
        assertFalse(button(d, "OK").isEnabled());
        typed(field(d, "Name:"), "New");
        field(d, "File:").setText("/x/new.wcj");
        button(d, "OK").doClick();
        assertTrue(d.isConfirmed());
        assertEquals("New", d.name);
        assertEquals("/x/new.wcj", d.file);

        d = new DialogFrame(null, true);
        d.name = "Folder";
        // A folder has no file, so init disables the File field.
        d.folder = true;
        d.init(false);
        assertFalse(field(d, "File:").isEnabled());
        typed(field(d, "Name:"), "Renamed");
        button(d, "Cancel").doClick();
        // Cancel leaves name as it was despite the typed rename.
        assertFalse(d.isConfirmed());
        assertEquals("Folder", d.name);
    }
}
