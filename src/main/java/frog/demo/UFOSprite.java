package frog.demo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Class for the ufo objects.
 * 
 * 
 */
public class UFOSprite
{

	Random rand = new Random();
    /**
     * The starting x is random within 0 to 499, and the UFO enters at the top edge.
     */
	int x = (int) (Math.random() * 500);
	int y = 0;
	Dimension SIZE = new Dimension(50, 50);
	int pathCount = 0;
	int pathMax = 0;
	int direction = 0;
	BufferedImage img;
	
	private int targetX;
	private int targetY;
	private int CowIndex;
	private int beamnum;
	private boolean grabbed = false;
	private boolean exit = false;
	char[] Keys = new char[5];
	char myKey; 
	
	
	
	UFOSprite()
	{
		// create a UFO
		
		Keys[0] = 'w';
		Keys[1] = 'd';
		Keys[2] = 'f';
		Keys[3] = 't';
		Keys[4] = 'g';
		
		// The key picks the sprite image, and pressing it in AnimationPanel deletes this UFO.
		myKey = Keys[rand.nextInt(Keys.length)];
		
		try
		{
			switch (myKey)
			{
			case 'w':
				img = ImageIO.read(AnimationPanel.class
					.getResource("images/ufoW.png"));
				break;
			case 'd':
				img = ImageIO.read(AnimationPanel.class
						.getResource("images/ufoD.png"));
				break;
			case 'f':
				img = ImageIO.read(AnimationPanel.class
						.getResource("images/ufoF.png"));
				break;
			case 't':
				img = ImageIO.read(AnimationPanel.class
						.getResource("images/ufoT.png"));
				break;
			case 'g':
				img = ImageIO.read(AnimationPanel.class
						.getResource("images/ufoG.png"));
				break;
			}
			// If the resource exists but cannot be decoded, img is null and this throws a
			// NullPointerException that is not caught here.
			SIZE = new Dimension(img.getWidth(), img.getHeight());
		}
		catch (IOException ex)
		{
			System.err.println("Could not UFO load picture with mykey as!" + myKey);
		}

		pathMax = 30 + rand.nextInt(41);
		pathCount = pathMax;
	}
	public char getKey()
	{
		return myKey;
	}
	/**
	 * This moves the UFO one pixel up and one pixel left per tick.
	 */
	public void flyAway()
	{
		x--;
		y--;
	}
	public boolean getExit()
	{
		return exit;
	}
	public void Exit()
	{
		exit = true;
	}
	/**
	 * Get the X-value in player's screen.
	 * 
	 * @return the x value of the UFO.
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * Get the Y-value in player's screen.
	 * 
	 * @return the y value of the UFO.
	 */
	public int getY()
	{
		return y;
	}

	/**
	 * Set the absolute x position in player's screen of the UFO.
	 * 
	 * @param xval
	 *        the new x value.
	 */
	public void setX(int xval)
	{
		x = xval;
	}

	/**
	 * Set the absolute y position in player's screen of the UFO.
	 * 
	 * @param yval
	 *        the new y value.
	 */
	public void setY(int yval)
	{
		y = yval;
	}
	
	public void setTarget(int tar)
	{
		CowIndex = tar;
	}
	
	
	public int getTarget()
	{
		return CowIndex;
	}
	public boolean hasGrabbed()
	{
		return grabbed;
	}

	public void Grabbed(boolean t)
	{
		grabbed = t;
	}

	/**
	 * Draw the UFO at its current position, mirrored for directions 1 to 4.
	 * 
	 * @param g
	 *        Graphics to draw on.
	 */
	public void draw(Graphics g)
	{
		// Direction is never changed in this class, so the unmirrored branch is used.
		switch (direction)
		{
		case 1:
		case 2:
		case 3:
		case 4:

			g.drawImage(img, x, y, x + SIZE.width, y + SIZE.height, SIZE.width, 0,
					0, SIZE.height, null);
			break;
		default:
			g.drawImage(img, x, y, null);
		}
	}
}
