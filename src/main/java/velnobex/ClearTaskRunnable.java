/*
 * Runnable that refreshes the main frame's menu state, doing nothing if the session's mainFrame is
 * null.
 */
package velnobex;

final class ClearTaskRunnable implements Runnable {
	private final ProjectSession controller;

	ClearTaskRunnable(ProjectSession controller) {
		this.controller = controller;
	}

	public final void run() {
		if (this.controller.mainFrame == null)
			return;
		this.controller.mainFrame.updateMenuState();
	}
}
