/*
 * Asks the session's main frame to update its title, and skips the call when no main frame is set.
 */
package velnobex;

final class WizardPageRunnable implements Runnable {
   private final ProjectSession owner;

   WizardPageRunnable(ProjectSession session) {
      this.owner = session;
   }

   public final void run() {
      if (this.owner.mainFrame != null) {
         this.owner.mainFrame.updateTitle();
      }
   }
}
