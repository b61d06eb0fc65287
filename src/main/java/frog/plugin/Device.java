package frog.plugin;

import frog.Accel3D;
import frog.AccelEvent;
import frog.Log;

import java.io.IOException;
import java.util.Vector;

/**
 * This Class represents an accelerometer device.
 */
public final class Device
{
   /** The vector of listeners */
   private final Vector<DeviceListener> listeners = new Vector<DeviceListener>();

   /** State of the connection */
   private boolean connected = false;

   /** Durable device identifier */
   public final String id;

   /** Optional name to display to the user */
   private String shortName;

   /** The device type: FT, SPOT, etc.. */
   public final String type;

   /** The Plugin interface for this device */
   private final Plugin plugin;

   /**
    * Constructs a Device with the specified id, type and referring Plugin.
    *
    * @param id the id of the device
    * @param type the type of the device
    * @param plugin the Plugin to use when dealing with this device
    */
   public Device(String id, String type, Plugin plugin) {
      // The short name defaults to the id, so toString shows the id until a name is set.
      this.id = id;
      this.type = type;
      this.plugin = plugin;
      this.shortName = id;
   }

   /**
    * Constructs a Device with the specified id, type, shortName and referring
    * Plugin.
    *
    * @param id the id of the device
    * @param type the type of the device
    * @param shortName an alternate name to display in other classes
    * @param plugin the Plugin to use when dealing with this device
    */
   public Device(String id, String type, String shortName, Plugin plugin) {
      this(id, type, plugin);
      // A null short name is allowed here; toString then falls back to "type: id".
      this.shortName = shortName;
   }

   /**
    * Adds a filter to this Device
    *
    * @param ordinal the ordinal for the new filter
    * @param arg the arg to pass to the filter's constructor
    *
    * @throws IOException if something goes wrong
    */
   public void addFilter(int ordinal, String arg) throws IOException {
      String infoMsg = "Adding filter";
      String endMsg = "Filter added";
      String errorMsg = "Could not add filter";

      try {
         Log.out(this, infoMsg + " #" + ordinal + " to " + type + ": " + id);
         // The plugin does the work; this class only logs and rethrows. The success line is logged
         // only if the plugin returns normally.
         plugin.addFilter(this, ordinal, arg);
         Log.out(this, endMsg + " to " + type + ": " + ordinal);
      }
      catch (IOException ioe) {
         Log.out(this, errorMsg + " #" + ordinal + " to " + type + ": "+ id);
         throw ioe;
      }
   }

   /**
    * Allows another class to implement the DeviceListener interface in order to
    * receive callbacks when something significant happens with this Device. If
    * <code>dl</code> has already been added, nothing will happen.
    *
    * @param dl the DeviceListener to add
    */
   public void addDeviceListener(DeviceListener dl) {
      // Null and already-added listeners are ignored, so each listener is called at most once per
      // event.
      if (dl != null && !listeners.contains(dl))
         listeners.add(dl);
   }

   /**
    * Calibrates this Device at its current position.
    *
    * @throws IOException if something goes wrong
    */
   public void calibrate() throws IOException {
      String infoMsg = "Calibrating";
      String endMsg = "Calibrated";
      String errorMsg = "Could not calibrate";

      try {
         Log.out(this, infoMsg + " " + type + ": " + id);
         plugin.calibrate(this);
         Log.out(this, endMsg + " " + type + ": " + id);
      }
      catch (IOException ioe) {
         Log.out(this, errorMsg + " " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Connect the device to the GUI, and adds the DeviceListener <code>dl</code>
    * to this.listeners.
    *
    * @param dl the DeviceListener to manage this and future events
    *
    * @throws IOException if something goes wrong
    */
   public void connect(DeviceListener dl) throws IOException {
      // Connecting an already connected device only adds the listener. If plugin.connect throws,
      // the device stays unconnected and the listener is not added.
      if (!connected) {
         try {
            Log.out(this, "Connecting to " + type + ": " + id + "...");
            plugin.connect(this);
            // This is set only after the plugin connected without throwing.
            connected = true;
            Log.out(this, "Successfully connected to " + type + ": " + id);
         }
         catch (IOException ioe) {
            Log.out(this, "Could not connect to " + type + ": " + id);
            throw ioe;
         }
      }

      //add the listener if this was successful
      if (dl != null && !listeners.contains(dl))
         listeners.add(dl);
   }

   /**
    * Disconnects this Device
    *
    * @throws IOException if something goes wrong
    */
   public void disconnect() throws IOException {

      //if this hasn't been successfully connected, there's nothing to do here...
      if (!connected)
         return;

      try {
         Log.out(this, "Disconnecting from " + type + ": " + id);
         // If the plugin throws, the device stays marked connected and keeps its listeners, so the
         // disconnect can be tried again.
         plugin.disconnect(this);
         connected = false;
         // All listeners are dropped, so a later connect must pass its listener again.
         listeners.removeAllElements();
         Log.out(this, "Disconnected from " + type + ": " + id);
      }
      catch (IOException ioe) {
         Log.out(this, "Could not disconnect from " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Determines whether or not another Object is equal to this.
    *
    * @return true if both the id and the type of the other Device are equal
    */
   @Override
   public boolean equals(Object other) {
      // Equality uses only id and type; the short name, plugin and connection state do not take
      // part.
      if (other instanceof Device) {
         Device o = (Device)other;
         if (this.id.equals(o.id) &&
             this.type.equals(o.type) )
            return true;
      }

      return false;
   }

   /**
    * Returns this Device's active filters
    *
    * @return a String array containing the current filter names
    *
    * @throws IOException if something goes wrong
    */
   public String[] getActiveFilters() throws IOException {
      try {
         Log.out(this, "Getting list of active filters on " + type + ": " + id);
         return plugin.getActiveFilters(this);
      }
      catch (IOException ioe) {
         Log.out(this, "Failed to get active filters on " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Returns the Device's available filters
    *
    * @return a list of the fully qualified classnames of available filters
    */
   public String[] getAvailFilters() {
      // No device state or IO is involved here, so nothing is logged and no IOException is thrown.
      return plugin.getAvailFilters();
   }

   /**
    * Returns this Device's current sample rate
    *
    * @return the current sample rate
    */
   public int getSampleRate() throws IOException {
      try {
         Log.out(this, "Retrieving current sample rate from " + type + ": " + id);
         // No range check here; whether a rate is valid is up to the plugin.
         return plugin.getSampleRate(this);
      }
      catch (IOException ioe) {
         Log.out(this, "Could not retrieve sample rate from " + type + ": " + id);
         throw ioe;
      }
   }
   
   /**
    * Returns this Device's short name
    * @return this.shortName
    */
   public String getShortName() {
      return shortName;
   }
   
   /**
    * Determines if this device is connected.
    *
    * @return true if this is connected
    */
   public boolean isConnected() {
      return connected;
   }

   /**
    * Notifies all DeviceListeners with a new AccelEvent constructed from the
    * specified Accel3D <code>acc</code>.
    *
    * @param acc the Accel3D used to construct the AccelEvent reference by all
    *        AccelListeners
    */
   public void notifyAcceleration(Accel3D acc) {

      //construct the new event
      AccelEvent e = new AccelEvent(this, acc);

      //send this AccelEvent to all listeners
      for (DeviceListener dl : listeners)
         dl.accelerationPerformed(e);

      //log this if the logXYZ flag is set
      if (Log.logXYZ)
         Log.out((Object)this, acc.toString());
   }

   /**
    * Notifies all DeviceListeners that there has been an unexpected disconnect
    * from this Device.
    */
   public void notifyDisconnect() {

      //log this
      Log.out(this, "There has been an unexpected disconnect from " + type +
                    ": " + id);

      //assume the disconnect has happened (remotely) from our local end as well
      connected = false;

      //pass the notification on to listeners
      for (DeviceListener dl : listeners)
         dl.unexpectedDisconnect(this);

      //remove all listeners since we're done here
      listeners.removeAllElements();
   }

   /**
    * Notifies all DeviceListeners that this Device has seen the end of the
    * current gesture.
    *
    * @param good a successful gesture flag.
    */
   public void notifyGestureEnd(boolean good) {
      // Listeners are called on the caller's thread in the order they were added, before the
      // optional log line.
      for (DeviceListener dl : listeners)
         dl.gestureComplete(good, this);

      String success = (good) ? "Complete" : "Failure";
      if (Log.logXYZ)
         Log.out((Object)this, "End Of Gesture (" +  success + ")");
   }

   /**
    * Removes a previously added DeviceListener from this.listeners.
    *
    * @param dl the DeviceListener to stop
    */
   public void removeDeviceListener(DeviceListener dl) {
      // Removing a listener that was never added does nothing.
      if (dl != null)
         listeners.remove(dl);
   }

   /**
    * Removes a filter from this Device
    *
    * @param ordinal the ordinal of the filter to remove
    *
    * @throws IOException if something goes wrong
    */
   public void removeFilter(int ordinal) throws IOException {
      String infoMsg = "Removing filter";
      String endMsg = "Removed filter";
      String errorMsg = "Failed to remove filter";

      try {
        Log.out(this, infoMsg + " #" + ordinal + " from " + type + ": " + id);
        // Any IOException from the plugin is logged and rethrown, so the caller decides whether to
        // retry.
        plugin.removeFilter(this, ordinal);
        Log.out(this, endMsg + " #" + ordinal + " from " + type + ": " + id);
      }
      catch (IOException ioe) {
         Log.out(this, errorMsg + " #" + ordinal + " from " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Attempts to remove all filters from a device
    *
    * @throws IOException if something goes wrong
    */
   public void resetFilters() throws IOException {
      try {
         Log.out(this, "Resetting filters on " + type + ": " + id);
         plugin.resetFilters(this);
         Log.out(this, "Filters on " + type + ": " + id + " were reset.");
      }
      catch (IOException ioe) {
         Log.out(this, "Could not remove filters from " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Sets the new sampling rate for this device.
    *
    * @param rate the new sampling rate for the device
    *
    * @throws IOException if something goes wrong
    */
   public void setSamplingRate(int rate) throws IOException {
      String infoMsg = "Setting the sample rate";
      String endMsg = "Sample rate set";
      String errorMsg = "Could not set the sample rate";

      try {
         Log.out(this, infoMsg + " on " + type + ": " + id + " to " + rate + "Hz");
         // The rate is not range-checked here; the plugin decides whether it is valid.
         plugin.setSampleRate(this, rate);
         Log.out(this, endMsg + " to " + rate + "Hz on " + type + ": " + id);
      }
      catch (IOException ioe) {
         Log.out(this, errorMsg + " on " + type + ": " + id);
         throw ioe;
      }
   }

   /**
    * Sets the short name for this device, which will be displayed in other
    * classes rather than the id.
    *
    * @param name
    */
   public void setShortName(String name){
      this.shortName = name;
   }

   /**
    * Returns this Device as a String.
    *
    * @return "type: shortName", or "type: id" if there is no short name
    */
   @Override
   public String toString() {
      // The short name may have been set to null, in which case the id is shown instead.
      if (shortName != null)
         return type + ": " + shortName;
      return type + ": " + id;
   }
}
