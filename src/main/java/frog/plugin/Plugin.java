package frog.plugin;

import java.io.IOException;
import java.util.Vector;

/**
 * The Plugin interface lays out the core methods of a FROG plugin. This
 * interface must be implemented in order for FROG to communicate with a device.
 */
public interface Plugin
{
   /**
    * Adds a filter to the Plugin system.
    *
    * @param d the Device to add the filter to
    * @param ordinal the ordinal for the new filter
    * @param arg the arg to pass to the filter's constructor
    */
   public void addFilter(Device d, int ordinal, String arg) throws IOException;

   /**
    * Calibrates a device to the coordinates it was read at the time <code>
    * calibrate</code> was called. This does not include setting a master
    * calibration, but only one for relativity to this point in time.
    *
    * @throws IOException if something goes wrong
    */
   public void calibrate(Device d) throws IOException;

   /**
    * Connects a Device to the Plugin system.
    *
    * @throws IOException if something goes wrong
    */
   public void connect(Device d) throws IOException;

   /**
    * Disconnects a Device from the Plugin.
    *
    * @throws IOException if something goes wrong
    */
   public void disconnect(Device d) throws IOException;

   /**
    * Disconnects all Devices from the Plugin
    *
    * @throws IOException if something goes wrong
    */
   public void disconnectAll() throws IOException;

   /**
    * Discovers all available and suitable devices. A suitable device is defined
    * by the Plugin itself. A method is used by method parameter as opposed to
    * the methods return in order to avoid any thread locking.
    *
    * @param devices to be populated with all discovered Devices
    * @throws IOException if something goes wrong
    */
   public void discover(Vector<Device> devices) throws IOException;

   /**
    * Returns a String array of the fq classnames of the Device's active filters
    *
    * @return the fq classnames of the active filters
    */
   public String[] getActiveFilters(Device d) throws IOException;

   /**
    * Returns a String array of the fq classnames of the Device's available
    * filters
    *
    * @return the fq classnames of the available filters
    */
   public String[] getAvailFilters();

   /**
    * Returns the Device's current sample rate.
    *
    * @return the current sample rate for this Device
    */
   public int getSampleRate(Device d) throws IOException;

   /**
    * Removes a filter from the Plugin system.
    *
    * @param d the Device to remove the filter from
    * @param ordinal the ordinal of the filter to remove
    */
   public void removeFilter(Device d, int ordinal) throws IOException;

   /**
    * Removes all active filters from a device
    *
    * @throws IOException if something goes wrong
    */
   public void resetFilters(Device d) throws IOException;

   /**
    * Sets the new sampling rate for this device.
    *
    * @param rate the new sampling rate for the device
    *
    * @throws IOException if something goes wrong
    */
   public void setSampleRate(Device d, int rate) throws IOException;
}
