package frog.plugin;

import frog.AccelEvent;

/**
 * This is the interface used to pass information back from a Device to its
 * listeners.
 */
public interface DeviceListener
{
   /**
    * This function is called upon an unexpected disconnect of the
    * accelerometer.  
    * 
    * @param d the device that dropped the connection
    */
   public void unexpectedDisconnect(Device d);
   
   /**
    * This function is called upon the detection of an acceleration for a 
    * device.
    * 
    * @param ae contains the new Accel3D values and device that sent them
    */
   public void accelerationPerformed(AccelEvent ae);
   
   /**
    * This message indicates that a gesture has been completed
    * or that a gesture was failed
    * 
    * @param g a boolean indicating the gesture was successful (true) or
    * unsuccesful(false)
    * @param d the device that is indicating a complete gesture
    */
   public void gestureComplete(boolean g, Device d);
}
