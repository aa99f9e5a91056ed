package velnobex;

/**
 * Shows the program's help pages.
 */
public final class WCHelpHook {
   /**
    * Opens the help pages in the system's browser.
    */
   public static void showHelp() {
      // Opens a web address, so showing the help needs a network connection.
      WCClass.openPath("http://www.vendor.example/help/index.html");
   }
}
