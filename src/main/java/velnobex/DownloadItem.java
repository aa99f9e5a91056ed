package velnobex;

/**
 * One URL filter of a project (FetchSettings.urlFilters): the protocol, host, path and query
 * a URL must match, and whether matching URLs are included or excluded.
 */
public final class DownloadItem
{
	/**
	 * Defaults: http, every other part empty, and matching URLs included.
	 */
	String protocol = "http";
	String host = "";
	String path = "";
	String query = "";
	boolean included = true;
}
