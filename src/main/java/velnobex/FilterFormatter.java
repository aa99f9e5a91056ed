package velnobex;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL and path helpers: protocols, start URL clean-up, the local mirror path of a URL and the
 * content category of a file name.
 */
public final class FilterFormatter
{
	// Page extensions that "Rename non-standard HTML files" gives an ".html" ending
	private static final String DYNAMIC = " php asp aspx jsp cgi pl cfm ";

	public final String cleanUrl(String url)
	{
		url = url.trim();
		if (url.length() == 0)
			return url;

		if (!hasProtocol(url))
			url = addProtocol(url);

		// A bare host gets its root path
		if (url.indexOf('/', url.indexOf("://") + 3) == -1)
			url += "/";

		return url;
	}

	public final boolean hasProtocol(String url)
	{
		return url.indexOf("://") != -1;
	}

	public static String addProtocol(String url)
	{
		return "http://" + url;
	}

	/**
	 * 1 http, 2 https, 4 ftp, 8 local file, 0 any other.
	 */
	public static int getProtocol(String url)
	{
		String s = url.toLowerCase();

		if (s.startsWith("http:"))
			return 1;
		if (s.startsWith("https:"))
			return 2;
		if (s.startsWith("ftp:"))
			return 4;
		if (s.startsWith("file:"))
			return 8;
		return 0;
	}

	/**
	 * The file under session.folderPath that mirrors url, as the directory structure setting
	 * says (0 the start server at the top, 1 a folder per server, 2 one directory). asIndex
	 * saves a directory URL as its default HTML file; outUrl receives the URL to fetch. A page
	 * with a query or a script extension gets ".html" when renameNonStandard is set.
	 */
	public final String toLocalPath(String url, boolean asIndex, boolean isPage,
		ProjectSession session, StartUrl outUrl, ViewState out)
	{
		FetchSettings settings = session.settings;
		URL u;

		outUrl.url = url;

		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException e)
		{
			return "";
		}

		String path = u.getPath();
		// With asIndex, a bare host URL is fetched with a trailing '/' as well.
		if (path.length() == 0)
		{
			path = "/";
			if (asIndex)
				outUrl.url = url + "/";
		}

		// "/docs/" is saved as "/docs/index.html" when defaultHtml is index.html.
		if (path.endsWith("/"))
			path += settings.defaultHtml;

		String query = u.getQuery();
		// The extension is taken before the query is appended, so the query cannot change it.
		String ext = getExtension(path);

		// Characters that are not allowed in file names become '_'. "/p" with query "a=1/2"
		// becomes "/p_a=1_2".
		if (query != null)
			path += "_" + query.replace('/', '_').replace('\\', '_').replace(':', '_')
				.replace('*', '_').replace('?', '_').replace('"', '_').replace('<', '_')
				.replace('>', '_').replace('|', '_');

		// "/x.php?id=3" becomes "/x.php_id=3.html", and "/x.htm" stays as it is.
		if (isPage && settings.renameNonStandard &&
			(query != null || ext.length() == 0 || DYNAMIC.indexOf(" " + ext.toLowerCase() + " ") != -1))
			path += ".html";

		// A port becomes part of the folder name, for example "host_8080".
		String server = u.getHost() + ((u.getPort() != -1) ? "_" + u.getPort() : "");

		switch (settings.directoryStructure)
		{
		case 0:
			try
			{
				// session.currentIndex must be a valid index into startUrls. A start URL that
				// fails to parse keeps the server folder.
				URL start = new URL(cleanUrl(settings.startUrls[session.currentIndex]));
				if (start.getHost().equalsIgnoreCase(u.getHost()) && start.getPort() == u.getPort())
					server = "";
			}
			catch (MalformedURLException e) {}
			break;
		case 2:
			server = "";
			// Only the last name is kept, including its leading '/'.
			path = path.substring(path.lastIndexOf('/'));
			break;
		}

		// Without a server folder, the leading separator of the path is dropped. With folderPath
		// "C:\s\", host "h" and path "/a.html" on Windows, the result is "C:\s\h\a.html".
		return session.folderPath + server + path.replace('/', File.separatorChar).substring(
			(server.length() == 0) ? 1 : 0);
	}

	/**
	 * The file system path of a file: URL.
	 */
	public final String toLocalPath(String fileUrl)
	{
		try
		{
			return new File(new URL(fileUrl).getPath()).getPath();
		}
		catch (MalformedURLException e)
		{
			return fileUrl;
		}
	}

	/**
	 * The directory part of a path, without the last separator; "" if there is none.
	 */
	public static String getFolder(String path)
	{
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));

		return (i == -1) ? "" : path.substring(0, i);
	}

	/**
	 * The extension of the last name in a URL or path, without query or fragment; "" if none.
	 */
	public static String getExtension(String path)
	{
		int i = path.indexOf('?');
		if (i != -1)
			path = path.substring(0, i);
		i = path.indexOf('#');
		if (i != -1)
			path = path.substring(0, i);

		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));

		// The dot must come after the last separator, so "/v.1/file" gives "". Query and fragment
		// are cut first, so "page.html?x=1.2" gives "html".
		return (dot > sep && dot > path.indexOf("://") + 2) ? path.substring(dot + 1) : "";
	}

	public final String normalizeFolder(String folder)
	{
		if (!folder.endsWith(File.separator))
			folder += File.separator;
		return folder;
	}

	/**
	 * The content category bit of a file from its extension (FetchSettings rule groups).
	 */
	public final int getAttributes(String file, boolean unused, ProjectSession session, Object unused2)
	{
		return session.settings.categoryOf(file);
	}

	/**
	 * A style sheet is scanned for url(...) references only.
	 */
	public final boolean needsFullScan(String file)
	{
		return getExtension(file).equalsIgnoreCase("css");
	}

	/**
	 * The URL up to and including the last '/' of its path.
	 */
	public final String getBaseUrl(String url)
	{
		int i = url.lastIndexOf('/');

		return (i > url.indexOf("://") + 2) ? url.substring(0, i + 1) : url + "/";
	}

	public final String resolveRedirect(String location, String base, String current, ProjectSession session)
	{
		try
		{
			return new URL(new URL(current), location).toString();
		}
		catch (MalformedURLException e)
		{
			// If location or current cannot be parsed as a URL, location is appended to base as it
			// is.
			return base + location;
		}
	}

	/**
	 * A folder named after the project in the last folder used, or in the home folder.
	 */
	public final String getDefaultDirectory(FetchSettings settings, ProgressListener listener)
	{
		String base = listener.lastDirectory;
		// An empty last directory falls back to the user's home folder.
		if (base.length() == 0)
			base = System.getProperty("user.home");

		return normalizeFolder(base) + settings.projectName;
	}
}
