/*
 * Runnable that asks the session's main frame to update its view, and does nothing while the
 * session has no main frame.
 */
package velnobex;

final class DeferredRunnable implements Runnable {
    public final void run() {
        if (this.session.mainFrame == null) {
            return;
        }
        this.session.mainFrame.updateView();
    }
    DeferredRunnable(ProjectSession session) {
        this.session=session;
    }
    private final ProjectSession session;
}
