package frog;

import java.io.Serializable;
import java.util.Vector;

/**
 * A Bayesian classifier. It calculates the probabilities that the gesture is similar to each model in the
 * database, and returns the model with the highest probability.
 */
public class Bayesian implements Classifier, Serializable {
	
	/** Needed for Serializable. */
	private static final long serialVersionUID = 1;

	/** The set of models to compare gestures to. */
	private Vector<GestureModel> models;

	/** The probability that the last data was classified with. */
	private double lastProb;
	
	public Bayesian(Vector<GestureModel> m) {
		this.models = m;
	}
	
	public GestureModel classify(Vector<Accel3D> g) {
		// The normalising total is each model's likelihood times its prior, summed over all
		// models. The second loop divides by it so the chosen probability is a posterior.
		double probSum = 0;
		int i;
		for (i = 0; i < models.size(); i++) {
			probSum += models.get(i).getProbability(g) * models.get(i).getDefaultProbability();
			System.out.println(probSum);
		}
		int index = -1;
		double recogProb = Integer.MIN_VALUE;
		double tempProb;
		for(i=0; i < models.size(); i++) {
			// An example: with weighted scores 0.3 and 0.1, the total is 0.4, so the posteriors
			// are 0.75 and 0.25.
			tempProb = models.get(i).getProbability(g) * models.get(i).getDefaultProbability() / probSum;
			System.out.println(tempProb);
			if(tempProb > recogProb) {
				recogProb = tempProb;
				index = i;
			}
		}
		// A model is only returned when its posterior is above zero. Otherwise null is returned
		// and lastProb keeps its earlier value.
		if(recogProb > 0) {
			lastProb = recogProb;
			Log.out(this, "Recognized Gesture " + models.get(index).getName() + " with probability " + lastProb);
			return models.get(index);
			}
		return null;
	}
	
	public double getLastProbability() { return lastProb; }
	
	public Vector<GestureModel> getModels() { return models; }
}
