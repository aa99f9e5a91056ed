package velnobex;

/**
 * User object of a site tree node: the page item it shows.
 */
final class TreeUserObject {
   /** the item drawn by TreeIconRenderer */
   PageItem item;

   TreeUserObject(PageItem item) {
      this.item = item;
   }

   /**
    * The label: the item's title, else its URL, else its local file.
    */
   public final String toString() {
      // Empty strings count as missing, so a page without a title is labelled by its URL.
      if (item == null) return "";
      if (item.title != null && item.title.length() > 0) return item.title;
      if (item.url != null && item.url.length() > 0) return item.url;
      return item.localPath == null ? "" : item.localPath;
   }
}
