/*
 * Runnable that passes its URL and page index to the main frame's showStatus, skipping the call
 * when the session's mainFrame is null at run time.
 */
package velnobex;

final class PageLoadTask implements Runnable {
	private final ProjectSession controller;
	private final String url;
	private final int pageIndex;

	PageLoadTask(ProjectSession controller, String url, int pageIndex) {
		this.controller = controller;
		this.url = url;
		this.pageIndex = pageIndex;
	}

	public final void run() {
		if (controller.mainFrame == null)
			return;
		controller.mainFrame.showStatus(url, pageIndex);
	}
}
