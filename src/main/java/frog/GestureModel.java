package frog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

/**
 * GestureModel provides an abstraction for a trainable gesture model, such as
 * GestureHMM, that takes accelerometer data and performs its own training on it.
 */
public interface GestureModel {
	
	/** HMM model type */
	public static final int GESTUREHMM = 0;
	/** Used to check that the model being read into the program is a known type */
	public static final int NUM_TYPES_SUPPORTED = 1;

	/**
	 * Adds the Accel3D sample to the instance.
	 * @param inum instance number to add sample to 
	 * @param acc the Accel3D to add to the training set
	 * @return true iff the accel sample was successfully added 
	 * to the training set
	 */
	public boolean addAccel(int inum, Accel3D acc);
	
	/**
	 * Adds the Accel3D instance to the model's training data.
	 * @param instance Accel3D Vector to add
	 */
	public void addInstance(Vector<Accel3D> instance);
	
	/** sets the statistical information that the user sees on the recognizer and trainer
	 * to zero */
	public void clearStats();
	
	/** increments the number of correct attempts at recognition */
	public void correct();
	
	/**
	 * Natural log of the average probability the model assigns to its own training data;
	 * negative infinity before training.
	 */
	public double getDefaultProbability();
	
	/**
	 * Gets the image assigned to the model
	 * @return BufferedImage of the models icon
	 */
	public BufferedImage getIcon();
	
	/**
	 * Gets the model name.
	 * @return the model name
	 */
	public String getName();
	
	/**
	 * Counters below are reset by clearStats, and also whenever the model is retrained.
	 */
	public int getNumCorrect();
	
	public int getNumIncorrect();
	
	public int getNumNotRecognized();
	
	/**
	 * Natural log of the probability of a raw accelerometer sequence under the model; negative
	 * infinity until trained.
	 */
	public double getProbability(Vector<Accel3D> test);
	
	/**
	 * Gets the model's training data.
	 * 
	 * @return the model's training data. Empty vector if
	 * no data yet in set. 
	 */
	public Vector<Vector<Accel3D> > getTrainingSet();
	
	/** increments the number of incorrect attempts at recognition */
	public void incorrect();
	
	/** increments the number of instances the recognizer was not able to recognize a gesture */
	public void notRecognized();
	
	/**
	 * Removes sample anum from instance inum; returns false if either index is out of range.
	 */
	public boolean removeAccel(int inum,int anum);
	
	/**
	 * Removes the instance identified by inum.
	 * 
	 * @param inum the instance number that is to be removed
	 * @return true iff inum is valid and the instance indicated was removed
	 */
	public boolean removeInstance(int inum);
	
	/**
	 * Replaces the name used in log output and by getName.
	 */
	public void setName(String n);
	
	/**
	 * Sets the image buffer for the icon to be displayed for this
	 * GestureModel.
	 * 
	 * @param imageBuffer
	 */
	public void setIcon(byte[] imageBuffer) throws IOException;

	/** trains the model on its training data
	 * 
	 * @return true iff the model was trained successfully
	 */
	public boolean train();

}
