package frog.demo;

import frog.AccelEvent;
import frog.GestureModel;
import frog.Session;
import frog.SessionListener;
import frog.gui.User;
import frog.plugin.Device;

/**
 * A SessionListener that keeps track of certain
 * characteristics of the Player or User.
 * 
 */
public class Player implements SessionListener
{
	private String name;
	private int score = 0;
	private Session ses;
	private User user;
	private int index;

	/**
	 * Registers the player with the user's session and puts that session into recognition mode.
	 */
	public void register(User u)
	{

		user = u;
		index = user.getIndex();
		name = user.getUserName();
		ses = user.getSession();
		ses.addSessionListener(this);
		ses.inRecognitionMode();
		
	}
	
	public void setUser(User u)
	{
		user = u;
	}

	public User getUser()
	{
		return user;
	}

	public void addPoint()
	{
		score++;
	}

	public int getScore()
	{
		return score;
	}

	public String notifyDisconnect()
	{
		// The message is built from the name set when register(User) ran.
		return name + " has disconnected, Please reconnect";
	}

	public void accelerationPerformed(AccelEvent e)
	{
	}

	public void gestureComplete(boolean good, Device d)
	{
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Shoots the UFO whose key goes with the recognized gesture, in the order of DemoPanel's
	 * message: square, X, circle, Z and triangle shoot 'w', 'd', 'f', 't' and 'g'.
	 */
	public void gestureRecognized(GestureModel g)
	{
		if (g == null)
			return;
		String gesture = g.getName();
		System.out.println("GESTURE RECOGNIZED AS A: " + gesture + " FROM PLAYER " + getName());
		String[] gestures = { "Square", "X", "Circle", "Z", "Triangle" };
		char[] keys = { 'w', 'd', 'f', 't', 'g' };
		for (int i = 0; i < gestures.length; i++)
		{
			if (gesture.equalsIgnoreCase(gestures[i]))
			{
				SpriteOverlord.UFODeletion(-1, keys[i]);
			}
		}
	}

	public void unexpectedDisconnect(Device d)
	{
	}

}
