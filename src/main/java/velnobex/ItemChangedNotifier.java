package velnobex;

/**
 * Carries one redraw request as a Runnable. All its fields are fixed when it is constructed.
 */
final class ItemChangedNotifier implements Runnable {
	private final ProjectSession session;
	private final boolean all;
	private final PageItem item;

	ItemChangedNotifier(ProjectSession session, boolean all, PageItem item) {
		this.session = session;
		this.all = all;
		this.item = item;
	}

	/**
	 * Redraws the item, or the whole site tree when all is set; dropped without a main frame.
	 */
	public final void run() {
		// The main frame is looked up when the request runs, not when it is created.
		if (session.mainFrame == null)
			return;
		session.mainFrame.itemChanged(all, item);
	}
}
