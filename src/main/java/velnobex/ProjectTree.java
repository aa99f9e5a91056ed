/*
 * Shows the user's projects as a Swing tree of folders and project entries under one root, saves
 * that tree to a settings file in the application home, and passes tree gestures and context-menu
 * commands on to the main window. loadTree reads the file line by line and keeps track of the open
 * folder, which becomes the parent of each new node; saveTree writes the same tags back by walking
 * the tree depth-first. Each node's ProjectNodeData user object holds its kind, name, file and
 * status, and the node operations read only the first selected node. currentNode marks the active
 * project, and setCurrentNode keeps the one before it so refreshNodes can repaint both rows. The
 * static helpers take the tree as ref and hold the popup, double-click, Enter-key and menu logic;
 * showContextMenu dereferences projectManager, so that field must be set before the menu can open.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

// Node types used in ProjectNodeData.type: 0 = folder, 1 = project, 2 = "All Projects" root
public final class ProjectTree extends JTree 
{
   /**
    * Receives every project-level request (open, load, clear, download control, settings) that
    * this tree cannot handle itself.
    */
   private MainFrame mainWindow;
   /**
    * Null after construction and assigned from outside; the event helpers read its running,
    * paused, scanning and projectLoaded flags, and deleteProject uses it to remove downloads.
    */
   ProjectSession projectManager;
   
   /**
    * Directory of the settings file, taken from the application home at construction.
    */
   private String rootDir;
   /**
    * File name under rootDir that loadTree reads and saveTree rewrites; it depends on the OS type
    * reported by WCClass.
    */
   private String settingsFileName;
   /**
    * Display name of the root; loadTree overwrites it from the file's ALL_PROJECTS line, and
    * writeNode writes it only when the root node has no data.
    */
   private String rootName;
   
   /**
    * Node of the active project. It is set when a project is added or selected by file and cleared
    * when that project is deleted; openSelectedFile and deleteProject compare nodes against it by
    * identity.
    */
   DefaultMutableTreeNode currentNode;
   /**
    * Value of currentNode before the last setCurrentNode, kept only so refreshNodes can repaint
    * the row that lost the current mark.
    */
   private DefaultMutableTreeNode previousNode;
   
   // ==============================================
   // Popup menu
   // ==============================================
   private JPopupMenu contextMenu;

   private JMenuItem newProjectItem;
   private JMenuItem newFolderItem;
   private JMenuItem deleteProjectFromTreeItem;
   private JMenuItem deleteProjectFileItem;
   private JMenuItem deleteFolderItem;
   private JMenuItem browseDownloadsItem;
   private JMenuItem startDownloadItem;
   private JMenuItem pauseDownloadItem;
   private JMenuItem stopDownloadItem;
   private JMenuItem projectSettingsItem;
   private JMenuItem propertiesItem;

   // ==============================================
   public ProjectTree(MainFrame mainWindow)
   {
      super();

      this.mainWindow = mainWindow;
      projectManager = null;

      currentNode = null;
      previousNode = null;

      // The settings file's location and name are fixed here, so loadTree and saveTree always use
      // the same file.
      rootDir = WCClass.getAppHome();
      if(WCClass.getOsType() != 1) settingsFileName = "jwc.wcpl";
      else                      settingsFileName = "VelnoBex.wcpl";

      rootName = "All Projects";
        
      // Set tree control properties
      setEditable(false);

      // Single selection means getSelectedNodes returns at most one node, which is why the node
      // operations look only at element 0.
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setShowsRootHandles(true);

      // Set Cell renderer
      setCellRenderer(new ProjectTreeCellRenderer(this));

      // Set Root node
      DefaultMutableTreeNode rootNode;
      // The default JTree model comes with sample children; they are removed and the model gets a
      // new root whose data has type 2, so the root always carries ProjectNodeData.
      DefaultTreeModel model = (DefaultTreeModel)treeModel;
      rootNode = (DefaultMutableTreeNode)model.getRoot();
      rootNode.removeAllChildren();
      
      ProjectNodeData nodeData = new ProjectNodeData(this, 2,
                                                     rootName);
      model.setRoot(new DefaultMutableTreeNode(nodeData));
      setShowsRootHandles(true);
      // reload makes the view show the replaced root at once.
      model.reload();

      // ==============================================
      // Popup menu
      // ==============================================
      try {
         this.contextMenu = new JPopupMenu();

         // A heavyweight popup can show on top of heavyweight components next to the tree, which a
         // lightweight popup would be drawn beneath.
         contextMenu.setLightWeightPopupEnabled(false);

         newProjectItem = new JMenuItem("New Project...");
         // Menu icons are set only when the OS type is not 1; on type 1 every item is plain text.
         if(WCClass.getOsType() != 1) newProjectItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/new.png")));
         newProjectItem.addActionListener(new WorkspaceActionListener(this));
         contextMenu.add(newProjectItem);

         newFolderItem = new JMenuItem("New Folder");
         if(WCClass.getOsType() != 1) newFolderItem.setIcon(new ImageIcon(WCClass.getImageUrl("toolbar/empty.gif")));
         newFolderItem.addActionListener(new PanelActionListener(this));
         contextMenu.add(newFolderItem);
         
         contextMenu.addSeparator();
         
         deleteProjectFromTreeItem = new JMenuItem("Delete Project From the Tree");
         if(WCClass.getOsType() != 1) deleteProjectFromTreeItem.setIcon(new ImageIcon(WCClass.getImageUrl("toolbar/empty.gif")));
         deleteProjectFromTreeItem.addActionListener(new SettingsCancelListener(this));
         contextMenu.add(deleteProjectFromTreeItem);

         deleteProjectFileItem = new JMenuItem("Delete Project File");
         if(WCClass.getOsType() != 1) deleteProjectFileItem.setIcon(new ImageIcon(WCClass.getImageUrl("toolbar/empty.gif")));
         deleteProjectFileItem.addActionListener(new DeleteProjectFileAction(this));
         contextMenu.add(deleteProjectFileItem);

         deleteFolderItem = new JMenuItem("Delete Folder");
         if(WCClass.getOsType() != 1) deleteFolderItem.setIcon(new ImageIcon(WCClass.getImageUrl("toolbar/tree/delete.gif")));
         deleteFolderItem.addActionListener(new DeleteFolderAction(this));
         contextMenu.add(deleteFolderItem);

         contextMenu.addSeparator();
         
         browseDownloadsItem = new JMenuItem("Browse Downloaded Files");
         if(WCClass.getOsType() != 1) browseDownloadsItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/browse.png")));
         browseDownloadsItem.addActionListener(new BrowseDownloadsListener(this));
         contextMenu.add(browseDownloadsItem);

         contextMenu.addSeparator();
         
         startDownloadItem = new JMenuItem("Start Download");
         if(WCClass.getOsType() != 1) startDownloadItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/start.png")));
         startDownloadItem.addActionListener(new StartDownloadListener(this));
         contextMenu.add(startDownloadItem);

         pauseDownloadItem = new JMenuItem("Pause Download");
         if(WCClass.getOsType() != 1) pauseDownloadItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/pause.png")));
         pauseDownloadItem.addActionListener(new ForwardingActionListener(this));
         contextMenu.add(pauseDownloadItem);

         stopDownloadItem = new JMenuItem("Stop Download");
         if(WCClass.getOsType() != 1) stopDownloadItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/stop.png")));
         stopDownloadItem.addActionListener(new SettingsActionListener(this));
         contextMenu.add(stopDownloadItem);

         contextMenu.addSeparator();
         
         projectSettingsItem = new JMenuItem("Project Settings...");
         if(WCClass.getOsType() != 1) projectSettingsItem.setIcon(new ImageIcon(WCClass.getImageUrl("menu/project_settings.png")));
         projectSettingsItem.addActionListener(new ProjectSettingsAction(this));
         contextMenu.add(projectSettingsItem);
         
         propertiesItem = new JMenuItem("Properties...");
         if(WCClass.getOsType() != 1) propertiesItem.setIcon(new ImageIcon(WCClass.getImageUrl("toolbar/tree/properties.gif")));
         propertiesItem.addActionListener(new PropertiesAction(this));
         contextMenu.add(propertiesItem);
      }
      catch(Exception e) { }

      // The mouse and key listeners are given this tree, so popup, double-click and Enter handling
      // act on this instance.
      addMouseListener(new PopupMouseListener(this));
      addKeyListener(new KeyPressForwarder(this));
   }

   // ==============================================
   private DefaultMutableTreeNode getRootNode()
   {
      // The root is always read from the live model, so it reflects any later setRoot.
      DefaultMutableTreeNode rootNode;
      DefaultTreeModel model = (DefaultTreeModel)treeModel;
      rootNode = (DefaultMutableTreeNode)model.getRoot();
      return rootNode;
   }

   // ==============================================
   // Returns the new node
   // ==============================================
   private DefaultMutableTreeNode addNode(ProjectNodeData nodeData,
                                          DefaultMutableTreeNode insertAfter)
   {   
      // A null parent yields null, so callers must check the result before selecting it.
      if(insertAfter == null)
      {
         return null;
      }
      
      setShowsRootHandles(true);
            
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodeData);    
      // add puts the node at the end of the parent's children and does not notify the model;
      // callers such as addOrUpdateProject and addFolder reload the parent so the view catches up.
      insertAfter.add(newNode);

      return newNode;
   }

   // ==============================================
   public final void addOrUpdateProject(String projectName, 
                                        String projectFile)
   {
      DefaultMutableTreeNode node = null;      
      DefaultMutableTreeNode parentNode = null;
      DefaultMutableTreeNode rootNode = getRootNode();      
      // Projects are matched by file path, ignoring case; a match keeps its place in the tree and
      // only its display name is updated.
      if((node = findNodeByFile(rootNode, projectFile)) == null)
      {
         ProjectNodeData npd = new ProjectNodeData(this);
         npd.type = 1;
         npd.name = projectName;
         npd.file = projectFile;         
         // A new project entry starts with status 0 and goes where getInsertionParent points:
         // beside a selected project, inside a selected folder, or under the root.
         npd.status = 0;   
         
         parentNode = getInsertionParent();
         node = addNode(npd, parentNode);
      }
      else
      {
         ProjectNodeData npd = (ProjectNodeData)node.getUserObject();
         if(npd != null)
         {
            npd.name = projectName;
         }
         parentNode = (DefaultMutableTreeNode)node.getParent();
      }
      
      if(parentNode != null)
      {
         // Reloading the parent redraws its subtree; this covers the node added by addNode, which
         // did not notify the model.
         reloadNode(parentNode);
      }
        
      if(node != null)
      {
         selectNode(node);
      }
      
      // The node becomes the active project, and refreshNodes then repaints both the old and the
      // new current rows.
      setCurrentNode(node);
      refreshNodes();
   }

   // ==============================================
   private void reloadNode(DefaultMutableTreeNode node)
   {
      DefaultTreeModel model = (DefaultTreeModel)treeModel;
      // reload(node) fires a structure change for that node's subtree only, which collapses its
      // expanded descendants.
      model.reload(node);
   }

   // ==============================================
   private DefaultMutableTreeNode findNodeByFile(DefaultMutableTreeNode root, String file)
   {
      // Search runs depth-first in pre-order and returns the first project whose file matches,
      // ignoring case; a project with an empty file never matches. For example "C:\Sites\a.wcp"
      // matches a stored "c:\sites\A.WCP".
      ProjectNodeData npd = (ProjectNodeData)root.getUserObject();
      if(npd == null || npd.type == 1)
      {
         if(npd.file.length() > 0)
         {
            if(npd.file.compareToIgnoreCase(file) == 0)
            {
               return root;
            }
         }
      }

      DefaultMutableTreeNode node = null;
      DefaultMutableTreeNode foundNode = null;
      for(int i = 0; i < root.getChildCount(); i++)           
      {
         // Each child is searched in full before the next one, so a project earlier in tree order
         // wins when two entries share a file.
         if((node = (DefaultMutableTreeNode)root.getChildAt(i)) != null)
         {
            foundNode = findNodeByFile(node, file);
            if(foundNode != null)
            {
               return foundNode;
            }
         }
      }

      return null;
   }

   // ==============================================
   private void selectNode(DefaultMutableTreeNode node)
   {      
      TreePath path = new TreePath(node.getPath());
      // setSelectionPath replaces the single selection and fires selection events; scrolling
      // afterwards brings the node into view even inside a collapsed folder, because JTree expands
      // the path.
      setSelectionPath(path);        
      scrollPathToVisible(path);
   }

   // ==============================================
   private DefaultMutableTreeNode getInsertionParent()
   {      
      Vector selectedNodes = null;
      DefaultMutableTreeNode rootNode = getRootNode();

      selectedNodes = getSelectedNodes();

      // With nothing selected, new entries go directly under the root.
      if(selectedNodes.size() == 0)   return rootNode;
         
      DefaultMutableTreeNode insertAfter;
      insertAfter = (DefaultMutableTreeNode)selectedNodes.get(0);

      if(insertAfter == null)
      {
         return rootNode;
      }
      
      DefaultMutableTreeNode parentNode;
      ProjectNodeData nodeData = (ProjectNodeData)insertAfter.getUserObject();
      // A selected project puts the new entry beside it, under its parent; a selected folder, the
      // root, or a node with no data, receives the entry as a child.
      if(nodeData != null && nodeData.type == 1)
      {
         parentNode = (DefaultMutableTreeNode)insertAfter.getParent();
      }
      else
      {
         parentNode = insertAfter;
      }      
      return parentNode;
   }

   // ==============================================
   public final boolean loadTree()
   {
      try
      {
         File file; 
         RandomAccessFile rafile;
         
         // The file is opened read-only, so a missing file throws and loadTree returns false with
         // the tree left as it was.
         file = new File(rootDir, settingsFileName);
         rafile = new RandomAccessFile(file, "r");
         
         Workspace wscurr = new Workspace();
         Workspace wsend = new Workspace();

         // Lines are acted on only between an ALL_PROJECTS start line and its closing line;
         // anything before is ignored and reading stops at the closing line.
         boolean inAllProjects = false;

         // currNode is the parent for entries being read: a FOLDER line moves it down into the new
         // folder and a closing FOLDER line moves it back up, so nesting in the file becomes
         // nesting in the tree.
         DefaultMutableTreeNode currNode = getRootNode();

         String line;
         String strword;         
         while((line = rafile.readLine()) != null)
         {
            if(line.endsWith(WCClass.getNewline()))
            {
               // readLine already strips a trailing line break; this extra strip and the trim
               // clear any leftover newline text and surrounding blanks before the line is
               // tokenised.
               line = line.substring(0, line.length() - WCClass.getNewline().length());
            }                  
            line = line.trim();
      
            // Both cursors are reset for each line so nextToken starts at column 0; afterwards
            // wsend.zoom is the index just past the tag, and attribute searches begin there.
            wscurr.zoom.zoom = 0;
            wsend.zoom.zoom = 0;
            // The first word decides the line's meaning. For the line <PROJECT name="Site"
            // file="s.wcp" status="1"/> it is "<PROJECT", and wsend.zoom becomes 8.
            strword = nextToken(line, wscurr.zoom, wsend.zoom);
      
            if(strword.compareToIgnoreCase("<ALL_PROJECTS") == 0)
            {
               inAllProjects = true;
               // The root name is kept in rootName only; the root node's own data is not changed
               // here.
               rootName = extractAttribute(line, wsend.zoom.zoom, "name=");
            }
            else if(strword.compareToIgnoreCase("</ALL_PROJECTS>") == 0)
            {
               inAllProjects = false;
               break;
            }
            else if(inAllProjects)
            {
               if(strword.compareToIgnoreCase("<FOLDER") == 0)
               {
                  ProjectNodeData np = new ProjectNodeData(this);
                  np.type = 0;
                  np.name = extractAttribute(line, wsend.zoom.zoom, "name=");
                  np.file = "";
                  np.status = 0;         
                  // The folder is added under the current parent and then becomes the parent for
                  // the lines that follow, until its closing line.
                  currNode = addNode(np, currNode);
               }
               else if(strword.compareToIgnoreCase("</FOLDER>") == 0)
               {
                  currNode = (DefaultMutableTreeNode)currNode.getParent();
               }
               else if(strword.compareToIgnoreCase("<PROJECT") == 0)
               {
                  ProjectNodeData np = new ProjectNodeData(this);
                  np.type = 1;
                  np.name = extractAttribute(line, wsend.zoom.zoom, "name=");
                  // Each attribute is searched for separately from the end of the tag, so the
                  // attributes may appear in any order; one that is missing gives "".
                  np.file = extractAttribute(line, wsend.zoom.zoom, "file=");
                  
                  String status = extractAttribute(line, wsend.zoom.zoom, "status=");
                  // A missing status attribute stands for status 0; otherwise the quoted text must
                  // parse as an int, or an exception makes loadTree return false.
                  if(status == "") np.status = 0;
                  else np.status = Integer.parseInt(status);                           
                  
                  // Project entries never become the parent, so lines after a PROJECT line stay at
                  // the same level.
                  addNode(np, currNode);
               }            
            }
         }

         if(getRootNode() != null)
         {
            // The whole loaded tree is expanded so every folder's projects are visible at once.
            expandAll(getRootNode());
         }

         rafile.close();
      }
      catch(Exception e)
      {
         // Any failure (missing file, bad status number, unbalanced closing FOLDER lines) returns
         // false; nodes added before the failure stay in the tree.
         return false;
      }

      return true;
   }

   // ==============================================
   private static String nextToken(String line, Zoom beg, Zoom end)
   {
      String strword = null;

      // A start outside the line, including any start on an empty line, gives "" without moving
      // either cursor.
      if(beg.zoom < 0 || beg.zoom > line.length() - 1)
      {
         return "";
      }
   
      char cc;
      int linelen = line.length();
   
      // Strip off front blanks and tabs
      int zzi = beg.zoom;
      // Leading spaces, tabs, CR and LF are skipped; if the line is blank from the start onward,
      // zzi ends on the last character.
      cc = line.charAt(zzi);
      while(true)
      {
         if(cc != ' ' && cc != '\t' && cc != '\n' && cc != '\r') break;
         zzi++;
         if(zzi > linelen - 1) break;
         cc = line.charAt(zzi);
      }
      int wordBeg = zzi;
   
      // Get token
      cc = line.charAt(zzi);
      // The token runs up to the next whitespace character or the end of the line. For "  <FOLDER
      // name" from 0 it is "<FOLDER", with beg set to 2 and end to 9.
      while(true)
      {
         if(cc == ' ' || cc == '\t' || cc == '\n' || cc == '\r') break;
         zzi++;
         if(zzi > linelen - 1) break;
         cc = line.charAt(zzi);
      }
      // A token is returned only when at least one character was consumed; otherwise the cursors
      // keep their old values and "" comes back.
      if(zzi > wordBeg)
      {
         strword = line.substring(wordBeg, zzi);
         beg.zoom = wordBeg;
         end.zoom = zzi;
      }
      else
      {
         strword = "";
      }   
   
      return strword;
   }

   // ==============================================
   private static String extractAttribute(String line, int beg, String att)
   {
      if(beg < 0 || beg > line.length() - 1)
      {
         return "";
      }
      
      // The value is the text between the first two double quotes after the attribute name. For
      // name= in <FOLDER name="Work" that gives Work; the value itself cannot hold a quote.
      int zzi = line.indexOf(att, beg);
      if(zzi == -1)
      {
         return "";
      }          
      
      int a = line.indexOf("\"", zzi + att.length());
      if(a == -1) return "";
      a++;
      
      int b = line.indexOf("\"", a);
      // A missing opening or closing quote gives "", as does an empty value such as name="".
      if(b == -1) return "";

      String attval = "";
      if(b > a) attval = line.substring(a, b);
      
      return attval;
   }

   // ==============================================
   public final boolean saveTree()
   {
      boolean success = true;
      
      try
      {
         File file; 
         RandomAccessFile rafile;
         
         file = new File(rootDir, settingsFileName);
         // The old file is deleted and the parent folders are created before writing, so the file
         // holds only this save's lines.
         if(file.exists()) 
         {
            file.delete();
         }   
         file.getParentFile().mkdirs();
         rafile = new RandomAccessFile(file, "rw");         
         
         // The whole tree is written from the root; on return the result is false if any line
         // failed, although writing goes on past a failure.
         success = writeNode(rafile, getRootNode());               

         rafile.close();
      }
      catch(Exception e)
      {
         success = false;
      }
      
      return success;
   }

   // ==============================================
   private boolean writeNode(RandomAccessFile file, DefaultMutableTreeNode node)
   {
      if(file == null || node == null)
      {
         return false;
      }
      
      boolean success = true;
      
      try
      {
         // Each node gives an opening line from its type: the root and nodes with no data produce
         // ALL_PROJECTS, folders FOLDER, and projects a self-closing PROJECT line with name, file
         // and status. For example <PROJECT name="Site" file="s.wcp" status="0"/>.
         ProjectNodeData nd = (ProjectNodeData)node.getUserObject();
         StringBuffer str = new StringBuffer("");
                  
         if(nd == null || nd.type == 2) 
         {
            str.append("<ALL_PROJECTS");
            str.append(" ");
            str.append("name=");
            str.append("\"");
            str.append(nd == null ? rootName : nd.name);
            str.append("\"");
            str.append("/>");
         }
         else if(nd.type == 0)
         {
            str.append("<FOLDER");
            str.append(" ");
            str.append("name=");
            str.append("\"");
            str.append(nd.name);
            str.append("\"");
            str.append("</FOLDER>");
         }         
         else if(nd.type == 1)
         {
            str.append("<PROJECT");
            str.append(" ");
            str.append("name=");
            str.append("\"");
            str.append(nd.name);
            str.append("\"");
            str.append(" ");
            str.append("file=");
            str.append("\"");
            str.append(nd.file);
            str.append("\"");
            str.append(" ");
            str.append("status=");
            str.append("\"");
            str.append(nd.status);
            str.append("\"");
            str.append("/>");
         }
         // success is combined with &= so that one failed line clears it while the rest of the
         // tree is still written.
         success &= writeLine(file, str.toString());
         
         DefaultMutableTreeNode child = null;
         // Children are written after their parent's opening line and before its closing line, the
         // same nesting that loadTree rebuilds through currNode.
         for(int i = 0; i < node.getChildCount(); i++)           
         {
            if((child = (DefaultMutableTreeNode)node.getChildAt(i)) != null)
            {
               success &= writeNode(file, child);
            }
         }  
      
         // Only the root and folders get a closing line; PROJECT lines close themselves.
         if(nd == null || nd.type == 2) 
         {
            success &= writeLine(file, "</ALL_PROJECTS>");
         }
         else if(nd.type == 0)
         {
            success &= writeLine(file, "</FOLDER>");
         }         
      }
      catch(Exception e)
      {
         success = false;
      }
      
      return success;
   }

   // ==============================================
   private static boolean writeLine(RandomAccessFile file, String str)
   {
      boolean success = true;
      
      try
      {
         // writeBytes writes only the low eight bits of each char, so names and paths are stored
         // one byte per character, which matches readLine's one char per byte on load.
         file.writeBytes(str);
         file.writeBytes(WCClass.getNewline()); 
      }
      catch(Exception e)
      {
         success = false;
      }
      
      return success;
   }

   // ==============================================
   private void expandAll(DefaultMutableTreeNode node)
   {
      if(node == null)
      {
         return;
      }
    
      // Expansion reaches every node by going to the first child and then to the next sibling;
      // recursion ends when getNextSibling returns null after the last child.
      expandPath(new TreePath(node.getPath()));
      
      if(node.getChildCount() != 0)
      {
         expandAll((DefaultMutableTreeNode)node.getChildAt(0));
      }      
      if(node.getSiblingCount() != 0)
      {
         expandAll(node.getNextSibling());
      }  
   }

   // ==============================================
   private void setCurrentNode(DefaultMutableTreeNode node)
   {
      // previousNode is overwritten on every call, so only the one most recent predecessor is kept
      // for repainting.
      previousNode = currentNode;
      currentNode = node;
   }      

   // ==============================================
   private void refreshNodes()
   {
      try
      {
         DefaultTreeModel treeModel = (DefaultTreeModel)this.treeModel;
         // nodeChanged repaints a row without a structural reload, so the current mark moves while
         // the expansion state is kept.
         if(previousNode != null) treeModel.nodeChanged(previousNode);
         if(currentNode != null) treeModel.nodeChanged(currentNode);
      }   
      catch(Exception e) { }
   }
   
   // ==============================================
   private boolean openSelectedProject()
   {  
      Vector selectedNodes;
      
      String file;
      DefaultMutableTreeNode node;
            
      file = "";
      // The project file comes first from the selected project node; if none is selected or the
      // selection is not a project, the active project's node is used instead.
      selectedNodes = getSelectedNodes();
      
      // Get project file from selected node.
      if(selectedNodes.size() == 0) 
      {
         file = "";
      }
      else
      {         
         node = (DefaultMutableTreeNode)selectedNodes.get(0);
         if(node == null)
         {
            file = "";
         }
         else
         {
            ProjectNodeData npd;
            npd = (ProjectNodeData)node.getUserObject();
            if(npd != null && npd.type == 1)
            {
               file = npd.file;
            }
            else 
            {
               file = "";
            }
         } 
      }

      if(file == "" && currentNode != null)
      {
         ProjectNodeData npdc;
         npdc = (ProjectNodeData)currentNode.getUserObject();
         if(npdc != null && npdc.type == 1)
         {
            file = npdc.file;
         }
      }
      
      if(file == "")
      {
         return false;
      }

      // The window's openProject result is passed on; when it fails no tab is switched.
      if(!mainWindow.openProject(file, false))
      {
         return false;
      }
      
      if(mainWindow.tabs != null)
      {
         // After a successful open the view switches to the browser tab when the window has tabs.
         mainWindow.tabs.setSelectedComponent(mainWindow.browser);  
      }
      
      return true;
   }
   
   // ==============================================
   // Find project by file name
   // ==============================================
   public final boolean selectProject(String file)
   {
      // A null or empty file clears the active project; that branch always returns true.
      if(file == null || file == "")
      {
         setCurrentNode(null);
      }
      else
      {
         DefaultMutableTreeNode rootNode = getRootNode();
         DefaultMutableTreeNode node = findNodeByFile(rootNode, file);
         if(node == null)
         {
            // An unknown file returns false and leaves selection and current node as they were.
            return false;
         }
         
         selectNode(node);
         setCurrentNode(node);
      }
      refreshNodes(); 
      return true;
   }
 
   // ==============================================
   // Get list of selected nodes. 
   // ==============================================
   private Vector getSelectedNodes()
   {
      Vector result = new Vector();
            
      // getSelectionPaths returns null when nothing is selected, which becomes an empty vector
      // here, so callers only need a size check.
      TreePath[] treePaths = getSelectionPaths();
      if(treePaths != null)
      {
         for(int i = 0; i < treePaths.length; i++) 
         {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode)treePaths[i].getLastPathComponent();
            if(node != null)
            {
               result.add(node);
            }
         } 
      }      
      
      return result;
   }
 
   // ==============================================
   private boolean isProjectSelected()
   {
      Vector selectedNodes = null;
      
      selectedNodes = getSelectedNodes();
      
      if(selectedNodes.size() == 0) 
      {
         // Only the first selected node is checked; the root (type 2) or a folder gives false.
         return false;
      }
      
      DefaultMutableTreeNode node;
      node = (DefaultMutableTreeNode)selectedNodes.get(0);
      if(node == null)
      {
         return false;
      }

      ProjectNodeData npd;
      npd = (ProjectNodeData)node.getUserObject();
      if(npd == null)
      {
         return false;
      }
      else if(npd.type != 1) 
      {
         return false;
      }     
      
      return true;
   }
 
   // ==============================================
   private boolean isFolderSelected()
   {
      Vector selectedNodes = null;  
        
      selectedNodes = getSelectedNodes();
      
      // The same test as isProjectSelected, but for folder nodes (type 0).
      if(selectedNodes.size() == 0) 
      {
         return false;
      }
      
      DefaultMutableTreeNode node;
      node = (DefaultMutableTreeNode)selectedNodes.get(0);
      if(node == null)
      {
         return false;
      }

      ProjectNodeData npd;
      npd = (ProjectNodeData)node.getUserObject();
      if(npd == null)
      {
         return false;
      }
      else if(npd.type != 0) 
      {
         return false;
      }     
      
      return true;
   }
 
   // ==============================================
   private boolean deleteSelectedFolder()
   {
      boolean success = true;
      
      try
      {
         Vector selectedNodes = null;  
      
         selectedNodes = getSelectedNodes();
         
         if(selectedNodes.size() == 0) 
         {
            return false;
         }
         
         DefaultMutableTreeNode node;
         node = (DefaultMutableTreeNode)selectedNodes.get(0);
         if(node == null)
         {
            return false;
         }
   
         ProjectNodeData npd;
         npd = (ProjectNodeData)node.getUserObject();
         if(npd == null)
         {
            return false;
         }
         else if(npd.type != 0) 
         {
            return false;
         }     
         
         // The user must confirm first; cancelling returns false and nothing changes.
         if(!mainWindow.confirm("Do you want to delete this folder?\n" +
                                 "\n" +
                                 "Only project links in this folder, if any, will be removed.\n" +
                                 "The projects themselve won't be deleted.\n"))
         {
            return false;
         }

         DefaultMutableTreeNode toSelectNode;
         // The node to select afterwards is picked before removal: the previous sibling, or the
         // parent when the folder is the first child.
         toSelectNode = node.getPreviousSibling();
         if(toSelectNode == null) toSelectNode = (DefaultMutableTreeNode)node.getParent();
         
         DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
         // removeNodeFromParent notifies the model and takes the folder's whole subtree with it,
         // project entries included; project files on disk are not touched here.
         treeModel.removeNodeFromParent(node);

         if(toSelectNode != null)
         {
            selectNode(toSelectNode);
         }
      }
      catch(Exception e)
      {
         success = false;
      }
      
      return success;
   }
 
   // ==============================================
   private boolean deleteProject(boolean deleteFiles)
   {
      boolean success = true;
      
      try
      {
         Vector selectedNodes = null;  
      
         selectedNodes = getSelectedNodes();
         
         if(selectedNodes.size() == 0) 
         {
            return false;
         }
         
         DefaultMutableTreeNode node;
         node = (DefaultMutableTreeNode)selectedNodes.get(0);
         if(node == null)
         {
            return false;
         }
   
         ProjectNodeData npd;
         npd = (ProjectNodeData)node.getUserObject();
         if(npd == null)
         {
            return false;
         }
         else if(npd.type != 1) 
         {
            return false;
         }     
         
         String results = "";
         // The prompt depends on whether the project file is deleted as well as the tree entry;
         // cancelling returns false before anything changes.
         if(!deleteFiles)
         {
            results = "Do you want to remove this project from the tree?\n" +
                      "\n" +
                      "The project files won't be deleted.\n";
         }             
         else
         {
            results = "Do you want to delete this project file and remove it from the tree?\n";
         }             
                  
         if(!mainWindow.confirm(results))
         {
            return false;
         }

         DefaultMutableTreeNode toSelectNode;
         // The neighbour to select is taken before the node is removed, when getPreviousSibling
         // and getParent still work.
         toSelectNode = node.getPreviousSibling();
         if(toSelectNode == null) toSelectNode = (DefaultMutableTreeNode)node.getParent();
         
         boolean delDownloads = false;
         if(deleteFiles) 
         {
            // Deleting downloads is asked about only when the project file itself is being
            // deleted.
            delDownloads = mainWindow.confirm("Do you also want to delete downloaded files?");
         }
         
         boolean delSelectedProject;
         // This decides whether the project being deleted is the active one, which controls the
         // temporary load and the later clearProject.
         delSelectedProject = (node == currentNode);
         
         if(deleteFiles)
         {
            String projectFile = npd.file;
            
            if(delDownloads)
            {
               String temp = "";
               
               // Temporarily load the project to delete its downloads, then restore the previous one
               if(!delSelectedProject)
               {
                  // A project other than the active one is loaded so that projectManager's root
                  // refers to its items; the active project's path is kept in temp and loaded
                  // again afterwards.
                  temp = projectManager.projectPath;
                  mainWindow.loadProject(projectFile);
               }
               
               projectManager.removeItem(projectManager.getRoot(), delDownloads);
               
               if(!delSelectedProject)
               {
                  mainWindow.loadProject(temp);
               }
            }
            
            // The project file is deleted after its downloads, because removing the downloads
            // needs the project loaded from that file.
            ProjectSession.deleteFile(projectFile);
         }
         
         if(delSelectedProject)
         {
            // Deleting the active project clears it from the window before its node is removed
            // from the tree.
            mainWindow.clearProject();
         }
         
         DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
         treeModel.removeNodeFromParent(node);

         if(toSelectNode != null)
         {
            selectNode(toSelectNode);
         }
         
         if(delSelectedProject)
         {
            // currentNode is cleared only after removal, so it never points at a node outside the
            // tree.
            setCurrentNode(null);
         }
      }
      catch(Exception e)
      {
         success = false;
      }
      
      return success;
   }

   // ==============================================
   // Loads the selected project unless it is already the current one.
   // ==============================================
   public final void openSelectedFile()
   {  
      try
      { 
         Vector selectedNodes = getSelectedNodes();
         if(selectedNodes.size() == 0) return;

         DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedNodes.get(0);
         if(node == null) return;

         // The active project is not loaded again, which keeps a repeated selection of the same
         // node from reloading it.
         if(node == currentNode)
         {
            return;
         }
         
         ProjectNodeData npd = (ProjectNodeData)node.getUserObject();
         if(npd != null)
         {            
            mainWindow.loadProject(npd.file);
         }
      }   
      catch(Exception e) { }
   }

   // ==============================================
   // Show popup menu 
   // ==============================================
   static boolean isPopupTrigger(ProjectTree ref, MouseEvent evt)
   {
      return evt.isPopupTrigger();
   }

   // ==============================================
   static void showContextMenu(ProjectTree ref, MouseEvent evt)
   {
      // The menu items' enabled states are worked out again on every popup from projectManager's
      // flags and the current selection.
      ref.newProjectItem.setEnabled(ref.projectManager.running == false);
      ref.newProjectItem.setEnabled(ref.projectManager.running == false);
       
      // Start needs a loaded project, no scan, and either no run or a paused run. For example
      // running=true, paused=true, scanning=false enables Start, disables Pause and enables Stop.
      ref.startDownloadItem.setEnabled(ref.projectManager.projectLoaded &&
                                       (ref.projectManager.running == false || ref.projectManager.paused) &&
                                       ref.projectManager.scanning == false);

      ref.pauseDownloadItem.setEnabled(ref.projectManager.projectLoaded &&
                                       ref.projectManager.running && !ref.projectManager.paused &&
                                       ref.projectManager.scanning == false);
                
      // Stop is enabled for a loaded project that is running or scanning, whether paused or not.
      ref.stopDownloadItem.setEnabled(ref.projectManager.projectLoaded &&
                                      (ref.projectManager.running || ref.projectManager.scanning));

      ref.deleteProjectFromTreeItem.setEnabled(ref.isProjectSelected());
      ref.deleteProjectFileItem.setEnabled(ref.isProjectSelected());
      ref.deleteFolderItem.setEnabled(ref.isFolderSelected());           

      ref.browseDownloadsItem.setEnabled(ref.projectManager.projectLoaded);

      ref.projectSettingsItem.setEnabled(ref.isProjectSelected());

      // Properties needs a selected folder or project; the root on its own gives no enabled item
      // from this group.
      ref.propertiesItem.setEnabled(ref.isProjectSelected() || ref.isFolderSelected());

      // The popup opens at the mouse position, in tree coordinates.
      ref.contextMenu.show(ref, evt.getX(), evt.getY());
   }

   // ==============================================
   static void handleDoubleClick(ProjectTree ref, MouseEvent evt)
   {
      if(evt.getClickCount() == 2)
      {
         // A double click opens the selected project only when projectManager exists and is not
         // running; the event is consumed either way.
         if(ref.projectManager != null && !ref.projectManager.running)
         {
            ref.openSelectedProject();
         }
         evt.consume();
      }
   }

   // ==============================================
   static void handleEnterKey(ProjectTree ref, KeyEvent evt)
   {
      // Enter follows the same gate as a double click, but the key event is not consumed.
      if(evt.getKeyCode() == KeyEvent.VK_ENTER && ref.projectManager != null)    
      {
         if(!ref.projectManager.running)
         {
            ref.openSelectedProject();
         }
      }
   }

   // ==============================================
   // Menu actions 
   // ==============================================
   static void newProjectAction(ProjectTree ref, ActionEvent evt) { ref.mainWindow.newProject(); }

   static void addFolder(ProjectTree ref, ActionEvent evt)
   {
      // A new folder is always named "New Folder"; the user can rename it through Properties.
      ProjectNodeData nd = new ProjectNodeData(ref);
      nd.type = 0;
      nd.name = "New Folder";
      nd.file = "";
      nd.status = 0;         
      
      DefaultMutableTreeNode parentNode = null;
      DefaultMutableTreeNode node = null;
      
      // The folder is placed by the same rule as new projects, then shown and selected; it does
      // not become the current node.
      parentNode = ref.getInsertionParent();
      node = ref.addNode(nd, parentNode);
      
      if(parentNode != null)
      {
         ref.reloadNode(parentNode);
      }
        
      if(node != null)
      {
         ref.selectNode(node);
      }
   }

   static void deleteProjectFromTreeAction(ProjectTree ref, ActionEvent evt)
   { 
      ref.deleteProject(false); 
   }
   
   static void deleteProjectFileAction(ProjectTree ref, ActionEvent evt)
   { 
      ref.deleteProject(true); 
   }
   
   static void deleteFolderAction(ProjectTree ref, ActionEvent evt)
   { 
      ref.deleteSelectedFolder(); 
   }
   
   static void projectSettingsAction(ProjectTree ref, ActionEvent evt)
   { 
      try
      {
         // The selected project is opened first, so the settings edited are that project's.
         if(ref.openSelectedProject()) ref.mainWindow.editProjectSettings();
      }
      catch(Exception e) { }
   }

   static void startDownloadAction(ProjectTree ref, ActionEvent evt) { ref.mainWindow.startDownload(); }
   static void pauseDownloadAction(ProjectTree ref, ActionEvent evt) { ref.mainWindow.pauseDownload(); }
   static void stopDownloadAction(ProjectTree ref, ActionEvent evt) { ref.mainWindow.stopDownload(); }

   static void browseDownloadsAction(ProjectTree ref, ActionEvent evt) { ref.mainWindow.browseDownloads(); }

   static void editProperties(ProjectTree ref, ActionEvent evt)
   { 
      try
      { 
         Vector selectedNodes = ref.getSelectedNodes();
         // Properties acts only when exactly one node is selected and it is a folder or a project.
         if(selectedNodes.size() == 0 || selectedNodes.size() > 1) 
         {
            return;
         }
         
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedNodes.get(0);          
         if(node == null) 
         {
            return;
         }
      
         ProjectNodeData nodeData = (ProjectNodeData)node.getUserObject();      
         if(nodeData == null) 
         {
            return;
         }
         
         if(nodeData.type != 0 &&
            nodeData.type != 1)
         {
            return;
         }
         
         DialogFrame dialog = new DialogFrame(ref.mainWindow, true);
         dialog.name = nodeData.name;
         if(nodeData.type == 1)
         {
            dialog.file = nodeData.file;
            dialog.folder = false;
         }
         else
         {
            dialog.file = "";
            dialog.folder = true;
         }
         // accepted starts true, and the dialog is assumed to clear it; changes are applied only
         // when isConfirmed() is true and accepted is still true.
         dialog.accepted = true;
         dialog.init(false);
         dialog.show();
         if(!dialog.isConfirmed()) return;
         if(!dialog.accepted) return;
         
         // A project's file is taken from the dialog even when its name did not change.
         if(nodeData.type == 1)
         {
            nodeData.file = dialog.file;
         }
         
         // The compare is case-sensitive, so a change of case alone still counts as a rename and
         // triggers the reload below.
         if(dialog.name.compareTo(nodeData.name) == 0) return;
         nodeData.name = dialog.name;
             
         try
         {
            DefaultTreeModel treeModel = (DefaultTreeModel)ref.treeModel;
            // The renamed node's subtree is reloaded so the new name is drawn; the change reaches
            // the settings file only on the next saveTree.
            treeModel.reload(node);
         }
         catch(Exception e) { }          
      } 
      catch(Exception e) 
      { 

      }
   }
}
