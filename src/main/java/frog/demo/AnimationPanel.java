/*
 * A Swing panel that runs the farm game on its own thread. The constructor loads the background,
 * installs key handling and seeds SpriteOverlord. Once the panel is shown, addNotify starts the
 * loop. Each tick calls update to move the SpriteOverlord sprites, then render to draw them into
 * an off-screen image, then paint to copy that image to the screen. Q stores a new UFOSprite in
 * this panel's array, and W, D, F, T and G ask SpriteOverlord to delete a UFO carrying that key.
 */
package frog.demo;

import frog.AccelEvent;
import frog.GestureModel;
import frog.SessionListener;
import frog.plugin.Device;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Queue;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * The animation class that runs the game loop and draws the sprites.
 * 
 */
public class AnimationPanel extends JPanel implements Runnable, SessionListener
{
	static final long serialVersionUID = 9L;

	/**
	 * Static so that SpriteOverlord.CowMovement can read the right boundary; render refreshes them
	 * whenever the panel's size changes.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * Volatile because the animation thread and the event thread both read or write these flags.
	 */
	private volatile boolean isRunning = false;
	private volatile boolean isPaused = false;
	private volatile boolean isGameOver = false;
	private Thread animation = null;
	private Player[] players;
	private Graphics doubleBuffer;
	private Image dbImage;
	private Image bg;
	private static CowSprite[] cows = new CowSprite[4];
	private UFOSprite[] ufo = new UFOSprite[500];
	private static RaySprite[] beams = new RaySprite[500];
	public static int[][] CowLocation = new int[4][2]; 
	private Queue ufoQueue;

	
	final int MAX_FRAME_SKIPS = 5;
	final int DELAYS_PER_YIELD = 16;
	final long DESIRED_FPS = 120;
	/**
	 * Integer nanoseconds per frame: 1,000,000,000 / 120 = 8,333,333.
	 */
	final long PERIOD = 1000000000l / DESIRED_FPS;

	int n = 0; // number for cows
	int marios = 0; // index for number of marios
	int NUMBER_OF_PLAYERS = 0;
	int ufos = 0; // index for number of ufos
	
	static int beam = 0;
	public static int ufodestroy = 0;
	int cowsleft = 4;

	AnimationPanel()
	{	
		try
		{
			bg = ImageIO.read(AnimationPanel.class.getResource("images/field.jpg"));
		}
		catch (IOException ex)
		{
			System.err.println("Could not load background picture!");
		}
		
		setFocusable(true);
		requestFocus();
		// Before this runs, setFocusable and requestFocus are needed or the key listener receives
		// no events.
		interact(); // Call a method that allows keyboard interaction with
										// game. (UFO creation)
		SpriteOverlord.OverlordStartUp();
		SpriteOverlord.OverlordUpdate();

	}

	public void interact()
	{
		// The letters match the keys UFOSprite picks from; UFODeletion with -1 removes the first
		// live UFO whose key equals the character.
		addKeyListener(new KeyAdapter()
		{

			public void keyPressed(KeyEvent e)
			{
				int keyCode = e.getKeyCode();

				if (keyCode == KeyEvent.VK_Q)
				{
					// Each Q press takes the next slot; the array holds 500 entries, and the
					// 501st press takes the first slot again.
					ufo[ufos % ufo.length] = new UFOSprite();
					ufos++;
				}
				if(keyCode == KeyEvent.VK_W)
				{
					SpriteOverlord.UFODeletion(-1, 'w');
				}
				if(keyCode == KeyEvent.VK_D)
				{
					SpriteOverlord.UFODeletion(-1, 'd');
				}
				if(keyCode == KeyEvent.VK_F)
				{
					SpriteOverlord.UFODeletion(-1, 'f');
				}
				if(keyCode == KeyEvent.VK_T)
				{
					SpriteOverlord.UFODeletion(-1, 't');
				}
				if(keyCode == KeyEvent.VK_G)
				{
					SpriteOverlord.UFODeletion(-1, 'g');
				}
			}
		});
	}

	public void run()
	{
		
		isRunning = true;

		long beginTime = 0; 
		long beginSleep = 0;

		long sleepTime = 0;
		long overSlept = 0;
		long excess = 0; // excess sleep time from the previous loop
		int delays = 0;
		int skips = 0;

		beginTime = System.nanoTime();

		while (isRunning) 
		{ 
			update();
			// Once update has ended the game, the end screen is left on the back buffer.
			if (isRunning)
				render();
			paint();

			// Example: if the frame took 3,000,000 ns and the last sleep ran 500,000 ns long, this
			// gives 8,333,333 - 3,000,000 - 500,000 = 4,833,333 ns.
			sleepTime = PERIOD - (System.nanoTime() - beginTime) - overSlept;

			if (sleepTime > 0)
			{ 					
				try
				{
					beginSleep = System.nanoTime();
					// The value is split into milliseconds and a nanosecond remainder because the
					// nanosecond argument must stay within 0 to 999,999.
					Thread.sleep(sleepTime/1000000, (int)(sleepTime % 1000000));

				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
				// The amount the sleep ran past the request is subtracted from the next frame's
				// sleep.
				overSlept = (System.nanoTime() - beginSleep) - sleepTime;
			}
			else 
			{
				// Here sleepTime is negative, so the lateness is added to excess.
				excess -= sleepTime; 
				overSlept = 0L;
				if (++delays >= DELAYS_PER_YIELD)
				{
					Thread.yield();
					delays = 0;
				}
			}

			beginTime = System.nanoTime();

			skips = 0;
			// Catches up game speed without drawing, at most five updates per loop. With excess
			// 20,000,000, two updates run and 3,333,334 ns is left.
			while ((excess > PERIOD) && (skips < MAX_FRAME_SKIPS))
			{
				excess -= PERIOD;
				update(); // update without rendering
				skips++;
			}
		}
	}

	private void update()
	{
		// Once the count reaches zero, stopGame clears isRunning and the loop ends.
		if (SpriteOverlord.cowsLeft() == 0)
		{
			stopGame();
		}
		else
		{
			// The location arrays and UFO slots are refreshed before the movement methods read
			// them.
			SpriteOverlord.OverlordUpdate();
			SpriteOverlord.CowMovement();
			SpriteOverlord.UFOMovement();
		
		}
	}

	private void render()
	{

		// createImage yields null while the panel cannot be displayed yet, so render returns early
		// and retries on the next frame.
		if ((dbImage == null) || (width != getWidth()) || (height != getHeight()))
		{
			try
			{
				width = getWidth();
				height = getHeight();
				dbImage = createImage(width, height);
			}
			catch (IllegalArgumentException ex)
			{
				System.err.println("Panel has not shown up yet...");
			}
			if (dbImage == null)
			{
				return;
			}
			doubleBuffer = dbImage.getGraphics();
		}

		// clear screen
		doubleBuffer.drawImage(bg, 0, 0, width, height, null);
		
		// These arrays can hold null slots, and the empty catch blocks skip those slots. Cows are
		// drawn first, then UFOs, then beams, so later sprites cover earlier ones.
		CowSprite[] cowSprites = SpriteOverlord.Cows();
		UFOSprite[] ufoSprites = SpriteOverlord.UFOS();
		RaySprite[] beamSprites = SpriteOverlord.TractorBeams();
		
		for(int i = 0; i < cowSprites.length; i++)
		{
			try
			{
				if(!cowSprites[i].done())
				{
				cowSprites[i].draw(doubleBuffer);
				}
			}
			catch(NullPointerException e)
			{
				
			}
		}
		
		for(int i = 0; i < ufoSprites.length; i++)
		{
			try
			{
				ufoSprites[i].draw(doubleBuffer);
			}
			catch(NullPointerException e)
			{
				
			}
		}
		
		for(int i = 0; i < beamSprites.length; i++)
		{
			try
			{
				beamSprites[i].draw(doubleBuffer);
			}
			catch(NullPointerException e)
			{
				
			}
		}
	}

	public static CowSprite getCow(int x)
	{
		return cows[x];
	}

	/**
	 * Draws directly with getGraphics rather than waiting for Swing's repaint.
	 */
	private void paint()
	{

		try
		{
			Graphics g = getGraphics();
			if ((g != null) && (dbImage != null))
			{
				g.drawImage(dbImage, 0, 0, null);
			}
			// Sync the display on some systems.
			// (on Linux, this fixes event queue problems)
			Toolkit.getDefaultToolkit().sync();
			g.dispose();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs once the panel has a native peer, so the loop starts only when createImage can succeed.
	 */
	public void addNotify()
	{

		super.addNotify(); // creates the peer
		System.out.println("Add notify");
		startGame(); // start the thread
	}

	// invoke the or create the animation thread
	public void startGame()
	{

		if ((animation == null) || !isRunning)
		{
			System.out.println("Animation thread");
			animation = new Thread(this);
			animation.start();
		}
	} 

	public void pauseGame()
	{
	}

	/**
	 * Fills the back buffer white, and that white screen is what paint shows last.
	 */
	public void stopGame()
	{
		System.out.println("game stopped");
		doubleBuffer.setColor(Color.WHITE);
		doubleBuffer.fillRect(0, 0, width, height);
		System.out.println("game erased");
		isRunning = false;
	}

	/**
	 * Besides clearing the slot, the cow's location is moved far outside any panel.
	 */
	public static void cowAbducted(int x)
	{
		cows[x] = null;
		CowLocation[x][0] = 50000;
		CowLocation[x][1] = 50000;
	}

	/**
	 * The slot index is the running count, and getRay returns that count; destroyRay empties a
	 * slot without lowering the count.
	 */
	static void makeRay(int x, int y)
	{
		beams[beam] = new RaySprite(x, y);
		beam++;

	}

	static int getRay()
	{
		return beam;
	}

	static void destroyRay(int x)
	{
		beams[x] = null;
	}

	public void accelerationPerformed(AccelEvent e)
	{
	}

	public void gestureComplete(boolean good, Device d)
	{
	}

	public void gestureRecognized(GestureModel g)
	{
		if (g != null)
			g.getName();
	}

	public void unexpectedDisconnect(Device d)
	{
		pauseGame();
	}
}
