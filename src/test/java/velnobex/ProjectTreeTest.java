/*
 * Tests that drive the project tree inside a real MainFrame built on a ProjectSession. Before each
 * test, the saved tree file is deleted and a fresh window is built; after the test, the window is
 * disposed. Helpers build a nested folder tree or a saved one-file project, and dump() turns a
 * tree into a string so shapes can be compared. Confirmation dialogs are answered by a thread from
 * MainFrameTest.answer, which each test joins after the action so that its asserts see the
 * finished result.
 */
package velnobex;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project tree's menu and its file, through the main window as the program builds it.
 */
public class ProjectTreeTest
{
    /**
     * Folder shared by every test, made once; the project files and downloads live here.
     */
    static File home;
    /**
     * Frame and session are replaced before each test; they are static so the static helpers can
     * reach them.
     */
    static MainFrame frame;
    static ProjectSession session;
    /**
     * Boxed dialog answers, handed to MainFrameTest.answer to be given in turn.
     */
    static final Integer YES = Integer.valueOf(JOptionPane.YES_OPTION);
    static final Integer NO = Integer.valueOf(JOptionPane.NO_OPTION);

    @BeforeClass
    public static void makeHome() throws Exception
    {
        home = MainFrameTest.newHome("pthome");
    }

    @Before
    public void makeWindow()
    {
        // The tree file's name depends on WCClass.getOsType(): 1 gives "VelnoBex.wcpl", any other
        // value "jwc.wcpl". The same name is checked after saveTree.
        new File(WCClass.getAppHome(), WCClass.getOsType() != 1 ? "jwc.wcpl" : "VelnoBex.wcpl").delete();
        session = new ProjectSession();
        frame = new MainFrame(session);
    }

    @After
    public void closeWindow()
    {
        frame.dispose();
    }

    static void select(DefaultMutableTreeNode node)
    {
        // The tree actions below are called after a select, so that they work on the chosen node.
        frame.tree.setSelectionPath(new TreePath(node.getPath()));
    }

    static DefaultMutableTreeNode root()
    {
        return (DefaultMutableTreeNode) frame.tree.getModel().getRoot();
    }

    /** The tree as text: name, file and status of each node, children in braces. */
    static String dump(DefaultMutableTreeNode node)
    {
        ProjectNodeData d = (ProjectNodeData) node.getUserObject();
        // A folder named "New Folder" with an empty file and status 0 prints as "0:New
        // Folder,,0{", the form checked in the save test.
        String s = d.type + ":" + d.name + "," + d.file + "," + d.status + "{";
        // Children are printed depth first and in order, so two equal dumps mean the same shape,
        // order and data.
        for (int i = 0; i < node.getChildCount(); i++) s += dump((DefaultMutableTreeNode) node.getChildAt(i));
        return s + "}";
    }

    /** A folder holding a project and a folder with a project. */
    static DefaultMutableTreeNode makeNestedTree()
    {
        // The root starts empty, so the first folder becomes child 0.
        select(root());
        ProjectTree.addFolder(frame.tree, null);
        DefaultMutableTreeNode outer = (DefaultMutableTreeNode) root().getChildAt(0);
        select(outer);
        frame.tree.addOrUpdateProject("A", new File(home, "a.wcj").getPath());
        // Selecting outer again puts the second folder inside it, beside A. The dump check expects
        // B, with status 2, inside that inner folder.
        select(outer);
        ProjectTree.addFolder(frame.tree, null);
        frame.tree.addOrUpdateProject("B", new File(home, "b.wcj").getPath());
        ((ProjectNodeData) frame.tree.currentNode.getUserObject()).status = 2;
        return outer;
    }

    /** A saved project with one downloaded file, loaded and in the tree. */
    static File makeProject(File download) throws Exception
    {
        // Settings are reset so that a second call in one test starts from the same state.
        session.settings.reset();
        session.settings.projectName = "Site";
        session.settings.destFolder = home.getPath();
        session.newProject();
        download.createNewFile();
        PageItem item = session.insertFile(session.getRoot());
        item.url = "http://127.0.0.1:1/" + download.getName();
        item.localPath = download.getPath();
        // The item is marked as downloaded with a local file, so deleting the project can offer to
        // remove that file.
        item.state = 2;
        File file = new File(home, "site.wcj");
        // Saving must succeed, or later tests would act on a missing file.
        assertTrue(session.saveProjectFile(file.getPath()));
        session.projectPath = file.getPath();
        // The new node becomes current, which the new-folder test relies on.
        frame.tree.addOrUpdateProject("Site", file.getPath());
        return file;
    }

    @Test
    public void treeIsSavedAndLoadedWithNestedFolders()
    {
        makeNestedTree();
        String before = dump(root());
        assertTrue(frame.tree.saveTree());
        assertTrue(new File(WCClass.getAppHome(), WCClass.getOsType() != 1 ? "jwc.wcpl" : "VelnoBex.wcpl").isFile());

        // A second tree on the same frame reads the file back, and its dump must match the one
        // taken before saving.
        ProjectTree loaded = new ProjectTree(frame);
        assertTrue(loaded.loadTree());
        assertEquals(before, dump((DefaultMutableTreeNode) loaded.getModel().getRoot()));
        assertTrue(before.indexOf("0:New Folder,,0{1:A") != -1);
        assertTrue(before.indexOf("{1:B," + new File(home, "b.wcj").getPath() + ",2{}}") != -1);
    }

    @Test
    public void newFolderLeavesTheLoadedProjectCurrent() throws Exception
    {
        makeProject(new File(home, "f.html"));
        DefaultMutableTreeNode project = frame.tree.currentNode;
        ProjectTree.addFolder(frame.tree, null);
        // The new folder goes beside the project at the root, so there are two children.
        assertEquals(2, root().getChildCount());
        assertSame(project, frame.tree.currentNode);
        // a starting run marks the project's node
        frame.runStarted(true);
        // After runStarted(true), the project's node must have status 1.
        assertEquals(1, ((ProjectNodeData) project.getUserObject()).status);
    }

    @Test
    public void deleteFolderRemovesOnlyItsLinks() throws Exception
    {
        new File(home, "a.wcj").createNewFile();
        DefaultMutableTreeNode outer = makeNestedTree();
        select(outer);
        Thread answer = MainFrameTest.answer(YES);
        ProjectTree.deleteFolderAction(frame.tree, null);
        answer.join();
        assertEquals(0, root().getChildCount());
        // a.wcj was created first, so its survival shows that only the tree link went.
        assertTrue(new File(home, "a.wcj").isFile());
    }

    @Test
    public void deleteProjectFromTreeKeepsItsFile() throws Exception
    {
        File file = makeProject(new File(home, "page.html"));
        Thread answer = MainFrameTest.answer(YES);
        ProjectTree.deleteProjectFromTreeAction(frame.tree, null);
        answer.join();
        assertEquals(0, root().getChildCount());
        assertTrue(file.isFile());
        assertFalse(session.projectLoaded);
    }

    @Test
    public void deleteProjectFileWithAndWithoutDownloads() throws Exception
    {
        File download = new File(home, "kept.html");
        File file = makeProject(download);
        // The first YES confirms the delete; NO declines removing the download, which then stays.
        Thread answer = MainFrameTest.answer(new Object[] { YES, NO });
        ProjectTree.deleteProjectFileAction(frame.tree, null);
        answer.join();
        assertFalse(file.exists());
        assertTrue(download.exists());
        assertEquals(0, root().getChildCount());

        download = new File(home, "gone.html");
        file = makeProject(download);
        // A second YES also removes the downloaded file.
        answer = MainFrameTest.answer(new Object[] { YES, YES });
        ProjectTree.deleteProjectFileAction(frame.tree, null);
        answer.join();
        assertFalse(file.exists());
        assertFalse(download.exists());
        assertEquals(0, root().getChildCount());
        assertFalse(session.projectLoaded);
    }

    @Test
    public void projectSettingsOpensTheSelectedProjectFirst() throws Exception
    {
        File file = makeProject(new File(home, "p.html"));
        // The project is unloaded, so the settings action must open the selected project first.
        frame.clearProject();
        select((DefaultMutableTreeNode) root().getChildAt(0));
        // "close" shuts the options dialog; seenDialog records which dialog was shown.
        Thread answer = MainFrameTest.answer("close");
        ProjectTree.projectSettingsAction(frame.tree, null);
        answer.join();
        assertEquals(file.getPath(), session.projectPath);
        assertSame(OptionsPanel.class, MainFrameTest.seenDialog);
    }

    @Test
    public void enterOpensTheSelectedProject() throws Exception
    {
        File file = makeProject(new File(home, "start.html"));
        frame.clearProject();
        // Tab 1 is chosen first; after Enter, the browser must be the selected tab.
        frame.tabs.setSelectedIndex(1);
        select((DefaultMutableTreeNode) root().getChildAt(0));
        ProjectTree.handleEnterKey(frame.tree, new KeyEvent(frame.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertTrue(session.projectLoaded);
        assertEquals(file.getPath(), session.projectPath);
        assertSame(root().getChildAt(0), frame.tree.currentNode);
        assertSame(frame.browser, frame.tabs.getSelectedComponent());
    }
}
