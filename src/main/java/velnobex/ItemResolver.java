package velnobex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a site's start address and reads saved pages for their links, which it adds to the
 * site tree under the project's level, server, directory, URL filter and file type rules.
 */
public final class ItemResolver
{
	// A tag with a link attribute: 1 tag name, 2-4 the value in double, single or no quotes
	private static final Pattern TAG = Pattern.compile(
		"<([a-zA-Z]+)[^>]*?\\s(?:href|src|background|data)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']+))",
		Pattern.CASE_INSENSITIVE);

	// A style sheet reference url(...)
	private static final Pattern STYLE = Pattern.compile(
		"url\\(\\s*(?:\"([^\"]*)\"|'([^']*)'|([^)\\s\"']*))\\s*\\)", Pattern.CASE_INSENSITIVE);

	private ProjectSession session;

	public ItemResolver(ProjectSession session)
	{
		this.session = session;
	}

	public final void resolveStart(String url, StartUrl out)
	{
		out.url = new FilterFormatter().cleanUrl(url);
	}

	/**
	 * The site's top item for url: the existing one, or a new one under the root. It is
	 * claimed (state 4) so no other worker takes it from the queue.
	 */
	public final PageItem createItem(String url, String localPath)
	{
		PageItem item;

		// The search of the root's children and the add happen under one lock, so two callers with
		// the same URL cannot both add a top item.
		synchronized (session.queue)
		{
			// Only the root's direct children are searched, by exact string equality of the URL.
			for (item = session.getRoot().child; item != null; item = item.next)
			{
				if (item.url.equals(url))
					break;
			}

			// No item is claimed when the session declines to add one.
			if (item == null && (item = session.addItem(url, "", session.getRoot())) == null)
				return null;

			// The state is set inside the lock, before any worker can see the item as free.
			item.state = 4;
		}

		item.localPath = localPath;
		session.fireItemChanged(false, item);

		return item;
	}

	public final void scanPage(String url, String localFile, PageItem page, int workerId)
	{
		scanPageWithOptions(url, localFile, page, workerId, true, true);
	}

	/**
	 * Adds the links of a saved page: styles reads url(...) references, tags the link
	 * attributes of HTML tags.
	 */
	public final void scanPageWithOptions(String url, String localFile, PageItem page, int workerId,
		boolean styles, boolean tags)
	{
		FetchSettings settings = session.settings;
		String text = readText(localFile);
		PageItem site = page;
		URL base;
		URL start;

		if (text == null)
			return;

		// The site item is the highest ancestor whose parent is not of type 1; its URL is the
		// start that server and directory scope are measured against.
		while (site.parent != null && site.parent.type != 1)
			site = site.parent;

		try
		{
			base = new URL(url);
			start = new URL(site.url);
		}
		catch (java.net.MalformedURLException e)
		{
			return;
		}

		// The start path up to and including its last '/': "/a/b/index.html" gives "/a/b/", and an
		// empty path gives "".
		String startDir = start.getPath().substring(0, start.getPath().lastIndexOf('/') + 1);

		// Off-site steps taken so far: the page and its off-site ancestors
		int offsite = 0;
		// Counting stops at the first on-site ancestor, so only the unbroken off-site chain ending
		// at this page counts.
		for (PageItem p = page; p != site && isOffsite(p.url, start); p = p.parent)
			offsite++;

		Vector links = findLinks(text, styles, tags);

		for (int i = 0; i < links.size(); i++)
		{
			int[] link = (int[]) links.get(i);
			String value = text.substring(link[0], link[1]);
			URL target;

			try
			{
				// Relative values resolve against the page's own URL, not the site start.
				target = new URL(base, linkOf(value));
			}
			catch (java.net.MalformedURLException e)
			{
				continue;
			}

			String abs = target.toString();
			int protocol = FilterFormatter.getProtocol(abs);
			int attrs = settings.categoryOf(abs);

			// Values starting with "#" point into the same page.
			if (protocol == 0 || value.startsWith("#"))
				continue;

			boolean follow;
			// A fresh state for findRule to fill; a matching rule decides alone, and its dirty
			// flag says whether to follow.
			ViewState rule = new Workspace().state;

			if (settings.findRule(abs, rule))
			{
				follow = rule.dirty;
			}
			else
			{
				boolean inScope = (settings.startServerOnly || !isOffsite(abs, start)) &&
					(!settings.withinStartDirectory || target.getPath().startsWith(startDir));

				// page.depth + 1 is the new item's depth: with mainLinksDepth 2, links on a
				// depth-2 page are not followed.
				if (inScope)
					follow = !settings.mainLinks || page.depth + 1 <= settings.mainLinksDepth;
				else
					follow = settings.offsiteLinks && offsite + 1 <= settings.offsiteLinksDepth;

				// Images and other files are taken from any server and level when asked
				if (attrs != 1 && (settings.downloadNonHtml || attrs == 2 && settings.downloadImages))
					follow = true;
			}

			if (!follow)
				continue;

			DefaultSettings ext = settings.findExtension(attrs, FilterFormatter.getExtension(abs));
			boolean wanted = (attrs & settings.fileTypeMask) != 0 && (ext == null || ext.enabled);
			PageItem item;

			// Under the queue's lock, so no worker takes the item before it is complete
			synchronized (session.queue)
			{
				// A URL already queued is skipped, so each URL is added once across all pages and
				// workers.
				if (session.queue.find(abs) != null ||
					(item = session.addItem(abs, (link[2] == 1) ? anchorText(text, link[1]) : "", page)) == null)
					continue;

				// A page is fetched for its links in any case and dropped afterwards when unwanted
				if (attrs == 1)
					item.matched = wanted;
				else if (!wanted)
					session.markSkipped(item);
			}

			session.fireItemChanged(false, item);
		}

		// Links are converted during the download when the project asks for it
		if (settings.resumeDisabled)
			session.queue.convertPage(page, session, true);
	}

	private static boolean isOffsite(String url, URL start)
	{
		try
		{
			URL u = new URL(url);
			return !u.getHost().equalsIgnoreCase(start.getHost()) || u.getPort() != start.getPort();
		}
		catch (java.net.MalformedURLException e)
		{
			// A URL that cannot be parsed counts as off-site.
			return true;
		}
	}

	/**
	 * The link value without its fragment and with "&amp;" decoded.
	 */
	static String linkOf(String value)
	{
		// The fragment is cut before decoding.
		int i = value.indexOf('#');
		if (i != -1)
			value = value.substring(0, i);

		i = value.indexOf("&amp;");
		while (i != -1)
		{
			// Keeps the '&' and drops "amp;": "a&amp;b" gives "a&b". The search starts again from
			// the front, so "&amp;amp;" ends as "&".
			value = value.substring(0, i + 1) + value.substring(i + 5);
			i = value.indexOf("&amp;");
		}
		return value.trim();
	}

	private static String anchorText(String text, int from)
	{
		// The text between the first '>' after the value and the next '<': for <a
		// href="x">Home</a> this gives "Home". It is "" when either is missing.
		int open = text.indexOf('>', from);
		int close = (open == -1) ? -1 : text.indexOf('<', open);

		return (close == -1) ? "" : text.substring(open + 1, close).trim();
	}

	/**
	 * The link values in text as {start, end, 1 for an anchor} in text order.
	 */
	static Vector findLinks(String text, boolean styles, boolean tags)
	{
		Vector links = new Vector();

		if (tags)
		{
			Matcher m = TAG.matcher(text);
			while (m.find())
			{
				// Exactly one of groups 2-4 matches; an unquoted value is group 4.
				int g = (m.group(2) != null) ? 2 : (m.group(3) != null) ? 3 : 4;
				links.add(new int[] { m.start(g), m.end(g), m.group(1).equalsIgnoreCase("a") ? 1 : 0 });
			}
		}

		if (styles)
		{
			Matcher m = STYLE.matcher(text);
			while (m.find())
			{
				int g = (m.group(1) != null) ? 1 : (m.group(2) != null) ? 2 : 3;
				int[] link = new int[] { m.start(g), m.end(g), 0 };

				// Tag links are already in text order. Each style link is inserted after all links
				// starting at or before it, so the list stays ordered by start offset.
				int i = links.size();
				while (i > 0 && ((int[]) links.get(i - 1))[0] > link[0])
					i--;
				links.add(i, link);
			}
		}

		return links;
	}

	/**
	 * A saved file as text, one char per byte; null if it cannot be read.
	 */
	static String readText(String path)
	{
		try
		{
			File file = new File(path);
			// A missing file has length 0, and opening it then throws, so the result is null.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);

			int n = 0;
			while (n < data.length)
			{
				int r = in.read(data, n, data.length - n);
				// A file that shrank while being read keeps the n bytes read.
				if (r == -1)
					break;
				n += r;
			}
			in.close();

			// ISO-8859-1 maps every byte to one char, so any content decodes and char offsets
			// equal byte offsets.
			return new String(data, 0, n, "ISO-8859-1");
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * 0 when ext (the text after a '.', which may carry a query) is the extension wanted,
	 * ignoring case; -1 otherwise.
	 */
	public static int matchExtension(String ext, String wanted)
	{
		int i = 0;
		// Only the leading letters and digits are compared, so "html?x=1" matches "html".
		while (i < ext.length() && Character.isLetterOrDigit(ext.charAt(i)))
			i++;

		return ext.substring(0, i).equalsIgnoreCase(wanted) ? 0 : -1;
	}
}
