package frog;

import frog.plugin.Device;
import frog.plugin.Plugin;
import frog.plugin.spot.SpotPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Main FROG class
 * @description This class acts as a wrapper for the plugin classes and sets up proper shutdown procedures for FROG. It
 * also directs the plugins and sessions appropriately.
 */
public class Frog {
    
    /** Frog instance. */
    private static Frog instance = null;

    /** Plugins loaded by FROG. */
    private final Plugin[] plugins;

    /** Available filters. */
	public static final Class<?>[] availFilters = { DirectorialEquivalence.class, IdleState.class };

    /** Location of execution. */
	public static final String codeBase = System.getProperty("user.dir");
    
    /**
     * Private constructor.
     */
    private Frog() {
    	setupLog();
    	Log.out(this, "FROG starting up from " + codeBase);
    	Plugin[] loadedPlugins = null;
		try { 
			loadedPlugins = setupPlugins();
		} catch(Throwable ex) {
			ex.printStackTrace();
			Log.out(this, "Could not set up Plugins!");
		} finally {
			// Assigned in finally so the final field is set on every path. It is null if setting
			// up the plugins failed, and the other methods check for that.
			plugins = loadedPlugins;
		}
	    // The hook disconnects devices and closes the log when the JVM exits. Errors are swallowed
	    // so they cannot disturb the shutdown.
	    Runtime.getRuntime().addShutdownHook(new Thread("FROG Shutdown Hook") {
	    	public void run() {
	    		try {
	    			shutdown();
	    		} catch(Throwable t) {
	    			// Errors while shutting down are ignored.
	    		}
	    	}
	    });
	    Log.out(this, "FROG has finished setting up and is ready to go.");
    }

    public void discover(Vector<Device> devices) {
		// Null only when setupPlugins threw in the constructor.
		if (plugins == null) {
			System.out.println("Plugins NULL");
			return;
		}
    	for (Plugin p : plugins) {
    		try {
				p.discover(devices);
			} catch (IOException ex) {
				System.out.println("Failure in " + p.getClass().getName()
						+ " to discover a device.");
			}
    	}
	}
    
    public static Frog getInstance() {
    	// Lazy creation without synchronization; two threads calling this at once could each build
    	// a Frog.
    	if (instance == null) {
    		instance = new Frog();
    	}
        return instance;
    }
    
    private static void setupLog() {
        try {
			// Colons are replaced because Date.toString contains them and they are not allowed in
			// file names on some platforms.
			File logfile = new File(new Date().toString().replaceAll(":",
					"-") + ".txt");
			Log.setLogFile(logfile);
		} catch (IOException ex) {
			System.err.println("Couldn't set up the log correctly");
		}	
    }

    /**
     * setupplugins
     * @description Returns an array that contains all the FROG plugins that are valid.
     * @return a Plugin array. This will contain all Plugins that could be loaded
     * @see frog.plugin.Plugin
     */
    private static Plugin[] setupPlugins() throws Throwable{
        // Only SpotPlugin is loaded; any other plugin must be added to this array.
        Plugin[] plugins = new Plugin[1];
        plugins[0] = new SpotPlugin();

        return plugins;
    }
    
    /**
     * shutdown
     * @description This disconnects the devices of the accessible plugins, and closes the log.  Note that this does not
     * actually shut down the sessions associated with this, or exit the application.
     */
    private void shutdown() {
    	// Clean up plugins
    	if (plugins != null) {
	    	// Each plugin is handled in its own try, so one failure does not stop the rest from
	    	// disconnecting or the log from closing.
	    	for (Plugin p : plugins) {
	    		try {
	    			Log.out(this, "Disconnecting all devices...");
	    			p.disconnectAll();
	    			Log.out(this, "Disconnected all devices.");
	    		} catch(Exception ex) {
	    			Log.out(p, "Failed to disconnect all because of " + ex);
	    		}
	    	}
    	}

		// Ensure logs are closed
		try {
			Log.close();
		} catch (IOException ex) {
			System.err.println("Unable to properly close Log file");
		}
    }
    
    /**
     * newSession
     * @description This returns a new instance of a session.
     * @return a new instance of Session
     * @see frog.Session
     */
    public static Session newSession() {
        return new Session();
    }
}
