/*
 * Holds a tractor-beam image fixed at one point; SpriteOverlord makes one per tick below each UFO
 * that has grabbed a cow.
 */
package frog.demo;

import frog.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * Class for the tractor beam objects.
 * 
 * 
 */
public class RaySprite
{
	int x;
	int y;
	boolean finished;
	BufferedImage img;
	Dimension SIZE = new Dimension(50, 50);

	RaySprite(int xval, int yval)
	{
		x = xval;
		y = yval;
		
		try
		{
			img = ImageIO.read(AnimationPanel.class
					.getResource("images/beam1.png"));
			SIZE = new Dimension(img.getWidth(), img.getHeight());

		}
		catch (Throwable ex)
		{
			Log.out(this, "Couldn't load beam image.");
			// Any load failure leaves a blank 50x50 image, so draw still works.
			img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		}
		
		
		
	}

	public void draw(Graphics g)
	{
		
		// Source x runs from the width down to 0, which draws the image mirrored horizontally.
		g.drawImage(img, x, y, x + SIZE.width, y + SIZE.height, SIZE.width, 0,
				0, SIZE.height, null);

	}
}
