package velnobex;

/**
 * Row of the file type list: the check flag, the type name and the type bit (1 HTML, 2 image,
 * 8 audio, 16 video, 32 Java, 64 other, 128 document, 256 archive).
 */
final class Node {
	/**
	 * Boxed, but the constructor sets it, so it starts out non-null.
	 */
	Boolean selected;
	String text;
	/**
	 * Zero matches none of the listed type bits until a type is set.
	 */
	int type;

	/**
	 * Starts out unchecked with an empty name; the panel argument is not used.
	 */
	public Node(AdvancedOptionsPanel panel) {
		this.selected = Boolean.FALSE;
		this.text = "";
		this.type = 0;
	}
}
