package velnobex;

/**
 * User object of every project tree node: a folder, a project or the "All Projects" root.
 */
final class ProjectNodeData {
   /** 0 = folder, 1 = project, 2 = "All Projects" root */
   int type = 0;

   /** name shown in the tree */
   String name = "";

   /** project file; empty for folders and the root */
   String file = "";

   /** project icon: 0 undefined, 1 downloading, 2 downloaded, 3 stopped, 4 paused, 5 problem, 6 scheduled */
   int status = 0;

   /**
    * Keeps the defaults, a folder with an empty name; the tree argument is not stored.
    */
   ProjectNodeData(ProjectTree tree) {
   }

   /**
    * file stays empty here; a project node needs it set afterwards.
    */
   ProjectNodeData(ProjectTree tree, int type, String name) {
      this.type = type;
      this.name = name;
   }

   /**
    * The tree draws this text as the node's label.
    */
   public final String toString() {
      return name;
   }
}
