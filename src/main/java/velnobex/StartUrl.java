/*
 * Holds a start URL string, empty unless one is given; the workspace is not stored.
 */
package velnobex;

public final class StartUrl {
	String url;

	public StartUrl(Workspace workspace) {
		this.url = "";
	}
	
	public StartUrl(Workspace workspace,String url) {
		this.url = url;
	}
}
