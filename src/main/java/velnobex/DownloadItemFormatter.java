package velnobex;

/**
 * Shows a URL filter as an address; an empty part is shown as "*".
 */
final class DownloadItemFormatter
{
	final String format(String protocol, String host, String path, String query)
	{
		String text = protocol + "://" + ((host.length() == 0) ? "*" : host);

		if (path.length() == 0)
			text += "/*";
		else
			text += (path.startsWith("/") ? "" : "/") + path;

		if (query.length() != 0)
			text += "?" + query;

		return text;
	}
}
