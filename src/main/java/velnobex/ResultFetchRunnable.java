/*
 * Copies the main frame's selected item into the public result field, which stays null when the
 * session has no main frame.
 */
package velnobex;

final class ResultFetchRunnable implements Runnable {
   private final ProjectSession owner;
   public PageItem result = null;

   ResultFetchRunnable(ProjectSession session) {
      this.owner = session;
   }

   public final void run() {
      if (this.owner.mainFrame != null) {
         this.result = this.owner.mainFrame.getSelectedItem();
      }
   }
}
