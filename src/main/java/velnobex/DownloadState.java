/*
 * Holds a message and an enabled flag, starting empty and false; the panel is not stored.
 */
package velnobex;

final class DownloadState {
	String message;
	Boolean enabled;

	public DownloadState(AdvancedOptionsPanel panel) {
		this.enabled = Boolean.FALSE;
		this.message = "";
	}
}
