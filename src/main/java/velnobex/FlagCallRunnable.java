/*
 * Passes its fixed flag to runStarted on the session's main frame, and does nothing when the
 * session has no main frame.
 */
package velnobex;

final class FlagCallRunnable implements Runnable {
   private final ProjectSession owner;
   private final boolean flag;

   FlagCallRunnable(ProjectSession session, boolean flag) {
      this.owner = session;
      this.flag = flag;
   }

   public final void run() {
      if (this.owner.mainFrame != null) {
         this.owner.mainFrame.runStarted(this.flag);
      }
   }
}
