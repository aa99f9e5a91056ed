/*
 * Groups a view state, start URL, zoom and transfer counter; the two constructors differ only in
 * whether the start URL is empty or given.
 */
package velnobex;

public final class Workspace {
	ViewState state = new ViewState(this);
	StartUrl startUrl;
	TransferCounter preferences;
	Zoom zoom;

	public Workspace() {
		this.startUrl = new StartUrl(this);
		this.zoom = new Zoom(this);
		this.preferences = new TransferCounter(this);
	}

	public Workspace(String url) {
		this.startUrl = new StartUrl(this, url);
		this.zoom = new Zoom(this);
		this.preferences = new TransferCounter(this);
	}

	/**
	 * On a tie this returns a, and so does max.
	 */
	public static int min(int a, int b) {
		return a <= b ? a : b;
	}

	public static int max(int a, int b) {
		return a >= b ? a : b;
	}
}
