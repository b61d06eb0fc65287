package frog;

import java.util.Vector;

/**
 * Classifiers provide the means for FROG to convert new gestures into their appropriate models. The Classifier interface forces implementing
 * classes to provide access to the set of models via getModels(), the high level classify(), and the low level getLastProbability(), which 
 * reports the probability that the last gesture was classified with.
 */
public interface Classifier {
	
	/**
	 * Type code for the Bayesian classifier. Codes run from zero, so a new type takes the next
	 * free value.
	 */
	public static final int BAYESIAN = 0;
	
	/**
	 * The count of type codes above. It must grow with each new code so that ranges like 0 to
	 * NUM_TYPES_SUPPORTED - 1 stay valid.
	 */
	public static final int NUM_TYPES_SUPPORTED = 1;

	/**
	 * Attempts to classify a set of data, which is provided via a Vector of Accel3D data.
	 * 
	 * @param data The data to be classified.
	 * @return The gesture the data has been deemed most like.
	 */
	public GestureModel classify(Vector<Accel3D> data);
	
	/**
	 * Returns the probability that the last gesture was classified with.
	 * @return The probability of the last classification.
	 */
	public double getLastProbability();
	
	/**
	 * Provides access to the models being classified against.
	 * @return The set of Models this Classifier classifies against.
	 */
	public Vector<GestureModel> getModels();
}
