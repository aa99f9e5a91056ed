/*
 * Draws each row of a URL filter list as one reused label that shows the item's address with an
 * include or exclude icon. For every cell it copies the list's selection or normal colours,
 * formats the DownloadItem's protocol, host, path and query into text, and picks the icon from the
 * item's included flag.
 */
package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

final class FilterListCellRenderer extends JLabel implements ListCellRenderer {
   private ImageIcon includeIcon;
   private ImageIcon excludeIcon;

   public FilterListCellRenderer(AdvancedOptionsPanel panel) {
      this.includeIcon = new ImageIcon(WCClass.getImageUrl("dlg/url_filters/include.gif"));
      this.excludeIcon = new ImageIcon(WCClass.getImageUrl("dlg/url_filters/exclude.gif"));
      // The label must be opaque, or the background colour set for each cell would not be painted.
      this.setOpaque(true);
      this.setHorizontalAlignment(SwingConstants.LEFT);
      this.setVerticalAlignment(SwingConstants.CENTER);
   }

   public final Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus
   ) {
      if (isSelected) {
         this.setBackground(list.getSelectionBackground());
         this.setForeground(list.getSelectionForeground());
      } else {
         this.setBackground(list.getBackground());
         this.setForeground(list.getForeground());
      }

      DownloadItem item;
      // The value is cast to DownloadItem, so the list model must hold only DownloadItem instances
      // or rendering throws ClassCastException.
      this.setText(
         new DownloadItemFormatter()
            .format((item = (DownloadItem)value).protocol, item.host, item.path, item.query)
      );
      this.setIcon(item.included ? this.includeIcon : this.excludeIcon);
      return this;
   }
}
