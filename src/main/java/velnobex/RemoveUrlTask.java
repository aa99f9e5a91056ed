package velnobex;

final class RemoveUrlTask implements Runnable {
	private final ProjectSession controller;
	private final String path;

	RemoveUrlTask(ProjectSession controller, String path) {
		this.controller = controller;
		this.path = path;
	}

	/**
	 * Shows the file only while the session still has a main frame.
	 */
	public final void run() {
		if (controller.mainFrame == null)
			return;
		controller.mainFrame.showFile(path);
	}
}
