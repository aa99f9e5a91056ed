package velnobex;

/**
 * Tells the file type of a URL or path by its extension, for the icons of the activity table.
 */
final class FileTypeClassifier {
   private static final String[] images = { "gif", "jpg", "jpeg", "png", "bmp", "ico", "tif", "tiff" };
   private static final String[] audio = { "mp3", "wav", "au", "aif", "aiff", "mid", "midi", "ra", "wma", "ogg" };
   private static final String[] video = { "mpg", "mpeg", "avi", "mov", "qt", "wmv", "asf", "rm", "mp4" };
   private static final String[] java = { "class", "jar" };
   private static final String[] archives = { "zip", "gz", "tgz", "tar", "bz2", "rar", "sit", "hqx", "7z" };
   private static final String[] pages = { "htm", "html", "shtml", "php", "asp", "jsp", "cgi", "" };

   /**
    * Classifies a URL or path.
    * @param path the URL or path
    * @return 1 page, 2 image, 8 audio, 16 video, 32 Java, 256 archive, 64 anything else
    */
   final int classify(String path) {
      // The query and the folders go; the name's text after its last dot is the extension.
      int end = path.indexOf('?');
      if (end != -1) path = path.substring(0, end);
      String name = path.substring(path.lastIndexOf('/') + 1);
      int dot = name.lastIndexOf('.');
      String ext = dot == -1 ? "" : name.substring(dot + 1).toLowerCase();

      if (contains(pages, ext)) return 1;
      if (contains(images, ext)) return 2;
      if (contains(audio, ext)) return 8;
      if (contains(video, ext)) return 16;
      if (contains(java, ext)) return 32;
      if (contains(archives, ext)) return 256;
      return 64;
   }

   private static boolean contains(String[] list, String ext) {
      for (int i = 0; i < list.length; i++) {
         if (list[i].equals(ext)) return true;
      }
      return false;
   }
}
