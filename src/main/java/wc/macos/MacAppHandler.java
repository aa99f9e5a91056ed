/*
 * Bridges the Mac application menu to a WCClass owner and supplies static path helpers. Each
 * constructor call registers its instance as a listener on one shared Application, which the first
 * call creates, so enablePreferences hits a null application until a handler has been built. About
 * and Preferences events are marked handled and forwarded to the owner, while Quit calls
 * owner.quit and leaves the event unhandled. Events do nothing when the owner is null.
 * getCacheDirs lists two directories, one under the home folder and one fixed, and openHelp
 * reports whether the help hook threw.
 */
package wc.macos;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import velnobex.WCClass;
import velnobex.WCHelpHook;

/**
 	Listens to the Mac application menu; all instances share one static Application.
 */
public final class MacAppHandler extends ApplicationAdapter {

	private WCClass owner;

	public MacAppHandler(WCClass owner) {
		this.owner = owner;
		if(application == null) application = new Application();
		application.addApplicationListener(this);
	}
	
	public static void enablePreferences(){
		application.setEnabledPreferencesMenu(true);
	}
	
	public static String getUserHome(){
		return System.getProperty("user.home");
	}
	public static String getPreferencesDir(){
		String path = null;
		String home = System.getProperty("user.home");
		// Appends a separator only when missing, so a home of /Users/x yields
		// /Users/x/Library/Preferences.
		if(!home.endsWith(File.separator)) home += File.separator;
			
		path = home + "Library" + File.separator + "Preferences";
		return path;
	}

	public static void openPath(String path){
		try {
			// Failures to launch open are swallowed, so the caller gets no signal.
			Runtime.getRuntime().exec(new String[]{"open", path});	
		} catch (IOException e) {}
	}
	
	 public final void handleAbout(ApplicationEvent e)
	    {
	        if (owner != null)
	        {
	            e.setHandled(true);
	            owner.showAbout();    
	        }
	    }
	    
	    public final void handleQuit(ApplicationEvent e)
	    {
	    	if (owner != null)
	        {
	            e.setHandled(false); 
	            owner.quit();
	        }
	    }

	    public final void handlePreferences(ApplicationEvent e)
	    {
	        if (owner != null)
	        {
	            owner.showPreferences();
	            e.setHandled(true);
	        }
	    }
	        
	   
	    private static char[] publicDirName = new char[]{'P','u','b','l','i','c'};
	    private static char[] sharedDirPath = new char[]{'/','U','s','e','r','s','/','S','h','a','r','e','d'};
	    private static char[] cacheSuffix = new char[]{'.','c','a','c','h','e'};
	    

		public static Vector getCacheDirs(){
			Vector list = new Vector();
			
			String home = System.getProperty("user.home");
			if(!home.endsWith(File.separator)) home += File.separator;
			
			list.add(home + String.valueOf(publicDirName));
			list.add(String.valueOf(sharedDirPath));
			
			return list;
		}
		
		public static String getCacheSuffix(){
			return String.valueOf(cacheSuffix);	
		}
	
	private static Application application = null;


	public static boolean openHelp(){
		try{
	    	WCHelpHook.showHelp();
	    	return true;
		} catch(Exception e){
			return false;
		}  
	    
	}
}
