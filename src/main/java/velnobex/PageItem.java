package velnobex;

/**
 * One node of a project's site tree: the root (type 1), a page or folder that may hold
 * children (type 2) or a file (type 3). attrs holds the content category bit, state the
 * download state (0 queued, 1 marked, 2 downloaded, 3 failed, 4 being fetched, 5 skipped,
 * 6 to re-check).
 */
public final class PageItem
{
	/**
	 * Siblings form a doubly linked list under parent; child points at the first sibling only.
	 */
	PageItem prev;
	PageItem next;
	PageItem parent;
	PageItem child;

	int type;
	int attrs;
	int subType;
	int state;

	String url = "";
	String localPath = "";
	String title = "";

	int depth;
	long size;
	int attempts;
	int retryFlag;

	// False keeps a page for its links only: it is deleted after it was scanned.
	boolean matched = true;

	// 0 ok, -1 partial file, an HTTP code, or 4/5 for a file too large/too small
	private int result;

	public PageItem(int type)
	{
		this.type = type;
	}

	public final int getResult()
	{
		return result;
	}

	public final void setResult(int result)
	{
		this.result = result;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Links this node as the last child of parent (every caller passes true).
	 */
	public final void attachTo(PageItem parent, boolean last)
	{
		this.parent = parent;

		// A first child becomes the head of the list and its prev is left untouched.
		if (parent.child == null)
		{
			parent.child = this;
			return;
		}

		// Walks to the last sibling, so each append costs one step per child already attached.
		PageItem p = parent.child;
		while (p.next != null)
			p = p.next;
		prev = p;
		p.next = this;
	}

	/**
	 * Frees the node; the callers unlink its siblings themselves.
	 */
	public final void release()
	{
		prev = null;
		next = null;
		parent = null;
		child = null;
	}

	/**
	 * A file that turns out to be a page or script (attrs 1 or 32) may hold links, so it
	 * becomes a folder node.
	 */
	public final void applyAttributes(int attrs)
	{
		// Only attrs exactly 1 or 32 convert; a value with more bits set, or a root or folder,
		// keeps its type.
		if (type == 3 && (attrs == 1 || attrs == 32))
			type = 2;
	}

	/**
	 * Nothing marks an item shared.
	 */
	public final int getShareMode()
	{
		return 0;
	}
}
