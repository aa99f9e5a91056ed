package velnobex;

final class RowSelectTask implements Runnable {
	private final ProjectSession controller;
	private final int rowIndex;

	RowSelectTask(ProjectSession controller, int rowIndex) {
		this.controller = controller;
		this.rowIndex = rowIndex;
	}

	/**
	 * Selects the row only while the session still has a main frame.
	 */
	public final void run() {
		if (this.controller.mainFrame == null)
			return;
		this.controller.mainFrame.selectRow(this.rowIndex);
	}
}
