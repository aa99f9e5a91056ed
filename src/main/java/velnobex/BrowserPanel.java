/*
 * Embeds a web browser engine from the JDIC library in a Swing panel, with a toolbar and an
 * editable address combo box. When no engine can be obtained, it shows a read-only text pane
 * instead. The constructor picks one of the two layouts from initBrowser's result, so the toolbar,
 * the buttons and the address box exist only in the browser case. Typed or selected addresses go
 * through navigate, which turns drive paths and bare host names into URLs before handing them to
 * the engine. Package-level static helpers let other classes set the loading flag, refresh button
 * states, copy the engine's URL into the address box and forward toolbar clicks to the engine.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.IWebBrowser;

/**
 * Handles action events only for the address combo box; each toolbar button gets its own listener
 * object.
 */
public final class BrowserPanel extends JPanel implements ActionListener {
    /**
     * Builds one of two layouts: the fallback text pane when initBrowser fails, otherwise a
     * toolbar strip on top with the engine component filling the center. Any exception while
     * building the browser layout is swallowed, which leaves the panel partly assembled.
     */
    public BrowserPanel(MainFrame ownerFrame) {
        this.owner=ownerFrame;
        this.selectionEnabled=true;
        this.loading=false;
        try {
            this.browserAvailable=this.initBrowser();
            // On failure, the unsupported message may be shown and the panel gets only the
            // fallback pane. Returning here leaves the toolbar, the buttons and the address box
            // null, so the helpers that use them need browserAvailable to be true.
            if (!this.browserAvailable) {
                this.showUnsupportedMessage();
                this.fallbackPane=new JTextPane();
                this.setLayout(new BorderLayout());
                this.add(this.fallbackPane,BorderLayout.CENTER);
                return;
            }
            // createToolBar must run before updateButtons and before the layout below, because
            // both read the buttons and the address box it creates.
            this.createToolBar();
            this.updateButtons();
            JPanel upperPanel=new JPanel();
            upperPanel.setLayout(new BorderLayout());
            // Each spacer panel is empty apart from a border of 4 pixels at its bottom and right,
            // so it adds 4 pixels of height above or below the address box.
            JPanel topSpacer=new JPanel();
            topSpacer.setLayout(new BorderLayout());
            topSpacer.setBorder(BorderFactory.createEmptyBorder(0,0,4,4));
            JPanel bottomSpacer=new JPanel();
            bottomSpacer.setLayout(new BorderLayout());
            bottomSpacer.setBorder(BorderFactory.createEmptyBorder(0,0,4,4));
            upperPanel.add(topSpacer,BorderLayout.NORTH);
            upperPanel.add(this.urlBox,BorderLayout.CENTER);
            upperPanel.add(bottomSpacer,BorderLayout.SOUTH);
            JPanel locPanel=new JPanel();
            locPanel.setLayout(new BorderLayout());
            locPanel.add(upperPanel,BorderLayout.CENTER);
            locPanel.add(this.goButton,BorderLayout.EAST);
            // The 4-pixel left inset separates the address box from the toolbar.
            locPanel.setBorder(BorderFactory.createEmptyBorder(0,4,0,0));
            JPanel mainHost=new JPanel();
            mainHost.setLayout(new BorderLayout());
            // The toolbar sits to the west at its fixed width of 150 pixels, and the location
            // panel takes the rest of the width.
            mainHost.add(this.toolBar,BorderLayout.WEST);
            mainHost.add(locPanel,BorderLayout.CENTER);
            mainHost.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            JPanel outerHost=new JPanel();
            outerHost.setLayout(new BorderLayout());
            outerHost.add(this.browser.asComponent(),BorderLayout.CENTER);
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
            this.add(mainHost,BorderLayout.NORTH);
            this.add(outerHost,BorderLayout.CENTER);
        } catch (Exception exception) {
            return;
        }
    }
    /**
     * Returns true only when the engine manager, its active engine and a browser instance all
     * exist and the listener has been added; any exception also yields false. The browser field is
     * cleared first, so a failure before getWebBrowser leaves it null, which updateButtons checks.
     */
    private boolean initBrowser() {
        boolean ok=true;
        try {
            this.browser=null;
            BrowserEngineManager manager=BrowserEngineManager.instance();
            if (manager==null||manager.getActiveEngine()==null) {
                return false;
            }
            this.browser=manager.getActiveEngine().getWebBrowser();
            if (this.browser==null) {
                return false;
            }
            this.browser.addWebBrowserListener(new BrowserPanelListener(this));
        } catch (Exception exception) {
            ok=false;
        }
        return ok;
    }
    /**
     * Always returns true, because failures are swallowed. The icons load in their own try block,
     * so a missing image leaves that icon null and the buttons are still created.
     */
    private boolean createToolBar() {
        try {
            this.toolBar=new JToolBar();
            try {
                this.homeIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/home.gif"));
                this.backIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/back.gif"));
                this.forwardIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/forward.gif"));
                this.stopIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/stop.gif"));
                this.refreshIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/refresh.gif"));
                this.goIcon=new ImageIcon(WCClass.getImageUrl("toolbar/browser/go.gif"));
            } catch (Exception ignored) {
            }
            this.homeButton=new JButton();
            this.backButton=new JButton();
            this.forwardButton=new JButton();
            this.stopButton=new JButton();
            this.refreshButton=new JButton();
            this.goButton=new JButton();
            // The address box is editable so an address can be typed. Key events from its editor
            // go to UrlFieldKeyListener, and its action events go to this panel's actionPerformed.
            this.urlBox=new JComboBox();
            this.urlBox.setEditable(true);
            if (this.urlBox.getEditor()!=null&&this.urlBox.getEditor().getEditorComponent()!=null) {
                this.urlBox.getEditor().getEditorComponent().addKeyListener(new UrlFieldKeyListener(this));
            }
            this.urlBox.addActionListener(this);
            // All six buttons share this one hover listener instance.
            ButtonHoverListener mouseHandler = new ButtonHoverListener();
            this.homeButton.setIcon(this.homeIcon);
            this.homeButton.addActionListener(new GoHomeListener(this));
            // Each button is pinned to 30 by 27 pixels, takes no focus when clicked and hides its
            // border.
            this.homeButton.setMaximumSize(new Dimension(30,27));
            this.homeButton.setMinimumSize(new Dimension(30,27));
            this.homeButton.setPreferredSize(new Dimension(30,27));
            this.homeButton.setRequestFocusEnabled(false);
            this.homeButton.setToolTipText("Home");
            this.homeButton.setBorderPainted(false);
            this.homeButton.addMouseListener(mouseHandler);
            this.backButton.setIcon(this.backIcon);
            this.backButton.addActionListener(new CopyListener(this));
            this.backButton.setMaximumSize(new Dimension(30,27));
            this.backButton.setMinimumSize(new Dimension(30,27));
            this.backButton.setPreferredSize(new Dimension(30,27));
            this.backButton.setRequestFocusEnabled(false);
            this.backButton.setToolTipText("Back");
            this.backButton.setBorderPainted(false);
            this.backButton.addMouseListener(mouseHandler);
            this.forwardButton.setIcon(this.forwardIcon);
            this.forwardButton.addActionListener(new PanelClickListener(this));
            this.forwardButton.setMaximumSize(new Dimension(30,27));
            this.forwardButton.setMinimumSize(new Dimension(30,27));
            this.forwardButton.setPreferredSize(new Dimension(30,27));
            this.forwardButton.setRequestFocusEnabled(false);
            this.forwardButton.setToolTipText("Forward");
            this.forwardButton.setBorderPainted(false);
            this.forwardButton.addMouseListener(mouseHandler);
            this.stopButton.setIcon(this.stopIcon);
            this.stopButton.addActionListener(new DelegatingActionListener(this));
            this.stopButton.setMaximumSize(new Dimension(30,27));
            this.stopButton.setMinimumSize(new Dimension(30,27));
            this.stopButton.setPreferredSize(new Dimension(30,27));
            this.stopButton.setRequestFocusEnabled(false);
            this.stopButton.setToolTipText("Stop");
            this.stopButton.setBorderPainted(false);
            this.stopButton.addMouseListener(mouseHandler);
            this.refreshButton.setIcon(this.refreshIcon);
            this.refreshButton.addActionListener(new RefreshButtonListener(this));
            this.refreshButton.setMaximumSize(new Dimension(30,27));
            this.refreshButton.setMinimumSize(new Dimension(30,27));
            this.refreshButton.setPreferredSize(new Dimension(30,27));
            this.refreshButton.setRequestFocusEnabled(false);
            this.refreshButton.setToolTipText("Refresh");
            this.refreshButton.setBorderPainted(false);
            this.refreshButton.addMouseListener(mouseHandler);
            this.goButton.setIcon(this.goIcon);
            this.goButton.addActionListener(new DeleteListener(this));
            this.goButton.setMaximumSize(new Dimension(30,27));
            this.goButton.setMinimumSize(new Dimension(30,27));
            this.goButton.setPreferredSize(new Dimension(30,27));
            this.goButton.setRequestFocusEnabled(false);
            this.goButton.setToolTipText("Go");
            this.goButton.setBorderPainted(false);
            this.goButton.addMouseListener(mouseHandler);
            this.toolBar.setFloatable(false);
            this.toolBar.setBorder(BorderFactory.createEmptyBorder());
            // Only five buttons go into the toolbar; the constructor places the go button beside
            // the address box. The toolbar's width of 150 pixels equals five buttons of 30 pixels.
            this.toolBar.add(this.homeButton);
            this.toolBar.add(this.backButton);
            this.toolBar.add(this.forwardButton);
            this.toolBar.add(this.stopButton);
            this.toolBar.add(this.refreshButton);
            this.toolBar.setMaximumSize(new Dimension(150,27));
            this.toolBar.setMinimumSize(new Dimension(150,27));
            this.toolBar.setPreferredSize(new Dimension(150,27));
        } catch (Exception ignored) {
        }
        return true;
    }
    public final boolean isBrowserAvailable() {
        return this.browserAvailable;
    }
    /**
     * Returns false when the engine is unavailable, when the address is null, or when building the
     * URL or calling setURL throws.
     */
    public final boolean navigate(String address) {
        boolean accepted=true;
        if (this.browserAvailable&&address!=null) {
            try {
                URL url=null;
                // An address that starts, ignoring case, with a file system root such as C:\ or /
                // is treated as a local path.
                File[] roots=File.listRoots();
                for (int i=0; i<roots.length; i++) {
                    if (!address.toLowerCase().startsWith(roots[i].toString().toLowerCase())) {
                        continue;
                    }
                    if (WCClass.getOsType()==2) {
                        url=new URL("file:///"+address);
                    } else {
                        File file=new File(address);
                        url=file.toURL();
                    }
                    break;
                }
                if (url==null) {
                    try {
                        url=new URL(address);
                    } catch (MalformedURLException x) {
                        if (address.toLowerCase().startsWith("ftp.")) {
                            url=new URL("ftp://"+address);
                        } else if (address.toLowerCase().startsWith("gopher.")) {
                            url=new URL("gopher://"+address);
                        } else {
                            url=new URL("http://"+address);
                        }
                    }
                }
                // A true result means only that setURL returned without an exception, not that the
                // page loaded.
                this.browser.setURL(url);
            } catch (MalformedURLException mue) {
                accepted=false;
            } catch (Exception ex) {
                accepted=false;
            }
        } else {
            accepted=false;
        }
        return accepted;
    }
    /**
     * Loads a page into the read-only HTML fallback pane. Returns false when there is no fallback
     * pane, which is the case whenever the engine was available, or when setPage throws.
     */
    public final boolean showFallbackPage(String pageUrl) {
        boolean shown=true;
        if (this.fallbackPane==null) {
            return false;
        }
        try {
            this.fallbackPane.setEditable(false);
            this.fallbackPane.setContentType("text/html");
            this.fallbackPane.setPage(pageUrl);
        } catch (Exception ex) {
            shown=false;
        }
        return shown;
    }
    /**
     * Navigates to the text in the address editor and returns that text only when navigate
     * accepted it. A missing editor, a non-String item or any exception gives null.
     */
    private String getEnteredUrl() {
        String result=null;
        try {
            if (this.urlBox.getEditor()==null) {
                return null;
            }
            String enteredUrl=(String)this.urlBox.getEditor().getItem();
            if (this.navigate(enteredUrl)) {
                result=enteredUrl;
            }
        } catch (Exception ignored) {
        }
        return result;
    }
    /**
     * Inserts value at the top of the combo box and returns true. If an equal string, compared
     * case-sensitively, is already listed, nothing is inserted and false is returned. A null value
     * throws inside the loop and also gives false. selectionEnabled is cleared during the change
     * so actionPerformed ignores combo box events fired in the meantime, and every exit path sets
     * it back to true.
     */
    private boolean addHistoryItem(JComboBox comboBox,String value,boolean isUrl) {
        boolean added=true;
        try {
            this.selectionEnabled=false;
            for (int i=0; i<comboBox.getItemCount(); ++i) {
                if (value.compareTo((String)comboBox.getItemAt(i))!=0) continue;
                this.selectionEnabled=true;
                return false;
            }
            comboBox.insertItemAt(value,0);
            this.selectionEnabled=true;
        } catch (Exception ex) {
            added=false;
            this.selectionEnabled=true;
        }
        return added;
    }
    /**
     * Navigates to the selected item when the address box fires, except while selectionEnabled is
     * false. Clearing the flag around navigate keeps nested combo box events from starting another
     * navigation.
     */
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource()==this.urlBox&&this.selectionEnabled) {
            try {
                this.selectionEnabled=false;
                this.navigate((String)this.urlBox.getSelectedItem());
                this.selectionEnabled=true;
            } catch (Exception ex) {
                this.selectionEnabled=true;
            }
        }
    }
    /**
     * Home is always enabled, and back and forward follow the engine's history. Stop is enabled
     * only while loading; refresh and go are enabled only while not loading. Does nothing when
     * there is no engine.
     */
    private void updateButtons() {
        try {
            if (this.browser==null) {
                return;
            }
            this.homeButton.setEnabled(true);
            this.browser.isBackEnabled();
            this.backButton.setEnabled(this.browser.isBackEnabled());
            this.browser.isForwardEnabled();
            this.forwardButton.setEnabled(this.browser.isForwardEnabled());
            this.stopButton.setEnabled(this.loading);
            this.refreshButton.setEnabled(!this.loading);
            this.goButton.setEnabled(!this.loading);
        } catch (Exception ignored) {
        }
    }
    /**
     * Returns false when the message is suppressed or the user chooses not to see it again.
     * Otherwise it returns true, including when an exception is swallowed.
     */
    private boolean showUnsupportedMessage() {
        boolean keepShowing=true;
        try {
            // bit 1 set: the user asked not to see this message again
            if ((this.owner.settings.flags&1L)==1L) {
                return false;
            }
            String message="VelnoBex's Integrated browser can't be created.\n\n";
            // OS type values 0, 1 and 2 each add their own requirement text; any other value adds
            // none.
            switch (WCClass.getOsType()) {
                case 0:
                    message = message + "It requires Internet Explorer 5.0 (or higher) or Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
                    break;
                case 1:
                    message = message + "It requires Safari to be installed on your computer.\n\n";
                    break;
                case 2:
                    message = message + "It requires Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
                    break;
            }
            
            String question = message + "Do you want to see this message again next time you run the program?\n\n";
            
            keepShowing = this.owner.askYesNo(question);
            // A no answer sets bit 1 in the owner's settings, so later calls return early above.
            if (!keepShowing) {
                this.owner.settings.flags |= 1;
            }
        } catch (Exception ignored) {
        }
        return keepShowing;
    }
    /**
     * Only records the flag and returns it; the buttons change the next time refreshButtons or
     * updateButtons runs.
     */
    static boolean setLoading(BrowserPanel panel, boolean loading) {
        panel.loading=loading;
        return loading;
    }
    static void refreshButtons(BrowserPanel panel) {
        panel.updateButtons();
    }
    static void showStatus(BrowserPanel panel, String text) {
        panel.owner.setStatusText(text);
    }
    /**
     * Copies the engine's current URL into the address editor, then refreshes the buttons and
     * clears the status text. The blank page URL, matched ignoring case, is shown as an empty
     * field. A null URL or a missing editor ends the update early.
     */
    static void syncAddressBar(BrowserPanel panel) {
        try {
            URL url=panel.browser.getURL();
            String address=url.toString();
            if (panel.urlBox.getEditor()==null) {
                return;
            }
            if (address.compareToIgnoreCase(MainFrame.getBlankPageUrl())==0) {
                address="";
            }
            panel.urlBox.getEditor().setItem(address);
            panel.updateButtons();
            panel.owner.setStatusText("");
        } catch (Exception ignored) {
        }
    }
    /**
     * After a successful navigation, records the address in the history list unless it is already
     * there, and writes it back into the editor.
     */
    static void goToEnteredUrl(BrowserPanel panel) {
        String address=panel.getEnteredUrl();
        if (address!=null) {
            panel.addHistoryItem(panel.urlBox,address,true);
            panel.urlBox.getEditor().setItem(address);
        }
    }
    static void homeButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.owner.goHome(false);
    }
    /**
     * These engine calls need a non-null browser. That holds whenever the buttons exist, since the
     * toolbar is built only after initBrowser succeeds.
     */
    static void backButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.browser.back();
    }
    static void forwardButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.browser.forward();
    }
    static void stopButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.browser.stop();
    }
    static void refreshButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.browser.refresh();
    }
    /**
     * Unlike goToEnteredUrl, this navigates without adding the address to the history list.
     */
    static void goButtonAction(BrowserPanel panel, ActionEvent event) {
        panel.getEnteredUrl();
    }
    /**
     * False while the address box is being changed or navigated from, so actionPerformed ignores
     * its events during that time.
     */
    private boolean selectionEnabled;
    private JButton homeButton;
    private JButton backButton;
    private JButton forwardButton;
    private JButton stopButton;
    private JButton refreshButton;
    private JButton goButton;
    /**
     * Set through setLoading; decides which of stop, refresh and go are enabled.
     */
    private boolean loading;
    private ImageIcon homeIcon;
    private ImageIcon backIcon;
    private ImageIcon forwardIcon;
    private ImageIcon stopIcon;
    private ImageIcon refreshIcon;
    private ImageIcon goIcon;
    private JComboBox urlBox;
    /**
     * Result of initBrowser, fixed at construction; navigate refuses every address while it is
     * false.
     */
    private boolean browserAvailable;
    private MainFrame owner;
    private IWebBrowser browser;
    /**
     * Created only when the browser is unavailable; showFallbackPage needs it.
     */
    private JTextPane fallbackPane;
    private JToolBar toolBar;
}
