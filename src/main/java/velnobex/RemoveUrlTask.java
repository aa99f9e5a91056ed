package velnobex;

final class RemoveUrlTask implements Runnable {
	private final ProjectSession controller;
	private final String url;

	RemoveUrlTask(ProjectSession controller, String url) {
		this.controller = controller;
		this.url = url;
	}

	/**
	 * Removes the URL only while the session still has a main frame.
	 */
	public final void run() {
		if (controller.mainFrame == null)
			return;
		controller.mainFrame.removeUrl(url);
	}
}
