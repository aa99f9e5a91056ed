/*
 * Filters a Swing file chooser by file-name extension. Extensions are kept lower-cased as
 * Hashtable keys. A file passes when it is a directory or its lower-cased extension is one of the
 * keys, so matching ignores case. The text shown for the filter is built lazily from the
 * description and the keys, and it is cached until addExtension or setDescription changes either
 * of them.
 */
package velnobex;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {
   private Hashtable extensions = null;
   private String description = null;
   private String cachedDescription = null;
   private boolean showExtensions = true;

   public ExtensionFileFilter() {
      this.extensions = new Hashtable();
   }

   public final boolean accept(File file) {
      if (file != null) {
         if (file.isDirectory()) {
            // Directories always pass, so the user can still browse into folders.
            return true;
         }

         String extension = getExtension(file);
         if (extension != null && this.extensions.get(getExtension(file)) != null) {
            return true;
         }
      }

      return false;
   }

   private static String getExtension(File file) {
      if (file != null) {
         String name = file.getName();
         int dot = name.lastIndexOf('.');
         // A dot in first or last place yields no extension: ".profile" and "notes." give null,
         // while "Photo.JPG" gives "jpg".
         if (dot > 0 && dot < name.length() - 1) {
            return name.substring(dot + 1).toLowerCase();
         }
      }

      return null;
   }

   public final void addExtension(String extension) {
      if (this.extensions == null) {
         this.extensions = new Hashtable(5);
      }

      // Only the key matters for lookups; the stored value just has to be non-null for accept to
      // find it.
      this.extensions.put(extension.toLowerCase(), this);
      this.cachedDescription = null;
   }

   public final String getDescription() {
      if (this.cachedDescription == null) {
         if (this.description == null || this.showExtensions) {
            // With description "Images" and extensions jpg and png this builds "Images (.jpg,
            // png)", in Hashtable enumeration order; only the first key gets a leading dot.
            this.cachedDescription = this.description == null ? "(" : this.description + " (";
            Enumeration keys;
            if ((keys = this.extensions.keys()) != null) {
               this.cachedDescription = this.cachedDescription + "." + (String)keys.nextElement();

               while (keys.hasMoreElements()) {
                  this.cachedDescription = this.cachedDescription + ", " + (String)keys.nextElement();
               }
            }

            this.cachedDescription = this.cachedDescription + ")";
         } else {
            this.cachedDescription = this.description;
         }
      }

      return this.cachedDescription;
   }

   public final void setDescription(String description) {
      this.description = description;
      this.cachedDescription = null;
   }
}
