package velnobex;

/**
 * One activity row update, fixed at construction, to be run as a Runnable.
 */
final class LogNotifier implements Runnable {
	private final ProjectSession session;
	private final String url;
	private final String size;
	private final String status;
	private final int row;
	private final int mask;

	LogNotifier(ProjectSession session, String url, String size, String status, int row, int mask) {
		this.session = session;
		this.url = url;
		this.size = size;
		this.status = status;
		this.row = row;
		this.mask = mask;
	}

	/**
	 * Updates the activity row of one worker; mask picks the columns (1 URL, 2 Size, 4 Status).
	 * Dropped without a main frame.
	 */
	public final void run() {
		// With no main frame set on the session, the update is dropped.
		if (session.mainFrame == null)
			return;
		session.mainFrame.updateActivity(url, size, status, row, mask);
	}
}
