package velnobex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

import javax.swing.UIManager;

import wc.trialcache.TrialTracker;
import wc.macos.MacAppHandler;

/**
 * Global resources for the VelnoBex.
 */

public class WCClass 
{
    /**
     * Constructs the VelnoBex.
     */
    public WCClass()
    {
        // Only the first match counts, so a name holding several of these words maps by this
        // order. OS_OTHER shares code 0 with OS_WINDOWS, so unknown systems act as Windows
        // wherever osType is compared.
        String osName;
        
        // detect the operating system
        osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("windows") != -1)
        {
            osType = OS_WINDOWS;
        }
        else if (osName.indexOf("mac") != -1)
        {
            osType = OS_MAC;
        }
        else if (osName.indexOf("linux") != -1)
        {
            osType = OS_LINUX;
        }
        else
        {
            osType = OS_OTHER;
        }

        // initialize application/platform context
        appContext = new MacAppHandler(this);
        MacAppHandler.enablePreferences();
        
        // create trial tracker
        workspace = new TrialTracker();
        
        // construct the project and its GUI controller
        project = new ProjectSession();
        // The frame is built from the project, and its settings are read only after this. It stays
        // hidden until the end so that bounds and zoom are applied before it shows.
        mainFrame = new MainFrame(project);
        mainFrame.validate();

        // init main window bounds
        ProgressListener settings = mainFrame.settings;
        // Stored bounds replace the frame's own place and size outright. For example, settings 10,
        // 20, 800, 600 put the frame at (10, 20), sized 800 by 600.
        Rectangle bounds = new Rectangle(settings.x, settings.y, settings.width, settings.height);
        Dimension dim = mainFrame.getSize();
        dim.width = bounds.width;
        dim.height = bounds.height;
        mainFrame.setLocation(bounds.x, bounds.y);
        mainFrame.setSize(dim);

        // initialize window zoom level
        int zoom = 0;
        // A disabled zoom shows level 0 but keeps the stored level, the same rule
        // OptionToggleListener applies. The check box is then set from the same flag, so a later
        // toggle starts from what is shown.
        if (mainFrame.settings.zoomEnabled)
        {
            zoom = mainFrame.settings.zoomLevel;
        }
        mainFrame.setZoom(zoom);

        // sync check for zoom option
        mainFrame.zoomCheck.setSelected(mainFrame.settings.zoomEnabled);
        
        // make it visible
        mainFrame.setVisible(true);

        // Past the trial, or with no trial record, the program says so and ends.
        if (!mainFrame.checkTrial())
        {
            System.exit(0);
        }
    }
    
    /**
     * Launches the VelnoBex.
     * @param astring a list of command line arguments
     */
    public static void main(String astring[])
    {
        try 
        {
            // The look and feel is set before any window is built so that every component picks it
            // up. On failure the trace is printed and the default look and feel stays.
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception exc) { exc.printStackTrace(); }
        new WCClass();
    }
    
    /**
     * Puts the current thread to sleep.
     * @param millis the time period in milliseconds
     */
    public static void sleep(int millis)
    {
        try
        {
            // An interrupt ends the sleep early with no sign to the caller, and the thread's
            // interrupt status stays cleared.
            Thread.currentThread().sleep(millis);
        }
        catch(InterruptedException e) 
        { 
            // do nothing
        }
    }// end sleep()
    
    /**
     * Gets the current operating system type.
     * @return 0 for Windows or an unrecognized system, 1 for Mac, 2 for Linux
     */
    public static int getOsType()
    {
        // Stays 0 until a WCClass is constructed, because only the constructor sets it.
        return osType;
    }// end getOsType()
    
    /**
     * Gets the user's home directory.
     * @return the value provided by the platform handler
     */
    public static String getUserHome()
    {
        return MacAppHandler.getUserHome();
    }// end getUserHome()
    
    /**
     * Gets application's home directory.
     * @return the directory provided by the platform handler
     */
    public static String getAppHome()
    {
        return MacAppHandler.getPreferencesDir();
    }// end getAppHome()
    
    /**
     * Opens the given path using an appropriate application.
     * @param path filesystem path of the item to open
     */
    public static void openPath(String path)
    {
        // normalize the path
        FilterFormatter fixer = new FilterFormatter();
        if (!fixer.hasProtocol(path))
        {
            path = "file://" + path;
        }
        
        // call the generic open routine
        MacAppHandler.openPath(path);
    }// end openPath()
    
    /**
     * Gets the platform-dependent line separator.
     * @return the line separator from the system properties
     */
    public static String getLineSeparator()
    {
        String separator = null;
        
        // obtain OS line separator from system properties
        separator = System.getProperty("line.separator");
        
        // return the result to the caller
        return separator;
    }// end getLineSeparator()
    
    /**
     * Shows the About box.
     */
    public final void showAbout()
    {
        mainFrame.macAbout();
    }
    
    /**
     * Quits the program.
     */
    public final void quit()
    {
        mainFrame.macQuit();
    }
    
    /**
     * Shows the preferences.
     */
    public final void showPreferences()
    {
        mainFrame.macPreferences();
    }
    
    /**
     * Shows the main window and brings it to the front.
     */
    public static void showMainWindow()
    {
        mainFrame.forward();
    }

    /**
     * Gets standard background color for GUI.
     * @return the background color for GUI components
     */
    public static Color getBackgroundColor()
    {
        // A new Color is built on every call; 0xb0b0b0 is RGB 176, 176, 176.
        return new Color(0xb0b0b0);
    }
    
    /**
     * Provides access to the trial tracker.
     * @return the trial tracker
     */
    public static TrialTracker getWorkspace()
    {
        // Null until a WCClass has been constructed.
        return workspace;
    }//end getWorkspace()
    
    /**
     * Gets list of recent files.
     * @return the list provided by the platform handler
     */
    public static Vector getRecentList()
    {
        return MacAppHandler.getCacheDirs();
    }// end getRecentList()
    
    /**
     * Gets major version string.
     * @return the current product version string
     */
    public static String getVersion()
    {
        String ver = null;
        // The result is the handler's suffix, a dot, then VERSION; a suffix "X" gives "X.4.0.1".
        ver = MacAppHandler.getCacheSuffix() + "." + VERSION;
        return ver;
    }// end getVersion()

    /**
     * Loads image URL from the custom JAR resource.
     * @param filename the base name of the image file
     * @return the image file URL
     */
    public static URL getImageUrl(String filename)
    {
        URL url = null;
        String path = "images/";
        
        // handle OS differences in icons
        if (osType == OS_WINDOWS)
        {
            path += "win/";
        }
        else if (osType == OS_MAC)
        {
            path += "mac/";
        }
        else if (osType == OS_LINUX)
        {
            path += "linux/";
        }
        path += filename;
        
        // try to load from resource
        url = WCClass.class.getResource(path);
        
        // null if the resource is missing
        return url;
    }// end getImageUrl()
    
    /**
     * Shows the help pages through the platform handler.
     * @return false if they could not be shown
     */
    public static boolean openHelp()
    {
        return MacAppHandler.openHelp();
    }// end openHelp()
    
    /**
     * Gets the product title.
     * @return the product name string
     */
    public static String getTitle()
    {
        String title = null;
        // The chars give "VelnoBex (Trial Version)".
        title = "VelnoBex" + " " + String.valueOf( trialLabelChars );
        return title;
    }// end getTitle()
    
    /**
     * Gets the newline sequence for the detected operating system.
     * @return CRLF for Windows or an unrecognized system, LF otherwise
     */
    public static String getNewline()
    {
        String nl = null;
        
        // platform-dependent newline sequence
        if (osType == OS_WINDOWS)
        {
            nl = "\r\n";
        }
        else
        {
            // use LF as default
            nl = "\n";
        }
        
        return nl;
    }// end getNewline()
    
    // data members
    
    /** Operating system type code */
    private static int osType = 0;
    
    /** indicates the OS is not recognized */
    private static final int OS_OTHER = 0;
    
    /** indicates the OS is Windows */
    private static final int OS_WINDOWS = 0;
    
    /** indicates the OS is Mac */
    private static final int OS_MAC = 1;
    
    /** indicates the OS is Linux */
    private static final int OS_LINUX = 2;
    
    /** label for trial watermark */
    private static char[] trialLabelChars = new char[] 
    {
        '(', 'T', 'r','i','a','l',' ',
             'V','e','r','s','i','o','n',')'
    };
    
    /** version of this product */
    private static final String VERSION = "4.0.1";

    /** handler of platform specific services */
    private static MacAppHandler appContext;
    
    /** trial tracker */
    private static TrialTracker workspace;
    
    /** initialization flag */
    private boolean initialized = false;

    /** project object */
    private ProjectSession project;

    /** main window */
    private static MainFrame mainFrame;
}
