/*
 * Holds an integer zoom level that starts at 0 and is set directly by setZoom.
 */
package velnobex;

public final class Zoom {
	int zoom;

	public Zoom(Workspace workspace) {
		this.zoom = 0;
	}

	public final void setZoom(int z) {
		this.zoom = z;
	}
}
