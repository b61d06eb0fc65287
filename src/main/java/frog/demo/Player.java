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

	public void gestureRecognized(GestureModel g)
	{
		g.getName();
		System.out.println("GESTURE RECOGNIZED AS A: " + g + " FROM PLAYER " + getName());
	}

	public void unexpectedDisconnect(Device d)
	{
	}

}
