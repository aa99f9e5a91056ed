package velnobex;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The site tree of the loaded project. Each node holds a TreeUserObject with its PageItem and is
 * drawn by TreeIconRenderer. Its commands go to the main window.
 */
final class DownloadTab extends JTree {
   private final MainFrame frame;

   DownloadTab(MainFrame frame) {
      // The model starts with a null root, so the tree is empty until a project's root is set on
      // it.
      super(new DefaultTreeModel(null));
      this.frame = frame;
      // Only one node can be selected, so getSelectedNode and every command act on a single item.
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setShowsRootHandles(true);
      setCellRenderer(new TreeIconRenderer(this));
      addKeyListener(new KeyPressedListener(this));
   }

   /**
    * Gets the selected node.
    * @return the selected node, or null
    */
   final DefaultMutableTreeNode getSelectedNode() {
      // There is no path when nothing is selected.
      TreePath path = getSelectionPath();
      if (path == null) return null;
      return (DefaultMutableTreeNode) path.getLastPathComponent();
   }

   /** Shows the selected item's properties. */
   final void editItem() { frame.editItem(); }

   /** Removes the selected item, keeping its files. */
   final void removeItem() { frame.removeItem(false); }

   /** Removes the selected item and its files. */
   final void removeItemAndFiles() { frame.removeItem(true); }

   /** Stops the download. */
   final void stop() { frame.stopDownload(); }

   /** Brings the main window to the front. */
   final void forward() { frame.forward(); }

   /** Rebuilds the tree from the project. */
   final void update() { frame.updateView(); }

   /** Stops the download. */
   final void close() { frame.stopDownload(); }

   /** Stops the download. */
   final void onFinishPressed() { frame.stopDownload(); }

   /**
    * Enter shows the selected item's properties; Delete removes it.
    */
   static void keyPressed(DownloadTab tab, KeyEvent evt) {
      // Only Enter and Delete are handled. Delete goes through removeItem, so the item's files
      // stay on disk.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         tab.editItem();
      } else if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
         tab.removeItem();
      }
   }
}
