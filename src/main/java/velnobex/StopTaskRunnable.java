package velnobex;

final class StopTaskRunnable implements Runnable {
	private final ProjectSession controller;

	StopTaskRunnable(ProjectSession controller) {
		this.controller = controller;
	}

	/**
	 * Skips the end of the run when the session no longer has a main frame.
	 */
	public final void run() {
		if (controller.mainFrame == null)
			return;
		controller.mainFrame.runFinished();
	}
}
