package velnobex;

/**
 * Tells the file type of a URL or path for the icons of the activity table, by the loaded
 * project's extension rules.
 */
final class FileTypeClassifier {
   private final ProjectSession session;

   FileTypeClassifier(ProjectSession session) {
      this.session = session;
   }

   /**
    * Classifies a URL or path.
    * @param path the URL or path
    * @return the content category bit of its extension (1 page, 2 image, ... 64 other)
    */
   final int classify(String path) {
      // session.settings is read on every call, so the rules of whatever project is currently
      // loaded apply.
      return session.settings.categoryOf(path);
   }
}
