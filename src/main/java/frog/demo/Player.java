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
	private int SCORE = 0;
	private Session ses;
	private User user;
	private int index;

	/**
	 * This has a void return type, so it is an ordinary method and not a constructor; calling it
	 * registers the player and puts its session into recognition mode.
	 */
	public void Player(User use)
	{

		user = use;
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
		SCORE++;
	}

	public int getScore()
	{
		return SCORE;
	}

	public String notifyDisconnect()
	{
		// The message is built from the name set when Player(User) ran.
		String ex = name + " has disconnected, Please reconnect";
		return ex;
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
