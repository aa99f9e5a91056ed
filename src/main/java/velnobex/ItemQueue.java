package velnobex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The site tree of a project: the root, the item count (root excluded), the queue of items due
 * for download, the link conversion pass, and the tree's part of the project file.
 */
public final class ItemQueue
{
	PageItem root = null;
	/**
	 * The root is not counted. load adds one per item and never resets the count.
	 */
	int count = 0;

	// The items the running download has taken
	final HashSet taken = new HashSet();

	/**
	 * The item after p in a walk of top's subtree, children first; null at the end.
	 */
	private static PageItem nextItem(PageItem p, PageItem top)
	{
		// Preorder: an item, then its children, then its siblings. The climb stops at top, so the
		// walk never leaves top's subtree.
		if (p.child != null)
			return p.child;

		while (p != top)
		{
			if (p.next != null)
				return p.next;
			p = p.parent;
		}
		return null;
	}

	/**
	 * Whether p is due in the session's mode (1 full: queued or to re-check, 2 continue:
	 * queued or marked, 4 and 8: marked or retried); a marked item is taken once a run.
	 */
	private synchronized boolean isDue(PageItem p, ProjectSession s)
	{
		switch (s.mode)
		{
		case 1:
			// State 6 is an item to re-check; printTree shows it as Queued.
			return p.state == 0 || p.state == 6;
		case 2:
			// && binds tighter: an item is due if it is in state 0, or in state 1 and not yet
			// taken.
			return p.state == 0 || p.state == 1 && !taken.contains(p);
		default:
			return p.state == 1 && !taken.contains(p) || p.state == 0 && p.retryFlag == 1;
		}
	}

	/**
	 * Takes the next item due at a depth up to depth, and claims it (state 4). out receives
	 * the smallest depth of the due items left deeper, so a second call with it goes on level
	 * by level.
	 */
	public final synchronized PageItem findNext(PageItem top, ProjectSession s, int depth, Zoom out)
	{
		if (top == null)
			return null;

		// The walk starts below top, so top itself is never taken.
		for (PageItem p = top.child; p != null; p = nextItem(p, top))
		{
			if (!isDue(p, s))
				continue;

			if (p.depth <= depth)
			{
				// The item is claimed under the lock, so two threads cannot take the same item.
				p.state = 4;
				taken.add(p);
				return p;
			}

			// out.zoom is only ever lowered, so the caller must seed it above every depth.
			if (p.depth < out.zoom)
				out.zoom = p.depth;
		}
		return null;
	}

	/**
	 * The item of url; a directory URL also matches the item it was redirected to with a
	 * trailing '/'.
	 */
	public final synchronized PageItem find(String url)
	{
		for (PageItem p = root; p != null; p = nextItem(p, root))
		{
			if (p.url.equals(url) || p.url.equals(url + "/"))
				return p;
		}
		return null;
	}

	public final int countItems(PageItem top)
	{
		int n = 0;

		// Unlike the other walks, this one counts top itself.
		for (PageItem p = top; p != null; p = nextItem(p, top))
			n++;
		return n;
	}

	/**
	 * Counts for the download type dialog: marked items (state 1), failed items (3), bytes
	 * and number of downloaded files (2); unfinished.dirty tells of queued, claimed or
	 * partial items a run can continue.
	 */
	public final boolean collectStats(PageItem top, Zoom fresh, Zoom errors, ViewState unfinished,
		Zoom bytes, Zoom doneFiles, ProjectSession s)
	{
		if (top == null)
			return false;

		for (PageItem p = top.child; p != null; p = nextItem(p, top))
		{
			if (p.state == 1)
				fresh.zoom++;
			else if (p.state == 3)
				errors.zoom++;
			else if (p.state == 2)
			{
				bytes.zoom += (int) p.size;
				doneFiles.zoom++;
			}

			// getResult() == -1 marks a partly downloaded item.
			if (p.state == 0 || p.state == 4 || p.getResult() == -1)
				unfinished.dirty = true;
		}
		return true;
	}

	/**
	 * Puts every item in state from, and every item a stopped run left unfinished (claimed or
	 * partial), into state to.
	 */
	public final synchronized boolean resetStates(PageItem top, int from, int to)
	{
		if (top == null)
			return false;

		for (PageItem p = top.child; p != null; p = nextItem(p, top))
		{
			// Claimed and partial items are reset along with state from.
			if (p.state == from || p.state == 4 || p.getResult() == -1)
				p.state = to;
		}
		return true;
	}

	public final synchronized void replaceStates(PageItem top, int from, int to)
	{
		for (PageItem p = top.child; p != null; p = nextItem(p, top))
		{
			if (p.state == from)
				p.state = to;
		}
	}

	public final void clear()
	{
		root = null;
		count = 0;
	}

	// LINK CONVERSION

	/**
	 * Rewrites the links of the site's saved pages: a link to a downloaded item becomes the
	 * relative path of its local file, any other link its absolute URL, each as far as
	 * ProjectSession.shouldDownload allows under the conversion setting.
	 */
	public final void convertLinks(PageItem site, ProjectSession s, int total)
	{
		int i = 0;

		for (PageItem p = site; p != null && !s.cancelled; p = nextItem(p, site))
		{
			// Every item walked is counted, page or not, for the progress text.
			i++;

			// Only pages (attrs 1) that were downloaded and saved to a file are rewritten.
			if (p.attrs != 1 || p.state != 2 || p.localPath.length() == 0)
				continue;

			s.fireStatus("Converting Links (" + i + " of " + total + ")", 32);
			convertPage(p, s, false);
		}
	}

	/**
	 * Rewrites the links of one saved page; during the download a link to an item the run
	 * takes names the file it is saved to.
	 */
	final void convertPage(PageItem page, ProjectSession s, boolean during)
	{
		String text = ItemResolver.readText(page.localPath);
		if (text == null)
			return;

		String folder = FilterFormatter.getFolder(page.localPath);
		Vector links = ItemResolver.findLinks(text, true, true);
		StringBuffer out = new StringBuffer();
		int last = 0;

		for (int i = 0; i < links.size(); i++)
		{
			int[] link = (int[]) links.get(i);
			String value = text.substring(link[0], link[1]);
			String ref = ItemResolver.linkOf(value);
			String abs;

			// Empty references and in-page anchors are left as they are.
			if (ref.length() == 0 || value.startsWith("#"))
				continue;

			try
			{
				abs = new URL(new URL(page.url), ref).toString();
			}
			catch (java.net.MalformedURLException e)
			{
				continue;
			}

			// Only http, https, ftp and file links are converted; any other scheme stays.
			if (FilterFormatter.getProtocol(abs) == 0)
				continue;

			PageItem target = find(abs);
			boolean local = target != null && (target.state == 2 && target.localPath.length() != 0 ||
				during && target.matched && (target.state == 4 || isDue(target, s)));

			// A link already converted names an existing local file
			if (target == null && ref.indexOf(':') == -1 && new File(folder, ref).exists())
				continue;

			// Links the settings would not fetch are left unchanged.
			if (!s.shouldDownload(abs, local ? 0 : -1, true))
				continue;

			int hash = value.indexOf('#');
			// A fragment is carried over, so "b.html#top" can become "../b/b.html#top".
			String result = (!local ? abs : relativePath(folder, (target.state == 2) ? target.localPath :
				new FilterFormatter().toLocalPath(target.url, true, target.attrs == 1, s,
					new Workspace().startUrl, new Workspace().state))) +
				((hash == -1) ? "" : value.substring(hash));

			// Unchanged links are not copied. If no link changed, last stays 0 and the file is not
			// rewritten.
			if (result.equals(value))
				continue;

			out.append(text.substring(last, link[0])).append(result);
			last = link[1];
		}

		if (last == 0)
			return;

		out.append(text.substring(last));

		try
		{
			FileOutputStream file = new FileOutputStream(page.localPath);
			// Each char is written as one byte. Chars outside ISO-8859-1 become '?'.
			file.write(out.toString().getBytes("ISO-8859-1"));
			file.close();
		}
		catch (IOException e)
		{
			s.appendLogEntry(4, "  Error - " + e.getMessage() + " (" + page.localPath + ")");
		}
	}

	/**
	 * The path of file relative to folder, with '/' separators.
	 */
	static String relativePath(String folder, String file)
	{
		Vector a = split(folder);
		Vector b = split(file);
		int i = 0;

		// The comparison stops before the file's last part, so the file name is never treated as a
		// shared folder. Folder "/s/a" and file "/s/b/c.html" give "../b/c.html".
		while (i < a.size() && i < b.size() - 1 && a.get(i).equals(b.get(i)))
			i++;

		StringBuffer path = new StringBuffer();
		for (int j = i; j < a.size(); j++)
			path.append("../");
		for (int j = i; j < b.size(); j++)
			path.append(b.get(j)).append((j < b.size() - 1) ? "/" : "");

		return path.toString();
	}

	private static Vector split(String path)
	{
		Vector parts = new Vector();
		// Both '/' and the platform separator split the path, and empty parts are dropped.
		StringTokenizer tokens = new StringTokenizer(path, "/" + File.separator);

		while (tokens.hasMoreTokens())
			parts.add(tokens.nextToken());
		return parts;
	}

	// PROJECT FILE

	/**
	 * Writes the items under the root, each followed by its children and an end mark.
	 */
	public final void save(RandomAccessFile f, String baseUrl, String projectDir) throws IOException
	{
		// baseUrl and projectDir are not used. The root itself is not written.
		saveChildren(f, root);
	}

	private void saveChildren(RandomAccessFile f, PageItem parent) throws IOException
	{
		for (PageItem p = parent.child; p != null; p = p.next)
		{
			// A true comes before each item and a false ends each child list. The fields must stay
			// in the order loadChildren reads them.
			f.writeBoolean(true);
			f.writeInt(p.type);
			f.writeInt(p.attrs);
			f.writeInt(p.subType);
			f.writeInt(p.state);
			f.writeUTF(p.url);
			f.writeUTF(p.localPath);
			f.writeUTF(p.title);
			f.writeInt(p.depth);
			f.writeLong(p.size);
			f.writeInt(p.attempts);
			f.writeInt(p.retryFlag);
			f.writeBoolean(p.matched);
			f.writeInt(p.getResult());
			saveChildren(f, p);
		}
		f.writeBoolean(false);
	}

	/**
	 * Reads what save wrote and hangs the items under the existing root.
	 */
	public final void load(RandomAccessFile f, String baseUrl, String projectDir) throws IOException
	{
		loadChildren(f, root);
	}

	private void loadChildren(RandomAccessFile f, PageItem parent) throws IOException
	{
		while (f.readBoolean())
		{
			PageItem p = new PageItem(f.readInt());
			p.attrs = f.readInt();
			p.subType = f.readInt();
			p.state = f.readInt();
			p.url = f.readUTF();
			p.localPath = f.readUTF();
			p.title = f.readUTF();
			p.depth = f.readInt();
			p.size = f.readLong();
			p.attempts = f.readInt();
			p.retryFlag = f.readInt();
			p.matched = f.readBoolean();
			p.setResult(f.readInt());
			// Each item is attached before its own children are read, so they hang under it.
			p.attachTo(parent, true);
			count++;
			loadChildren(f, p);
		}
	}

	// PRINT

	/**
	 * Writes one table row per item of top's subtree: title indented by depth, URL, size and
	 * state.
	 */
	public final void printTree(PageItem top, ProjectSession s, int total, RandomAccessFile f) throws IOException
	{
		// The index is the item state 0 to 6; state 6 prints as Queued, like state 0.
		String[] states = { "Queued", "Not downloaded", "Downloaded", "Failed", "Downloading", "Skipped", "Queued" };
		String newLine = WCClass.getNewline();

		for (PageItem p = top; p != null && !s.cancelled; p = nextItem(p, top))
		{
			StringBuffer row = new StringBuffer("<TR><TD>");

			// Items of type 1 get no indent. Others get depth + 1 groups, so depth 2 gives three
			// groups.
			for (int i = (p.type == 1) ? -1 : p.depth; i >= 0; i--)
				row.append("&nbsp;&nbsp;&nbsp;");

			row.append(p.title).append("</TD><TD>").append(p.url).append("</TD><TD>");

			if (p.type != 1)
				row.append(ProjectSession.formatSize(p.size, false, false)).append("</TD><TD>")
					.append(states[p.state]);

			row.append("</TD></TR>").append(newLine);
			// writeBytes keeps only the low byte of each char.
			f.writeBytes(row.toString());
		}
	}
}
