package frog.demo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Class for the cow objects.
 * 
 * 
 */
public class CowSprite
{
	private boolean abducted = false;
	private boolean finished = false;
	Random rand = new Random();
	/**
	 * The starting x is random within 0 to 499.
	 */
	private int x = rand.nextInt(500);
	private int y = 310;
	private int abductmove = 0;
	Dimension SIZE = new Dimension(50, 50);
	int pathCount = 0;
	int pathMax = 0;
	int direction = 0;
	BufferedImage img;
	private int index;

	/**
	 * Constructor for CowSprite.
	 * 
	 * @param x
	 *        index of the cow.
	 */
	CowSprite(int x)
	{
		try
		{
			index = x;

			img = ImageIO.read(AnimationPanel.class.getResource("images/cow1.png"));
			SIZE = new Dimension(img.getWidth(), img.getHeight());
		}
		catch (IOException ex)
		{
			System.err.println("Could not load cow picture!");
		}

		// The path length falls between 30 and 70 inclusive.
		pathMax = 30 + rand.nextInt(41);
		pathCount = pathMax;
	}

	/**
	 * Get the X-value in player's screen.
	 * 
	 * @return the x value of the cow.
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * Get the Y-value in player's screen.
	 * 
	 * @return the y value of the cow.
	 */
	public int getY()
	{
		return y;
	}

	/**
	 * Set the absolute x position in player's screen of the cow.
	 * 
	 * @param xval
	 *        the new x value.
	 */
	public void setX(int xval)
	{
		x = xval;
	}

	/**
	 * Set the absolute y position in player's screen of the cow.
	 * 
	 * @param yval
	 *        the new y value.
	 */
	public void setY(int yval)
	{
		y = yval;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Each call raises the cow one pixel and counts one step of its abduction.
	 */
	public void abduct()
	{
		abductmove++;
		y--;

	}

	public int getAbuctedMovement()
	{
		return abductmove;
	}

	public void setFinished(boolean b)
	{
		finished = b;
	}

	public void FinishedAbduction()
	{
		abducted = true;
	}

	public boolean done()
	{
		return abducted;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Draw the cow at its current position, mirrored for directions 1 to 4.
	 * 
	 * @param g
	 *        Graphics to draw on.
	 */
	public void draw(Graphics g)
	{
		switch (direction)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			// These source coordinates swap the width, so the image is drawn mirrored
			// horizontally.
			g.drawImage(img, x, y, x + SIZE.width, y + SIZE.height, SIZE.width, 0, 0, SIZE.height, null);
			break;
		default:
			g.drawImage(img, x, y, null);
			break;
		}
	}
}
