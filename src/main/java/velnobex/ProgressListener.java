package velnobex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Application-wide settings of the main window: window bounds, zoom, flags, the last folder and project used,
 * proxy, cache and redirect choices and the start-up choices. They are kept across runs in the
 * settings folder.
 */
public final class ProgressListener
{
    /** window bounds */
    public int x = 0, y = 0, width = 800, height = 600;

    /** zoom option and level */
    public boolean zoomEnabled = false;
    public int zoomLevel = 0;

    /** bit 1: don't show the "integrated browser can't be created" message again */
    public long flags = 0L;

    /** bit 1: use the new project wizard */
    public long wizardFlags = 1L;

    /** start-up choices */
    public boolean loadLatest = false, autoSave = false, welcomePage = true, firstProject = false;

    /** folder used last for a new project */
    public String lastDirectory = "";

    /** project file loaded last; opened at start when loadLatest is set */
    public String lastProject = "";

    /** proxy settings */
    public boolean useProxy = false;
    public String httpHost = "", ftpHost = "", proxyUser = "", proxyPassword = "";
    public int httpPort = 80, ftpPort = 21;

    /** connection choices */
    public boolean useCaches = true, followRedirects = true;

    /**
     * Gets the file the settings are kept in.
     * @return the settings file in the application's home directory
     */
    static File getFile()
    {
        // The file name depends on the OS type, so OS type 1 and the others read and write
        // different files.
        return new File(WCClass.getAppHome(), WCClass.getOsType() != 1 ? "jwc.wcs" : "VelnoBex.wcs");
    }

    /**
     * Loads the settings kept by the last run; missing values keep their defaults.
     */
    public final void load()
    {
        Properties p = new Properties();
        try
        {
            // A missing or unreadable file returns before any field changes, so every default
            // stays.
            FileInputStream in = new FileInputStream(getFile());
            p.load(in);
            in.close();
        }
        catch (Exception e)
        {
            return;
        }
        x = getInt(p, "x", x);
        y = getInt(p, "y", y);
        width = getInt(p, "width", width);
        height = getInt(p, "height", height);
        zoomEnabled = getBoolean(p, "zoomEnabled", zoomEnabled);
        zoomLevel = getInt(p, "zoomLevel", zoomLevel);
        // Read through int: a stored value outside int range fails to parse and the field keeps
        // its current value.
        flags = getInt(p, "flags", (int)flags);
        wizardFlags = getInt(p, "wizardFlags", (int)wizardFlags);
        loadLatest = getBoolean(p, "loadLatest", loadLatest);
        autoSave = getBoolean(p, "autoSave", autoSave);
        welcomePage = getBoolean(p, "welcomePage", welcomePage);
        firstProject = getBoolean(p, "firstProject", firstProject);
        lastDirectory = p.getProperty("lastDirectory", lastDirectory);
        lastProject = p.getProperty("lastProject", lastProject);
        useProxy = getBoolean(p, "useProxy", useProxy);
        httpHost = p.getProperty("httpHost", httpHost);
        httpPort = getInt(p, "httpPort", httpPort);
        ftpHost = p.getProperty("ftpHost", ftpHost);
        ftpPort = getInt(p, "ftpPort", ftpPort);
        proxyUser = p.getProperty("proxyUser", proxyUser);
        proxyPassword = p.getProperty("proxyPassword", proxyPassword);
        useCaches = getBoolean(p, "useCaches", useCaches);
        followRedirects = getBoolean(p, "followRedirects", followRedirects);
    }

    /**
     * Saves the settings for the next run, creating the settings folder when it is missing.
     * @return false if the file could not be written
     */
    public final boolean save()
    {
        // The string fields must not be null: Properties rejects null values, and this runs
        // outside the try.
        Properties p = new Properties();
        p.setProperty("x", "" + x);
        p.setProperty("y", "" + y);
        p.setProperty("width", "" + width);
        p.setProperty("height", "" + height);
        p.setProperty("zoomEnabled", "" + zoomEnabled);
        p.setProperty("zoomLevel", "" + zoomLevel);
        p.setProperty("flags", "" + flags);
        p.setProperty("wizardFlags", "" + wizardFlags);
        p.setProperty("loadLatest", "" + loadLatest);
        p.setProperty("autoSave", "" + autoSave);
        p.setProperty("welcomePage", "" + welcomePage);
        p.setProperty("firstProject", "" + firstProject);
        p.setProperty("lastDirectory", lastDirectory);
        p.setProperty("lastProject", lastProject);
        p.setProperty("useProxy", "" + useProxy);
        p.setProperty("httpHost", httpHost);
        p.setProperty("httpPort", "" + httpPort);
        p.setProperty("ftpHost", ftpHost);
        p.setProperty("ftpPort", "" + ftpPort);
        p.setProperty("proxyUser", proxyUser);
        p.setProperty("proxyPassword", proxyPassword);
        p.setProperty("useCaches", "" + useCaches);
        p.setProperty("followRedirects", "" + followRedirects);
        try
        {
            File file = getFile();
            // Creates the home folder on the first save; when it exists already the call changes
            // nothing.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            p.store(out, "VelnoBex settings");
            out.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * An absent key or non-numeric text gives def; for example "abc" under httpPort keeps 80.
     */
    private static int getInt(Properties p, String key, int def)
    {
        try
        {
            return Integer.parseInt(p.getProperty(key, "" + def));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * Any text but "true", in any case, reads as false; only an absent key falls back to def.
     */
    private static boolean getBoolean(Properties p, String key, boolean def)
    {
        return Boolean.valueOf(p.getProperty(key, "" + def)).booleanValue();
    }
}
