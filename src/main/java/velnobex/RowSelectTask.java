package velnobex;

final class RowSelectTask implements Runnable {
	private final ProjectSession controller;
	private final int bytes;

	RowSelectTask(ProjectSession controller, int bytes) {
		this.controller = controller;
		this.bytes = bytes;
	}

	/**
	 * Updates the transfer meter only while the session still has a main frame.
	 */
	public final void run() {
		if (this.controller.mainFrame == null)
			return;
		this.controller.mainFrame.updateMeter(this.bytes);
	}
}
