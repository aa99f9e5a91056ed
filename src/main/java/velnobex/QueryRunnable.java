/*
 * Asks the owner's main frame a confirmation question and stores the answer in result, which stays
 * true when there is no main frame.
 */
package velnobex;

final class QueryRunnable implements Runnable {
    private final ProjectSession owner;
    private final String query;

    public boolean result;

    QueryRunnable(ProjectSession session, String question) {
        owner = session;
        query = question;
        result = true;
    }

    public final void run() {
        if (owner.mainFrame == null)
            return;
        result = owner.mainFrame.askConfirmation(query);
    }
}
