/*
 * Holds a dirty flag that starts false; the workspace is not stored.
 */
package velnobex;

public final class ViewState {
	boolean dirty;

	public ViewState(Workspace workspace) {
		this.dirty = false;
	}
}
