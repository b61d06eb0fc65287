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
		// Models give the natural logs of their likelihood and prior, which add up to each model's
		// score. The scores are taken relative to the largest before they are exponentiated, so
		// that long gestures, whose probabilities underflow a double, are still told apart.
		double[] score = new double[models.size()];
		double maxScore = Double.NEGATIVE_INFINITY;
		int i;
		for (i = 0; i < models.size(); i++) {
			score[i] = models.get(i).getProbability(g) + models.get(i).getDefaultProbability();
			maxScore = Math.max(maxScore, score[i]);
		}
		// The normalising total is each model's likelihood times its prior, over the largest such
		// product, summed over all models. The second loop divides by it so the chosen
		// probability is a posterior.
		double probSum = 0;
		for (i = 0; i < models.size(); i++) {
			probSum += Math.exp(score[i] - maxScore);
			System.out.println(probSum);
		}
		int index = -1;
		double recogProb = Integer.MIN_VALUE;
		double tempProb;
		for(i=0; i < models.size(); i++) {
			// An example: with weighted scores 0.3 and 0.1, the total is 0.4, so the posteriors
			// are 0.75 and 0.25.
			tempProb = Math.exp(score[i] - maxScore) / probSum;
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
