package frog;

import frog.plugin.Device;

/**
 * An object used to hold an event where a FROG accelerometer has something interesting to say.
 */
public class AccelEvent {

	/** The Device which this event was captured from. */
	private final Device device;
	
	/** The 3D acceleration value. */
	private final Accel3D acc;
	
	/**
	 * Holds the given device and acceleration as they are; neither is checked, so either getter
	 * may return null if null was passed in.
	 */
	public AccelEvent(Device device, Accel3D a) {
		this.device = device;
		this.acc = a;
	}
	
	/**
	 * Retrieve the 3D acceleration value.
	 * @return The 3D acceleration value.
	 */
	public Accel3D getAcceleration() { return acc; }
	
	/**
	 * Get the Device which this event was captured from.
	 * @return The originating Device.
	 */
	public Device getDevice() { return device; }
}
