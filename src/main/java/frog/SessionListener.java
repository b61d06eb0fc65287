package frog;

import frog.plugin.Device;
import frog.plugin.DeviceListener;

/**
 * This listener class is like most other listeners, like a mouse listener
 * or a key listener. When added to a session's list of listeners,
 * the client is notified of gestures made.
 *
 */
public interface SessionListener extends DeviceListener
{
	/**
	 * These three overrides only restate the device callbacks so an implementer sees the whole
	 * listener contract in one place.
	 */
	@Override
	void accelerationPerformed(AccelEvent e);

	@Override
	void gestureComplete(boolean good, Device d);

	@Override
	void unexpectedDisconnect(Device d);

	/**
	 * Called when a gesture has been recognized.
	 * 
	 * @param g
	 *        the recognized gesture
	 */
	void gestureRecognized(GestureModel g);
}
