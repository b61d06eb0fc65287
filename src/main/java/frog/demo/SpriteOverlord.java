package frog.demo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * This class controls every single sprite and associates them to variables that
 * represent just X and Y values called cowLocation and UFOLocation. These
 * arrays can be accessed to determine what the target for a UFO is.
 * 
 * 
 */
public class SpriteOverlord
{
	private static int NUMBER_OF_COWS = 4;
	private static int NUMBER_OF_UFOS = 1;
	private static CowSprite[] CowArray = new CowSprite[NUMBER_OF_COWS];
	private static UFOSprite[] UFOArray = new UFOSprite[NUMBER_OF_UFOS];
	private static RaySprite[] TractorBeams = new RaySprite[NUMBER_OF_UFOS];
	private static int[][] CowLocation = new int[NUMBER_OF_COWS][2];
	private static int[][] UFOLocation = new int[NUMBER_OF_UFOS][2];
	private static Random rand = new Random();
	private static Queue<Integer> FreeUFOS = new LinkedList<Integer>();
	private static Queue<Integer> UFOOrder = new LinkedList<Integer>();
	private static int[] UFOAlive = new int[NUMBER_OF_UFOS];
	/**
	 * This falls by one each time a UFO leaves with a cow; when it reaches zero, the game ends.
	 */
	private static int NUMBER_OF_COWS_LEFT = NUMBER_OF_COWS;

	public static synchronized void OverlordStartUp()
	{
		
			// A new game starts with every cow, and with only the UFOs made here.
			NUMBER_OF_COWS_LEFT = NUMBER_OF_COWS;
			FreeUFOS.clear();
			// create and initializes the UFO's
			for (int i = 0; i < NUMBER_OF_UFOS; i++)
			{
				FreeUFOS.add(i);
			}
			// create and initialize the cows
			for (int i = 0; i < NUMBER_OF_COWS; i++)
			{
				CowArray[i] = new CowSprite(i);
			}
		
	}
	// updates the UFO's current location
	public static synchronized void OverlordUpdate() 
	{
		try
		{
			for (int i = 0; i < NUMBER_OF_COWS; i++)
			{
				// The offsets give the point a UFO aims for, above and to the left of the cow, so
				// that the beam lines up.
				CowLocation[i][0] = CowArray[i].getX() - 5;
				CowLocation[i][1] = CowArray[i].getY() - 100;
			}
		}
		catch (NullPointerException e)
		{
			
		}
		// Every free slot is refilled at once and queued so that updateOrder can record it as
		// alive.
		while (FreeUFOS.peek() != null)
		{
			// add a new, free UFO to the gameboard, 
			// and make whatever movement functions want to have access to the UFO
			// able to have access.
			int slot = FreeUFOS.remove();
			UFOArray[slot] = new UFOSprite();
			UFOOrder.add(slot);
		}
		
		updateOrder(true);
		try
		{
		for(int i = 0; i < NUMBER_OF_UFOS; i++)
		{
			UFOLocation[i][0] = UFOArray[i].getX();
			UFOLocation[i][1] = UFOArray[i].getY();
		}
		}
		catch(NullPointerException e)
		{
				
		}
		
		
	}
	/*
	 * Returns a CowSprite array
	 */
	public static CowSprite[] Cows() {
		
		return CowArray;
	}
	
	public static CowSprite Abduct(int cow){
		return CowArray[cow];
		
	}
	/*
	 * returns a UFOSprite array. 
	 */
	public static UFOSprite[] UFOS()
	{
		return UFOArray;
	}
	/**
	 * This is a double edged sword of a method. 
	 * When things are pushed into it,
	 * things are updated. When things are taken out of it,
	 * things become connected with one another. 
	 * @param swi (switch) 
	 */
	public static synchronized void updateOrder(boolean swi)
	{
		int index = 0;
		if (swi)
		{
			while (UFOOrder.peek() != null)
			{
				UFOAlive[index] = UFOOrder.remove();
				index++;
			}
		}
		else
		{
			// adds items back into the queue. Will only rehash the UFO's that
			// are still in play. 
			for (int i = 0; i < NUMBER_OF_UFOS; i++)
			{
				int val = UFOAlive[i];
				if (val <= NUMBER_OF_UFOS)
				{
					UFOOrder.add(val);
				}
			}
		}
		
	}
	/**
	 * Deletes a UFO, either by the key controlling it (when index is -1)
	 * or by the UFO's index once it has "captured" something. Keys are pressed on
	 * the event thread and gestures recognized on a device's, so this and the
	 * game thread's updates are synchronized on this class.
	 * 
	 * @param index index of the UFO that has been "captured", or -1.
	 * @param key character value of the key controlling the UFO
	 */
	public static synchronized void UFODeletion(int index, char key)
	{
		if (index == -1)
		{
			for (int i = 0; i < NUMBER_OF_UFOS; i++)
			{
				int slot = UFOAlive[i];
				char slotKey = 'l';
				System.out.println(slot);
				// Values above NUMBER_OF_UFOS mark dead slots, which is why deletion stores
				// NUMBER_OF_UFOS + 15.
				if (slot <= NUMBER_OF_UFOS)
				{
					slotKey = UFOArray[slot].getKey();
				}
				if (slotKey == key) 
				{
					UFOArray[slot] = null;
					// The slot is marked dead and returned to the free queue; the next
					// OverlordUpdate respawns a UFO there.
					UFOAlive[i] = NUMBER_OF_UFOS + 15;
					FreeUFOS.add(slot);
					updateOrder(false);
					break;
				}
				
			}
		}
		else
		{
			for (int i = 0; i < NUMBER_OF_UFOS; i++)
			{
				if (UFOAlive[i] == index)
				{
					// A UFO removed because it captured a cow is not put back in the free queue
					// here; UFOMovement frees it after it flies off.
					UFOAlive[i] = NUMBER_OF_UFOS + 15;
					updateOrder(false);
					
		
				}
			}

		}
		
	}
	/**
	 * Returns the TractorBeams that will move across the screen based off their current location
	 * @return the tractor beam sprites
	 */
	public static RaySprite[] TractorBeams() {
		
		return TractorBeams;
	}
	public static void CowMovement()
	{
		int direction = 0;
		try
		{
			for(int i = 0; i < NUMBER_OF_COWS; i++)
			{
				int xval = CowArray[i].getX();
				if (CowArray[i].isFinished())
				{
					// The cow rises for 35 ticks, then counts as abducted and is moved off the
					// field.
					if (CowArray[i].getAbuctedMovement() < 35)
					{
						CowArray[i].abduct();
					}
					else
					{
						CowArray[i].FinishedAbduction();
						CowLocation[i][0] = 5000;
						CowLocation[i][1] = 5000;
					}
			
				}
				else
				{
			// Determine if at Left boundary.
			if (xval <= 0)
			{
				direction = 3;
			}
			// Determine if at Right boundary.
			else if (xval >= (AnimationPanel.width - CowArray[i].SIZE.width))
			{	
				direction = 6;
			}
			else
			{
				// Only values 3 and 6 move the cow, so a random step moves it on 2 of 8 ticks.
				direction = rand.nextInt(8);
			}
			switch (direction)
			{
			case 3: // Right
				xval = xval + 1;
				break;
			case 6: // Left

				xval = xval - 1;
				break;
			}
			CowArray[i].setX(xval);
			}
			}
		
		}
		catch(NullPointerException e)
		{
			
		}
		
		
	}
	/**
	 * This is the origin of the win/lose condition. 
	 */
	public static int cowsLeft()
	{
		return NUMBER_OF_COWS_LEFT;
	}
	public static synchronized void UFOMovement()
	{
		int direction = 0;
		int tarx = 500;
		int tary = 500;
			try
			{
			int minimum = 5000;
			for(int i = 0; i < NUMBER_OF_UFOS; i++)
			{
				int xval = UFOLocation[i][0];
				int yval = UFOLocation[i][1];
				if(!(UFOArray[i].hasGrabbed()))
				{
				
					for(int j = 0; j < NUMBER_OF_COWS; j++)
					{
						int cowX = CowLocation[j][0];
						// The closest cow is chosen by horizontal distance alone; minimum is
						// shared across UFOs in this pass.
						int min = Math.abs(xval-cowX);
					
						if (min < minimum)
						{
						
							minimum = min;
							UFOArray[i].setTarget(j);
						}
					
					}
					
				int target = UFOArray[i].getTarget();
				tarx = CowLocation[target][0];
				tary = CowLocation[target][1];
				// A grab counts once the UFO is within 5 pixels of the target on both axes.
				if(Math.abs(xval-tarx)<5 && Math.abs(yval-tary)<5) //ufo grabs a cow
				{
					UFOArray[i].Grabbed(true);
					Abduct(target).setFinished(true);
					UFODeletion(i, 'k');
				}
				else
				{
					
					if (xval == tarx)
					{
						
					}
					else if (xval > tarx) 
					{
						 // Moving left
						xval = xval - 1;
					}
					else 
					{
						xval = xval + 1;
					}
					if (yval == tary)
					{
						
					}	
					else if (yval > tary)
					{
						//moving up
						yval = yval-1;
					}
					else
					{
						yval = yval + 1;
					}
					UFOArray[i].setX(xval);
					UFOArray[i].setY(yval);
						
					
				}
				
			}
				
			else //if ufo has grabbed a cow
			{
				int tar = UFOArray[i].getTarget();
				// The beam is recreated every tick while a cow is held, placed 20 right and 75
				// below the UFO.
				TractorBeams[i] = new RaySprite(xval + 20, yval + 75);
				if(CowArray[tar].done())
				{
					TractorBeams[i] = null;
					UFOArray[i].Exit();
					UFOArray[i].flyAway();
					// The slot is freed only once the UFO has flown past x = -150.
					if (UFOLocation[i][0] < -150)
					{	
						UFOArray[i] = null;
						FreeUFOS.add(i);
						NUMBER_OF_COWS_LEFT--;
					}
				}
				
			}
			}
			}
			
			catch(NullPointerException e)
			{
				
			}
		
	}
}
