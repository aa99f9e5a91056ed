package velnobex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window. It joins the session to the window: menus, toolbar, project tree, site tree,
 * per-thread activity table, browser, log and status bar, and it carries out the user's commands
 * and the session's posted updates.
 */
public final class MainFrame extends JFrame
{
    /**
     * Builds the window, loads the application settings and the project tree, and joins the
     * session to both.
     * @param session the session holding the engine and the loaded project
     */
    public MainFrame(ProjectSession session)
    {
        // The frame is set on the session first, so updates posted while the window is built can
        // reach it.
        this.session = session;
        session.mainFrame = this;

        // the settings come first: the browser and WCClass read them
        settings = new ProgressListener();
        settings.load();
        session.listener = settings;

        setTitle(WCClass.getTitle());
        // A close goes through processWindowEvent to closeWindow, which may refuse to quit;
        // closing must not hide or dispose the window by default.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // project tree, kept in the settings folder
        tree = new ProjectTree(this);
        // The manager is set before loadTree.
        tree.projectManager = session;
        tree.loadTree();

        // site tree; it is also the item editor
        downloadTab = new DownloadTab(this);

        // per-thread activity table: URL, size, status
        FileTypeClassifier classifier = new FileTypeClassifier(session);
        activity = new UrlTableModel(classifier);
        JTable table = new JTable(activity);
        table.getColumnModel().getColumn(0).setCellRenderer(new FileIconRenderer(classifier, classifier));
        table.getColumnModel().getColumn(1).setCellRenderer(new CenteredCellRenderer(classifier));
        table.getColumnModel().getColumn(2).setCellRenderer(new CenteredCellRenderer(classifier));
        table.getColumnModel().getColumn(0).setPreferredWidth(400);

        // status bar: the message cell, one cell per counter, the transfer meter and the trial;
        // it is made before the browser, which may send status text at once
        JPanel statusBar = new JPanel();
        statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.X_AXIS));
        // One cell per entry of cellCodes, in the same order; index 2 is code 32, the message
        // cell.
        cells = new JLabel[cellCodes.length];
        for (int i = 0; i < cells.length; i++)
        {
            cells[i] = new JLabel(" ");
            cells[i].setBorder(BorderFactory.createLoweredBevelBorder());
        }
        // the message cell comes first and takes the room the others leave
        cells[2].setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        statusBar.add(cells[2]);
        for (int i = 0; i < cells.length; i++)
        {
            if (i != 2) statusBar.add(cells[i]);
        }
        meter = new JLabel(" ");
        meter.setBorder(BorderFactory.createLoweredBevelBorder());
        statusBar.add(meter);
        trialLabel = new JLabel(" ");
        trialLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        statusBar.add(trialLabel);

        // Tab order matters: runStarted brings index 1, the Downloads tab, to the front.
        tabs = new JTabbedPane();
        browser = new BrowserPanel(this);
        tabs.addTab("Browser", browser);
        tabs.addTab("Downloads", new JScrollPane(table));

        // the log pane
        outputArea = new NoWrapTextPane(this);
        outputArea.setEditable(false);
        logPane = new JScrollPane(outputArea);
        logPane.setPreferredSize(new Dimension(400, 120));

        JSplitPane treeSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(tree), new JScrollPane(downloadTab));
        treeSplit.setResizeWeight(0.4);
        rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, logPane);
        rightSplit.setResizeWeight(0.75);
        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeSplit, rightSplit);
        mainSplit.setDividerLocation(240);

        // Menus and toolbar must exist before updateMenuState below, which sets every item and
        // button kept in a field.
        setJMenuBar(buildMenus());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildToolbar(), BorderLayout.NORTH);
        getContentPane().add(mainSplit, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        updateView();
        updateMenuState();
        // the project loaded last opens again when the user chose so
        if (settings.loadLatest && new File(settings.lastProject).isFile()) openProject(settings.lastProject, false);
        else goHome(false);
    }

    // ==============================================
    // Building
    // ==============================================

    private JMenuBar buildMenus()
    {
        // Only the items kept in fields are switched by updateMenuState; the others, such as Exit
        // and the View and Help items, stay enabled.
        JMenuBar bar = new JMenuBar();

        JMenu menu = new JMenu("File");
        menu.addMenuListener(new MainMenuListener(this));
        newItem = addItem(menu, "New Project...", "menu/new.png", new ActionRequestListener(this));
        openItem = addItem(menu, "Open Project...", null, new QueueActionListener(this));
        saveItem = addItem(menu, "Save Project", null, new StateActionListener(this));
        saveAsItem = addItem(menu, "Save Project As...", null, new RefreshActionListener(this));
        closeItem = addItem(menu, "Close Project", null, new CommandListener(this));
        menu.addSeparator();
        printAllItem = addItem(menu, "Print All", null, new PrintAllListener(this));
        printSelectedItem = addItem(menu, "Print Selected", null, new MenuRunListener(this));
        menu.addSeparator();
        addItem(menu, "Exit", null, new CloseWindowListener(this));
        bar.add(menu);

        menu = new JMenu("Project");
        menu.addMenuListener(new MenuStateListener(this));
        startItem = addItem(menu, "Start Download", "menu/start.png", new ReloadListener(this));
        pauseItem = addItem(menu, "Pause Download", "menu/pause.png", new PauseActionListener(this));
        stopItem = addItem(menu, "Stop Download", "menu/stop.png", new MenuRefreshListener(this));
        menu.addSeparator();
        convertItem = addItem(menu, "Convert Links", null, new RefreshListener(this));
        browseItem = addItem(menu, "Browse Downloaded Files", "menu/browse.png", new BrowseDownloadsListener(tree));
        menu.addSeparator();
        settingsItem = addItem(menu, "Project Settings...", "menu/project_settings.png", new ProjectSettingsListener(this));
        bar.add(menu);

        menu = new JMenu("Item");
        menu.addMenuListener(new RefreshOnMenuListener(this));
        propertiesItem = addItem(menu, "Properties...", "toolbar/tree/properties.gif", new EditorActionListener(this));
        removeMenuItem = addItem(menu, "Remove Item", "toolbar/tree/delete.gif", new DmActionListener(downloadTab));
        removeFilesMenuItem = addItem(menu, "Remove Item and Files", null, new ToolbarActionListener(downloadTab));
        menu.addSeparator();
        expandItem = addItem(menu, "Expand", null, new ExpandActionListener(this));
        collapseItem = addItem(menu, "Collapse", null, new CollapseActionListener(this));
        bar.add(menu);

        menu = new JMenu("View");
        menu.addMenuListener(new RefreshOnMenuSelectListener(this));
        showLogItem = new JCheckBoxMenuItem("Show Log", true);
        showLogItem.addActionListener(new ShowLogListener(this));
        menu.add(showLogItem);
        addItem(menu, "Clear Log", null, new ClearListener(this));
        addItem(menu, "Export Log...", null, new ExportListener(this));
        menu.addSeparator();
        zoomCheck = new JCheckBoxMenuItem("Zoomed Window");
        zoomCheck.addActionListener(new OptionToggleListener(this));
        menu.add(zoomCheck);
        bar.add(menu);

        menu = new JMenu("Tools");
        addItem(menu, "Preferences...", null, new PreferencesListener(this));
        bar.add(menu);

        menu = new JMenu("Window");
        addItem(menu, "Minimize", null, new SetStateListener(this));
        addItem(menu, "Bring All to Front", null, new ForwardActionListener(this));
        menu.addSeparator();
        addItem(menu, "VelnoBex", null, new MainWindowListener(this));
        bar.add(menu);

        menu = new JMenu("Help");
        addItem(menu, "Help", null, new HelpListener(this));
        menu.addSeparator();
        addItem(menu, "Buy", null, new BuyLinkListener(this));
        addItem(menu, "Support", null, new SupportLinkListener(this));
        addItem(menu, "Homepage", null, new HomepageListener(this));
        menu.addSeparator();
        addItem(menu, "About VelnoBex", null, new AboutListener(this));
        bar.add(menu);

        return bar;
    }

    private static JMenuItem addItem(JMenu menu, String text, String icon, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text);
        // Mac menus are text only, as in the project tree.
        if (icon != null && WCClass.getOsType() != 1) item.setIcon(new ImageIcon(WCClass.getImageUrl(icon)));
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    private JToolBar buildToolbar()
    {
        toolbar = new JToolBar();
        toolbar.setFloatable(false);
        newButton = addButton("New", "menu/new.png", new ActionRequestListener(this));
        openButton = addButton("Open", null, new QueueActionListener(this));
        saveButton = addButton("Save", null, new StateActionListener(this));
        toolbar.addSeparator();
        startButton = addButton("Start", "menu/start.png", new ReloadActionListener(this));
        pauseButton = addButton("Pause", "menu/pause.png", new PauseActionListener(this));
        stopButton = addButton("Stop", "menu/stop.png", new StopListener(this));
        toolbar.addSeparator();
        settingsButton = addButton("Project Settings", "menu/project_settings.png", new ProjectSettingsListener(this));
        browseButton = addButton("Browse", "menu/browse.png", new BrowseDownloadsListener(tree));
        toolbar.addSeparator();
        addButton("Log", null, new PauseListener(this));
        return toolbar;
    }

    private JButton addButton(String text, String icon, ActionListener listener)
    {
        JButton button = new JButton(text);
        if (icon != null) button.setIcon(new ImageIcon(WCClass.getImageUrl(icon)));
        // Clicking a button does not take the keyboard focus from the trees or the table.
        button.setFocusable(false);
        button.addActionListener(listener);
        toolbar.add(button);
        return button;
    }

    // ==============================================
    // Menu state
    // ==============================================

    /**
     * Enables the menu items and toolbar buttons by the session's state, with the rules of the
     * project tree's menu.
     */
    final void updateMenuState()
    {
        boolean loaded = session.projectLoaded;
        boolean running = session.running;
        // Idle means a loaded project with no download, link pass or printing; printing and
        // converting need it.
        boolean idle = loaded && !running && !session.scanning && !session.printing;

        newItem.setEnabled(!running);
        newButton.setEnabled(!running);
        openItem.setEnabled(!running);
        openButton.setEnabled(!running);
        saveItem.setEnabled(loaded);
        saveButton.setEnabled(loaded);
        saveAsItem.setEnabled(loaded);
        closeItem.setEnabled(loaded && !running);
        printAllItem.setEnabled(idle);
        printSelectedItem.setEnabled(idle);

        // Start is also the resume command for a paused run.
        boolean start = loaded && (!running || session.paused) && !session.scanning;
        boolean pause = loaded && running && !session.paused && !session.scanning;
        // Stop also ends a link pass or printing, matching stopDownload.
        boolean stop = loaded && (running || session.scanning || session.printing);
        startItem.setEnabled(start);
        startButton.setEnabled(start);
        pauseItem.setEnabled(pause);
        pauseButton.setEnabled(pause);
        stopItem.setEnabled(stop);
        stopButton.setEnabled(stop);
        convertItem.setEnabled(idle);
        browseItem.setEnabled(loaded);
        browseButton.setEnabled(loaded);
        settingsItem.setEnabled(loaded);
        settingsButton.setEnabled(loaded);

        // Item commands need a selection and no running download, the same rule removeItem checks
        // itself.
        boolean item = loaded && !running && downloadTab.getSelectedNode() != null;
        propertiesItem.setEnabled(item);
        removeMenuItem.setEnabled(item);
        removeFilesMenuItem.setEnabled(item);
        expandItem.setEnabled(loaded);
        collapseItem.setEnabled(loaded);
    }

    /** Same as updateMenuState. */
    static void refreshMenuState(MainFrame frame) { frame.updateMenuState(); }

    /** Same as updateMenuState. */
    final void updateMenuItems() { updateMenuState(); }

    /** Same as updateMenuState. */
    final void refreshMenus() { updateMenuState(); }

    /**
     * Disables the menus and toolbar while a modal dialog is up (the Mac menu bar stays live).
     * @param enabled false while the dialog shows
     */
    final void setControlsEnabled(boolean enabled)
    {
        JMenuBar bar = getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            bar.getMenu(i).setEnabled(enabled);
        }
        Component[] buttons = toolbar.getComponents();
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setEnabled(enabled);
        }
        // Enabling whole menus would turn every command on, so the per-command state is worked out
        // again.
        if (enabled) updateMenuState();
    }

    // ==============================================
    // Questions and messages
    // ==============================================

    /**
     * Asks a yes/no question.
     * @param question the question
     * @return true for yes
     */
    final boolean askConfirmation(String question)
    {
        return JOptionPane.showConfirmDialog(this, question, WCClass.getTitle(),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Same as askConfirmation. */
    final boolean confirm(String question) { return askConfirmation(question); }

    /** Same as askConfirmation. */
    final boolean askYesNo(String question) { return askConfirmation(question); }

    private void showMessage(String message)
    {
        JOptionPane.showMessageDialog(this, message, WCClass.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    // ==============================================
    // Status bar
    // ==============================================

    /**
     * Shows a text in one status cell.
     * @param text the text
     * @param code the cell: 8 files, 16 size, 32 message, 128 queued, 256 skipped, 512 errors,
     *             1024 transferred
     */
    final void showStatus(String text, int code)
    {
        for (int i = 0; i < cellCodes.length; i++)
        {
            // A code not in cellCodes changes no cell.
            if (cellCodes[i] == code)
            {
                // The name goes in front of the text; the message cell has an empty name.
                cells[i].setText(cellNames[i] + text);
            }
        }
    }

    /** Shows the browser's status text in the message cell. */
    final void setStatusText(String text) { showStatus(text, 32); }

    /**
     * The transfer meter.
     * @param bytes -1 when a run starts, -2 when it ends, else the bytes just read
     */
    final void updateMeter(int bytes)
    {
        if (bytes == -1)
        {
            // The rate is measured from the start of the run, not per call.
            meterStart = System.currentTimeMillis();
            meterBytes = 0;
            meter.setText(ProjectSession.formatSize(0, false, false) + "/s");
        }
        else if (bytes == -2)
        {
            meter.setText(" ");
        }
        else
        {
            meterBytes += bytes;
            long ms = System.currentTimeMillis() - meterStart;
            // Bytes per second over the whole run, kept in long: 50000 bytes after 2000 ms shows
            // 25000/s. Inside the first millisecond the raw count shows.
            meter.setText(ProjectSession.formatSize(ms > 0 ? meterBytes * 1000 / ms : meterBytes, false, false) + "/s");
        }
    }

    /**
     * Updates one row of the activity table.
     * @param url the URL column
     * @param size the size column
     * @param status the status column
     * @param row the worker's row
     * @param mask the columns to set: 1 URL, 2 size, 4 status
     */
    final void updateActivity(String url, String size, String status, int row, int mask)
    {
        // New rows get empty cells, which the renderers need.
        if (row >= activity.getRowCount())
        {
            // Rows are filled up to and including row, so a worker far down also gets the rows
            // above it.
            for (int i = activity.getRowCount(); i <= row; i++)
            {
                activity.setValueAt("", i, 0);
                activity.setValueAt("", i, 1);
                activity.setValueAt("", i, 2);
            }
            // The table is told of the new rows before their cells are set.
            activity.fireTableDataChanged();
        }
        if ((mask & 1) != 0) activity.setValueAt(url, row, 0);
        if ((mask & 2) != 0) activity.setValueAt(size, row, 1);
        if ((mask & 4) != 0) activity.setValueAt(status, row, 2);
    }

    // ==============================================
    // Title and log
    // ==============================================

    private void showTitle()
    {
        String title = WCClass.getTitle();
        if (session.projectLoaded) title += " - " + session.settings.projectName;
        setTitle(title);
    }

    /**
     * Clears the log pane and shows the title; the session then sends the new log.
     */
    final void updateTitle()
    {
        outputArea.setText("");
        showTitle();
    }

    /** Shows or hides the log pane. */
    final void toggleLog()
    {
        boolean show = !logPane.isVisible();
        logPane.setVisible(show);
        showLogItem.setSelected(show);
        // The split is laid out again before the divider goes back to 3/4, the same share as its
        // resize weight.
        rightSplit.revalidate();
        if (show) rightSplit.setDividerLocation(0.75);
    }

    /** Clears the log pane. */
    final void clearResults()
    {
        outputArea.setText("");
    }

    /** Writes the log pane to a file the user chooses. */
    final void exportResults()
    {
        JFileChooser chooser = new JFileChooser(settings.lastDirectory);
        chooser.setDialogTitle("Export Log");
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try
        {
            FileWriter out = new FileWriter(chooser.getSelectedFile());
            out.write(outputArea.getText());
            out.close();
        }
        catch (IOException e)
        {
            showMessage("The log could not be written to " + chooser.getSelectedFile() + ".");
        }
    }

    // ==============================================
    // Site tree
    // ==============================================

    private DefaultMutableTreeNode buildNode(PageItem item)
    {
        // The map entry is made first and dropped by the parent when the node is not added. This
        // keeps nodes holding only items that are in the tree.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeUserObject(item));
        nodes.put(item, node);
        for (PageItem child = item.child; child != null; child = child.next)
        {
            // only the types the project shows, with the items that lead to them
            DefaultMutableTreeNode shown = buildNode(child);
            if ((child.attrs & session.settings.showMode) != 0 || shown.getChildCount() > 0) node.add(shown);
            else nodes.remove(child);
        }
        return node;
    }

    /** Rebuilds the site tree from the session's items. */
    final void updateView()
    {
        nodes.clear();
        PageItem root = session.getRoot();
        ((DefaultTreeModel) downloadTab.getModel()).setRoot(root == null || !session.projectLoaded ? null : buildNode(root));
        // The top level is shown open.
        downloadTab.expandRow(0);
    }

    /**
     * Shows a changed item in the site tree.
     * @param all true to rebuild the whole tree
     * @param item the item whose state changed or that was added
     */
    final void itemChanged(boolean all, PageItem item)
    {
        // the project may keep the tree as it is until the run ends
        if (!all && session.running && session.settings.updateTree == 0) return;
        DefaultTreeModel model = (DefaultTreeModel) downloadTab.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(item);
        if (!all && node != null)
        {
            // An item already in the tree is only redrawn.
            model.nodeChanged(node);
            return;
        }
        DefaultMutableTreeNode parent = (item.parent == null) ? null : (DefaultMutableTreeNode) nodes.get(item.parent);
        // When the parent has no node, it was hidden for having no shown items; the new item may
        // now need its ancestors, so the whole tree is built again.
        if (all || parent == null)
        {
            updateView();
            return;
        }
        // An item of a hidden type is left out, and so are any children it already has.
        if ((item.attrs & session.settings.showMode) == 0) return;
        // a new item goes in at its place among its siblings
        int index = 0;
        // Hidden siblings have no nodes, so the count can pass the node count and is capped. With
        // three earlier siblings of which one is shown, the node goes at 1, the end.
        for (PageItem p = item.prev; p != null; p = p.prev) index++;
        // buildNode also adds the item's shown descendants.
        model.insertNodeInto(buildNode(item), parent, Math.min(index, parent.getChildCount()));
        if (parent == model.getRoot()) downloadTab.expandRow(0);
    }

    /**
     * Gets the item of the selected site tree node.
     * @return the item, or null
     */
    final PageItem getSelectedItem()
    {
        DefaultMutableTreeNode node = downloadTab.getSelectedNode();
        if (node == null) return null;
        return ((TreeUserObject) node.getUserObject()).item;
    }

    /** Expands the selected site tree node. */
    final void expand()
    {
        DefaultMutableTreeNode node = downloadTab.getSelectedNode();
        if (node != null) downloadTab.expandPath(new TreePath(node.getPath()));
    }

    /**
     * Shows the selected item's properties; title, URL and file name may be changed.
     */
    final void editItem()
    {
        PageItem item = getSelectedItem();
        if (item == null) return;

        PropertiesDialog dialog = new PropertiesDialog(this, true);
        dialog.title = item.title;
        dialog.url = item.url;
        dialog.fileName = item.localPath;
        // Every other state, the claimed state 4 among them, shows as not downloaded.
        switch (item.state)
        {
        case 2: dialog.status = "Downloaded"; break;
        case 3: dialog.status = "Error"; break;
        case 5: dialog.status = "Skipped"; break;
        default: dialog.status = "Not downloaded"; break;
        }
        dialog.fileSize = ProjectSession.formatSize(item.size, false, false);
        dialog.level = "" + item.depth;
        // the fields start locked; "Change properties" unlocks them
        dialog.enabled = false;
        dialog.changeSelected = true;
        dialog.transferData(false);
        dialog.show();
        // Nothing changes unless the dialog was changed and "Change properties" is still selected.
        if (!dialog.isChanged() || !dialog.changeSelected) return;

        item.title = dialog.title;
        item.url = dialog.url;
        item.localPath = dialog.fileName;
        session.projectDirty = true;
        ((DefaultTreeModel) downloadTab.getModel()).nodeChanged(downloadTab.getSelectedNode());
    }

    /**
     * Removes the selected item (not the root) from the project.
     * @param files true to delete its downloaded files too
     */
    final void removeItem(boolean files)
    {
        // The node is taken before the question, whose dialog could change the selection.
        DefaultMutableTreeNode node = downloadTab.getSelectedNode();
        PageItem item = getSelectedItem();
        // The root cannot be removed, and nothing is removed during a download.
        if (item == null || item == session.getRoot() || session.running) return;
        if (!askConfirmation(files ? "Do you want to remove the selected item and delete its downloaded files?"
                                   : "Do you want to remove the selected item from the project?"))
        {
            return;
        }
        session.removeItem(item, files);
        session.projectDirty = true;
        ((DefaultTreeModel) downloadTab.getModel()).removeNodeFromParent(node);
    }

    /** Prints the whole site tree. */
    final void printAll()
    {
        // Mode 2 prints all, mode 3 the selection; startDownload uses mode 0.
        new ProjectWorker(session, 2).start();
    }

    /** Prints the selected branch of the site tree. */
    final void printSelected()
    {
        new ProjectWorker(session, 3).start();
    }

    // ==============================================
    // Browser
    // ==============================================

    /**
     * Gets the page shown when there is nothing to show.
     * @return the blank page URL
     */
    static String getBlankPageUrl()
    {
        // The page is looked up beside this class, in package velnobex.
        return MainFrame.class.getResource("blank.html").toString();
    }

    /**
     * Shows the project's downloaded start page, else its start URL, else the blank page.
     * @param selectTab true to bring the browser tab to the front
     */
    final void goHome(boolean selectTab)
    {
        if (selectTab) tabs.setSelectedComponent(browser);
        // showCurrentItem posts showFile with the start page when it was downloaded
        if (!session.projectLoaded || !session.showCurrentItem())
        {
            // An empty first start URL falls back to the blank page.
            String start = session.projectLoaded ? session.settings.startUrls[0] : "";
            browser.navigate(start.length() > 0 ? start : getBlankPageUrl());
        }
    }

    /**
     * Shows a downloaded file in the browser tab, or in the system's browser when the project
     * says so.
     * @param path the local path
     */
    final void showFile(String path)
    {
        // The system's browser leaves the tabs as they are.
        if (session.settings.externalBrowser)
        {
            WCClass.openPath(path);
            return;
        }
        tabs.setSelectedComponent(browser);
        browser.navigate(path);
    }

    /** Shows the downloaded start page in the browser tab. */
    final void browseDownloads()
    {
        if (!session.showCurrentItem())
        {
            showMessage("Nothing has been downloaded yet.");
        }
    }

    // ==============================================
    // Download
    // ==============================================

    private void setProjectStatus(int status)
    {
        if (tree.currentNode == null) return;
        ((ProjectNodeData) tree.currentNode.getUserObject()).status = status;
        ((DefaultTreeModel) tree.getModel()).nodeChanged(tree.currentNode);
    }

    /** The project tree's status for the session's projectStatus: 4 -> 1, 1 -> 3, 2 -> 2, paused -> 4. */
    private int getProjectStatus()
    {
        // Paused counts only while a run is going on.
        if (session.running && session.paused) return 4;
        switch (session.settings.projectStatus)
        {
        case 4: return 1;
        case 1: return 3;
        case 2: return 2;
        default: return 0;
        }
    }

    /**
     * Starts a download, or resumes a paused one. The download type dialog shows when there is
     * something to resume.
     */
    final void startDownload()
    {
        if (!session.projectLoaded || session.scanning || session.printing) return;
        if (session.running)
        {
            // A paused run goes on in its workers; no new worker is started.
            if (session.paused)
            {
                session.paused = false;
                setProjectStatus(getProjectStatus());
                updateMenuState();
            }
            return;
        }
        // No run starts when the download type choice is cancelled.
        if (!session.selectMode()) return;
        new ProjectWorker(session, 0).start();
    }

    /** Same as startDownload. */
    final void startAction() { startDownload(); }

    /** Pauses the running download. */
    final void pauseDownload()
    {
        if (!session.running || session.paused) return;
        session.paused = true;
        setProjectStatus(getProjectStatus());
        updateMenuState();
    }

    /** Same as pauseDownload. */
    final void pauseAction() { pauseDownload(); }

    /** Stops the running download, link pass or printing. */
    final void stopDownload()
    {
        // Only flags are set here; the run and printing end in their own threads. Clearing paused
        // keeps Start from being offered as a resume meanwhile.
        session.cancelled = true;
        session.paused = false;
        session.printing = false;
    }

    /** Same as stopDownload. */
    final void stopAction() { stopDownload(); }

    /**
     * A run is starting: the project shows as downloading and the activity tab comes to the front.
     * @param flag unused
     */
    final void runStarted(boolean flag)
    {
        // Status 1 shows the project as downloading.
        setProjectStatus(1);
        tabs.setSelectedIndex(1);
    }

    /**
     * A run has finished: the project's node shows the result, a site tree kept as it was during
     * the run is rebuilt, and the project is saved.
     */
    final void runFinished()
    {
        setProjectStatus(getProjectStatus());
        // With updateTree 0, itemChanged skipped updates during the run, so the tree is built
        // again now.
        if (session.settings.updateTree == 0) updateView();
        // A project never saved to a file is not saved here.
        if (session.projectPath.length() > 0) session.saveProjectFile(session.projectPath);
    }

    // ==============================================
    // Projects
    // ==============================================

    /** Offers to save a changed project, or saves it at once when the preferences say so. */
    private void saveChanges()
    {
        // The question is skipped when the preferences say to save at once; a project without a
        // file still asks for one.
        if (session.projectLoaded && session.projectDirty &&
            (settings.autoSave || askConfirmation("Do you want to save the changes to the project?")))
        {
            saveProject(false);
        }
    }

    private void showProject()
    {
        // After a close this is "", so no project opens again at the next start.
        settings.lastProject = session.projectPath;
        // the counters shown were those of the project before
        for (int i = 0; i < cells.length; i++) cells[i].setText(" ");
        showTitle();
        updateView();
        updateMenuState();
    }

    /**
     * Makes a new project with the wizard (or, when it is turned off, the project settings),
     * saves it in its folder and adds it to the project tree. Cancel leaves everything as it was.
     */
    final void newProject()
    {
        if (session.running) return;

        FetchSettings project = new FetchSettings();
        project.reset();
        boolean ok;
        boolean startNow = false;
        // Bit 1 of wizardFlags chooses the wizard; "don't show again" clears it.
        if ((settings.wizardFlags & 1) != 0)
        {
            NewProjectWizard wizard = new NewProjectWizard(this, true, project, settings);
            wizard.show();
            ok = wizard.isFinished();
            if (ok && wizard.isHideWizardAgain()) settings.wizardFlags &= ~1L;
            startNow = ok && wizard.isStartDownloadNow();
        }
        else
        {
            OptionsPanel dialog = new OptionsPanel(this, project, false);
            dialog.show();
            ok = dialog.isAccepted();
        }
        // A cancel returns before anything is changed or saved.
        if (!ok) return;
        // The old project is saved before the session's settings are replaced.
        saveChanges();

        // the project file goes in the project's folder, named for its title
        session.settings = project;
        session.newProject();
        // With no destination folder the project goes in the user's home folder, which is made if
        // needed.
        String folder = project.destFolder.length() > 0 ? project.destFolder : System.getProperty("user.home");
        new File(folder).mkdirs();
        String file = new File(folder, project.projectName + ".wcj").getPath();
        if (session.saveProjectFile(file))
        {
            session.projectPath = file;
            tree.addOrUpdateProject(project.projectName, file);
        }
        else
        {
            showMessage("The project could not be saved to " + file + ".");
        }
        updateTitle();
        showProject();
        goHome(false);
        // The download starts only after the views show the new project.
        if (startNow) startDownload();
    }

    /** Same as newProject. */
    final void performAction() { newProject(); }

    /**
     * Opens a project as the user does: not while a download runs, and a changed project is
     * offered for saving first.
     * @param file the project file
     * @param selectTab true to bring the browser tab to the front
     * @return true if the project is open
     */
    final boolean openProject(String file, boolean selectTab)
    {
        if (session.running || session.scanning || session.printing)
        {
            showMessage("A download is running. Stop it before opening another project.");
            return false;
        }
        // The project already loaded is not read again.
        if (session.projectLoaded && file.equals(session.projectPath)) return true;
        saveChanges();
        if (!session.loadProjectFile(file))
        {
            showMessage("The project file " + file + " could not be opened.");
            return false;
        }
        // A project file not yet in the project tree is added to it.
        if (!tree.selectProject(file)) tree.addOrUpdateProject(session.settings.projectName, file);
        updateTitle();
        showProject();
        goHome(selectTab);
        return true;
    }

    /**
     * Loads a project without asking, or closes it for an empty file name; the project tree uses
     * it for a project it works on.
     * @param file the project file, or ""
     */
    final void loadProject(String file)
    {
        // No question and no running check: the caller has already decided.
        if (file.length() == 0)
        {
            session.closeProject();
        }
        else
        {
            session.loadProjectFile(file);
        }
        updateTitle();
        showProject();
    }

    /** File > Open Project: opens a project file the user chooses. */
    final void chooseProject()
    {
        FileDialog dialog = new FileDialog(this, "Open Project", FileDialog.LOAD);
        dialog.setFilenameFilter(new WcjFilenameFilter(this));
        dialog.setDirectory(settings.lastDirectory);
        dialog.setVisible(true);
        // The file is null when the dialog was cancelled.
        if (dialog.getFile() == null) return;
        openProject(new File(dialog.getDirectory(), dialog.getFile()).getPath(), true);
    }

    /**
     * Saves the project in its file; a project without one, or Save As, asks for the file.
     * @param saveAs true to ask for the file
     * @return true if saved
     */
    final boolean saveProject(boolean saveAs)
    {
        if (!session.projectLoaded) return false;
        String file = session.projectPath;
        if (saveAs || file.length() == 0)
        {
            JFileChooser chooser = new JFileChooser(session.settings.destFolder);
            chooser.setDialogTitle("Save Project");
            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("wcj");
            filter.setDescription("VelnoBex Projects");
            chooser.setFileFilter(filter);
            chooser.setSelectedFile(new File(session.settings.destFolder, session.settings.projectName + ".wcj"));
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return false;
            file = chooser.getSelectedFile().getPath();
            // The chosen name always ends in ".wcj".
            if (!file.endsWith(".wcj")) file += ".wcj";
        }
        if (!session.saveProjectFile(file))
        {
            showMessage("The project could not be saved to " + file + ".");
            return false;
        }
        // The path and the last project change only after a save that worked.
        session.projectPath = file;
        settings.lastProject = file;
        tree.addOrUpdateProject(session.settings.projectName, file);
        showTitle();
        return true;
    }

    /** Same as saveProject(false). */
    final void saveProject() { saveProject(false); }

    /** File > Close Project: closes the project, offering to save it first. */
    final void closeProject()
    {
        if (session.running) return;
        saveChanges();
        clearProject();
    }

    /** Closes the project without asking and clears the views. */
    final void clearProject()
    {
        session.closeProject();
        tree.selectProject("");
        // Mask 7 clears all three columns; the rows stay.
        for (int i = 0; i < activity.getRowCount(); i++) updateActivity("", "", "", i, 7);
        updateTitle();
        showProject();
        goHome(false);
    }

    /** Edits the loaded project's settings. */
    final void editProjectSettings()
    {
        if (!session.projectLoaded) return;
        // The running flag goes to the dialog, so settings can be edited during a download.
        OptionsPanel dialog = new OptionsPanel(this, session.settings, session.running);
        dialog.show();
        if (!dialog.isAccepted()) return;
        session.projectDirty = true;
        // A project with no file yet is not in the project tree, so there is nothing to rename.
        if (session.projectPath.length() > 0) tree.addOrUpdateProject(session.settings.projectName, session.projectPath);
        showTitle();
    }

    // ==============================================
    // Application
    // ==============================================

    /** Shows the About box. */
    final void showAbout()
    {
        new AboutDialog(this).show();
    }

    /** Edits the application settings and keeps them for the next run. */
    final void showPreferences()
    {
        DialogParent dialog = new DialogParent(this, settings);
        dialog.show();
        // Settings changed in a dialog that was not accepted are not saved.
        if (dialog.isAccepted()) settings.save();
    }

    /** Shows the help pages. */
    final void showHelp()
    {
        if (!WCClass.openHelp()) showMessage("The help pages could not be shown.");
    }

    /** Shows the window and brings it to the front. */
    final void forward()
    {
        setVisible(true);
        setState(Frame.NORMAL);
        toFront();
    }

    /**
     * Zooms the window.
     * @param level the window state: 0 normal, else the maximized bits
     */
    final void setZoom(int level)
    {
        setExtendedState(level);
    }

    /**
     * Gets ready to quit: stops a running download if the user agrees, offers to save the
     * project, and saves the settings and the project tree.
     * @return false if the user keeps the download running
     */
    final boolean saveOnQuit()
    {
        if (session.running || session.scanning || session.printing)
        {
            if (!askConfirmation("A download is running. Do you want to stop it and quit?")) return false;
            // Only the flags are set; quitting goes on.
            stopDownload();
        }
        saveChanges();

        // a zoomed window keeps the bounds it had before
        if ((getExtendedState() & MAXIMIZED_BOTH) == 0)
        {
            Rectangle r = getBounds();
            settings.x = r.x;
            settings.y = r.y;
            settings.width = r.width;
            settings.height = r.height;
        }
        settings.zoomEnabled = zoomCheck.isSelected();
        // Only the maximized bits are kept, which setZoom gives back to setExtendedState.
        if (settings.zoomEnabled) settings.zoomLevel = getExtendedState() & MAXIMIZED_BOTH;
        settings.save();
        tree.saveTree();
        return true;
    }

    /** Quits the program. */
    final void closeWindow()
    {
        if (!saveOnQuit()) return;
        dispose();
        // Ends every thread, running workers among them.
        System.exit(0);
    }

    /** Mac application menu: About. */
    final void macAbout() { showAbout(); }

    /** Mac application menu: Quit. */
    final void macQuit() { closeWindow(); }

    /** Mac application menu: Preferences. */
    final void macPreferences() { showPreferences(); }

    /** The window's close box quits. */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // With DO_NOTHING_ON_CLOSE, the call above leaves the window as it is; closeWindow
        // decides.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) closeWindow();
    }

    /**
     * Checks the trial and shows its state: inside the 15 days the day count shows in the status
     * bar, with a reminder to buy on the first run and every seventh day; past them, or when no
     * trial record can be kept, the user is told the trial is over and offered Buy.
     * @return false if the program must not go on
     */
    final boolean checkTrial()
    {
        // The 7-day reminder is asked first, since checkTrial records this run as the last use.
        boolean remind = WCClass.getWorkspace().isExpired();
        Zoom day = new Zoom(null);
        int result = WCClass.getWorkspace().checkTrial(day);
        // Index 0 is Buy, which showOptionDialog returns when Buy is chosen; Close is the default.
        String[] options = new String[] { "Buy", "Close" };
        // Results 1 and 2 are inside the trial; any other result ends it.
        if (result == 1 || result == 2)
        {
            trialLabel.setText("Trial day " + day.zoom + " of 15");
            if (remind)
            {
                if (JOptionPane.showOptionDialog(this,
                        "This is day " + day.zoom + " of the 15-day trial.",
                        WCClass.getTitle(), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, options, options[1]) == 0)
                {
                    new BuyLinkListener(this).actionPerformed(null);
                }
            }
            return true;
        }
        if (JOptionPane.showOptionDialog(this,
                "The trial period is over.",
                WCClass.getTitle(), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                null, options, options[1]) == 0)
        {
            new BuyLinkListener(this).actionPerformed(null);
        }
        // The caller must not go on.
        return false;
    }

    // data members

    /** application settings; also the session's listener */
    ProgressListener settings;

    /** the session: engine and loaded project */
    ProjectSession session;

    /** tree of all projects */
    ProjectTree tree;

    /** site tree of the loaded project */
    DownloadTab downloadTab;

    /** browser and activity tabs */
    JTabbedPane tabs;

    /** the integrated browser */
    BrowserPanel browser;

    /** the log pane */
    NoWrapTextPane outputArea;

    /** the zoom option */
    JCheckBoxMenuItem zoomCheck;

    private JScrollPane logPane;
    private JSplitPane rightSplit;
    private JCheckBoxMenuItem showLogItem;
    private JToolBar toolbar;

    /** rows of the activity table */
    private UrlTableModel activity;

    /** site tree node of each shown item */
    private Hashtable nodes = new Hashtable();

    /** status cells, one per code */
    private JLabel[] cells;
    /**
     * Parallel to cellNames, with each code at most once; index 2 is the message cell, placed
     * first in the status bar.
     */
    private static final int[] cellCodes = { 8, 16, 32, 128, 256, 512, 1024 };
    private static final String[] cellNames = { "Files: ", "Size: ", "", "Queued: ", "Skipped: ", "Errors: ", "Transferred: " };

    /** transfer meter */
    private JLabel meter;
    private long meterStart;
    private long meterBytes;

    /** trial day count */
    private JLabel trialLabel;

    private JMenuItem newItem, openItem, saveItem, saveAsItem, closeItem, printAllItem, printSelectedItem;
    private JMenuItem startItem, pauseItem, stopItem, convertItem, browseItem, settingsItem;
    private JMenuItem propertiesItem, removeMenuItem, removeFilesMenuItem, expandItem, collapseItem;
    private JButton newButton, openButton, saveButton, startButton, pauseButton, stopButton, settingsButton, browseButton;
}
