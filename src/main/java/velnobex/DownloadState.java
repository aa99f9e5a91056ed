package velnobex;

final class DownloadState {
	String message;
	Boolean enabled;

	/**
	 * Starts out disabled with an empty message.
	 */
	public DownloadState(BrowserPanel2 browser) {
		this.enabled = Boolean.FALSE;
		this.message = "";
	}
}
