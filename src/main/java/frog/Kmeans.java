package frog;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Clusters every acceleration of the given instances into k means, then maps an acceleration to
 * the index of its nearest mean. Training runs entirely in the constructor; afterwards only k and
 * means are kept.
 */
public class Kmeans implements Quantizer {

	private static final long serialVersionUID = 1L;
	protected int k;
	private double threshold;
	private boolean usingPlusPlus;
	
	protected Accel3D[] oldMeans; //keep means from previous iteration of training for each cluster
	protected Accel3D[] means; //means for each cluster
	protected Vector<Vector<Accel3D>> set;
	protected Vector<Accel3D> trainingSet; //all instances of training data in one vector
	
	private Accel3D[] vectorSum; 
	private int[] vectorCount;
	
	public Kmeans(Vector<Vector<Accel3D>> in){
		this(new KmeansParameters(), in);
	}
	
	/**
	 * Constructs instance of Kmeans object given a set of 3D vectors to train
	 * @param params - parameters controlling the training
	 * @param in - vector of 3D vectors to be trained on
	 */
	public Kmeans(KmeansParameters params, Vector<Vector<Accel3D>> in){
			
			set = in;
			k = params.getNumMeans();
			threshold = params.getThreshold();
			usingPlusPlus = params.getUsingPlusPlus();
			trainingSet = new Vector<Accel3D>();
			
			// Instance boundaries are dropped; all samples are clustered as one pool.
			for(int i = 0; i < set.size(); i++){
				Vector<Accel3D> instance = set.get(i);
				for(int j = 0; j < instance.size(); j++){
					trainingSet.add(instance.get(j));
				}
			}
			
			long start = System.nanoTime();

			initMeans();
			trainMeans();
			
			long stop = System.nanoTime();
			
			double executionTimeInSeconds = ((stop-start) / 1E09);
			Log.out(this, "Means found in " + executionTimeInSeconds + " seconds.");
		
			String meansString = "Trained means (" + k + ") in " + executionTimeInSeconds + " - \n";
			meansString += "\tTraining threshold = " + threshold + "\n";
			meansString += "\tUsing k-means++ = " + usingPlusPlus + "\n\n";
			meansString += "\tmeans = " + Arrays.toString(means) + "\n";
			Log.out(this, meansString);
			
			//This data is no longer needed, clean-up
			oldMeans = null;
			set = null;
			trainingSet = null;
			vectorSum = null;
			vectorCount = null;
			
			//Force the garbage collector to clean up
			System.gc();
	}
	
	/**
	 * Returns the index of the nearest trained mean, in 0..k-1.
	 */
	@Override
	public int translate(Accel3D acc) {
		return closestMean(acc);
	}
	
	public int getNumMeans(){
		return k;
	}
	
	@Override
	public int size() {
		return k;
	}
	
	public Accel3D[] getMeans(){
		return means;
	}
	
	/**
	 * Utility method that makes the initial means for the iterative training that determines 
	 *  the other means this object stores.
	 */
	protected void initMeans() {
		// Only the k-means++ path honours an arbitrary count. Without it, 18 is kept and any other
		// value becomes 14, so size() can differ from the requested number.
		if (usingPlusPlus) {
			initKmeansPlusPlus();
		} else if (k == 18) {
			initializeEighteen();
		} else {
			k = 14;
			initializeFourteen();
		}
	}

	/**
	 * Sets the initial means for the proposed k-means++ algorithm.
	 */
	private void initKmeansPlusPlus() {

		/*initialize old means for first iteration*/
		oldMeans = new Accel3D[k];
		for (int i = 0; i < k; i++) {
			oldMeans[i] = new Accel3D(0.0, 0.0, 0.0);
		}
		
		means = new Accel3D[k];
		Vector<Accel3D> selectionPool = new Vector<Accel3D>();
		for (int i = 0; i < trainingSet.size(); i++) {
			selectionPool.add(trainingSet.get(i));
		}
		
		//Select first mean randomly
		Random rg = new Random();
		// Requires a non-empty training set with at least k vectors, since every round removes its
		// pick from the pool.
		int index = rg.nextInt(selectionPool.size());
		means[0] = selectionPool.get(index);
		
		//No one can be the same mean twice.
		selectionPool.remove(index);
		
		for (int i = 1; i < k; i++) {
			double[] prob = new double[selectionPool.size()];
			double[] cdf = new double[selectionPool.size()];

			double totalDistance = 0.0;
			for (int j = 0; j < selectionPool.size(); j++) {
				Accel3D vec = selectionPool.get(j);

				// Distance from this candidate to the nearest mean chosen so far; candidates far
				// from every chosen mean weigh more.
				double distance = Double.MAX_VALUE;
				double temp;
				for (int m = i - 1; m >= 0; m--) {
					temp = vec.distanceFrom(means[m]);
					if (temp < distance) {
						distance = temp;
					}
				}
				
				totalDistance += distance;
				prob[j] = distance;
			}

			/* make cdf */
			cdf[0] = prob[0] / totalDistance;
			for (int j = 1; j < prob.length; j++) {
				cdf[j] = cdf[j - 1] + prob[j] / totalDistance;
			}

			/* choose random point to select mean */
			double pickMean = rg.nextDouble();

			index = -1;
			boolean done = false;

			/* find index of mean to be added */
			for (int j = 0; !done && j < cdf.length; j++) {
				if (pickMean < cdf[j]) {
					index = j;
					done = true;
				}
			}

			means[i] = selectionPool.get(index);
			
			//Again, can't be the same twice
			selectionPool.remove(index);
		}
	}
	
	/**
	 * Sets the Means to 18 specific Accel3D vectors.
	 */
	protected void initializeEighteen() {

		// Forces k here so the arrays and later loops agree on 18 whatever the caller passed.
		k = 18;
		
		/*initialize old means*/
		oldMeans = new Accel3D[k];
		for (int i = 0; i < k; i++) {
			oldMeans[i] = new Accel3D(0.0, 0.0, 0.0);
		}
		
		means = new Accel3D[k];
		
		//six axis directions
		means[0] = new Accel3D(1, 0, 0);
		means[1] = new Accel3D(0, 1, 0);
		means[2] = new Accel3D(0, 0, 1);
		means[3] = new Accel3D(-1, 0, 0);
		means[4] = new Accel3D(0, -1, 0);
		means[5] = new Accel3D(0, 0, -1);
		
		//twelve directions at 45 degree angles
		means[6] = new Accel3D(1/Math.sqrt(2), 1/Math.sqrt(2), 0);
		means[7] = new Accel3D(-1/Math.sqrt(2), 1/Math.sqrt(2), 0);
		means[8] = new Accel3D(1/Math.sqrt(2), -1/Math.sqrt(2), 0);
		means[9] = new Accel3D(-1/Math.sqrt(2), -1/Math.sqrt(2), 0);
		means[10] = new Accel3D(0, -1/Math.sqrt(2), 1/Math.sqrt(2));
		means[11] = new Accel3D(0, -1/Math.sqrt(2), -1/Math.sqrt(2));
		means[12] = new Accel3D(0, 1/Math.sqrt(2), -1/Math.sqrt(2));
		means[13] = new Accel3D(0, 1/Math.sqrt(2), 1/Math.sqrt(2));
		means[14] = new Accel3D(-1/Math.sqrt(2), 0, 1/Math.sqrt(2));
		means[15] = new Accel3D(-1/Math.sqrt(2), 0, -1/Math.sqrt(2));
		means[16] = new Accel3D(1/Math.sqrt(2), 0, -1/Math.sqrt(2));
		means[17] = new Accel3D(1/Math.sqrt(2), 0, 1/Math.sqrt(2));
	}

	
	/**
	 * Sets the Means to 14 specific Accel3D vectors.
	 */
	protected void initializeFourteen() {
		
		// The same six axes plus the diagonals in the xy and yz planes; the xz diagonals of the
		// 18-mean set are left out.
		k = 14;
		
		/*initialize old means*/
		oldMeans = new Accel3D[k];
		for (int i = 0; i < k; i++) {
			oldMeans[i] = new Accel3D(0.0, 0.0, 0.0);
		}
		
		means = new Accel3D[k];
		
		//six axis directions
		means[0] = new Accel3D(1, 0, 0);
		means[1] = new Accel3D(0, 1, 0);
		means[2] = new Accel3D(0, 0, 1);
		means[3] = new Accel3D(-1, 0, 0);
		means[4] = new Accel3D(0, -1, 0);
		means[5] = new Accel3D(0, 0, -1);
		
		//eight directions at 45 degree angles
		means[6] = new Accel3D(1/Math.sqrt(2), 1/Math.sqrt(2), 0);
		means[7] = new Accel3D(-1/Math.sqrt(2), 1/Math.sqrt(2), 0);
		means[8] = new Accel3D(1/Math.sqrt(2), -1/Math.sqrt(2), 0);
		means[9] = new Accel3D(-1/Math.sqrt(2), -1/Math.sqrt(2), 0);
		means[10] = new Accel3D(0, -1/Math.sqrt(2), 1/Math.sqrt(2));
		means[11] = new Accel3D(0, -1/Math.sqrt(2), -1/Math.sqrt(2));
		means[12] = new Accel3D(0, 1/Math.sqrt(2), -1/Math.sqrt(2));
		means[13] = new Accel3D(0, 1/Math.sqrt(2), 1/Math.sqrt(2));
	}
	
	/**
	 * Determines the means to be used by the quantizer.
	 * Step 1 in k-means algorithm - Associate data with cluster
	 */
	private void trainMeans(){

		// Each pass assigns every vector to its nearest mean and moves each mean to its cluster
		// centroid. It repeats until no mean moves by threshold or more. There is no iteration
		// cap, so threshold must be positive; with 0, maxChange < threshold never holds.
		vectorSum = new Accel3D[k];
		for(int i = 0; i < k; i++){
			vectorSum[i] = new Accel3D(0.0, 0.0, 0.0);
		}
		
		vectorCount = new int[k];
		
		boolean done = false;
		while(!done){
			int index;
			
			for (int i = 0; i < trainingSet.size(); i++) {

				Accel3D vec = trainingSet.get(i);
				index = closestMean(vec);
			
				vectorSum[index].add(vec);
				vectorCount[index]++;
			}
			
			//Step 2 in k-means algorithm - Compute centroid of cluster
			for (int c = 0; c < k; c++) {
				// Saved before replacement so the convergence check compares against this pass's
				// starting point.
				oldMeans[c] = means[c];

				int groupSize = vectorCount[c];
				// A mean with no members keeps its previous position.
				if (groupSize > 0) {
					// Scaling the sum by 1/count gives the centroid. For example, four members
					// summing to (2, 0, 4) give (0.5, 0, 1).
					vectorSum[c].rescale(1.0 / vectorCount[c]);
					means[c] = vectorSum[c];
				}

				// A fresh accumulator is needed because means[c] may now hold the old one, and
				// adding to it next pass would alter that mean.
				vectorSum[c] = new Accel3D(0.0, 0.0, 0.0);
				vectorCount[c] = 0;
			}
			
			//Step 3 in k-means algorithm - Stop once the means no longer move more than the threshold
			double maxChange = 0;
			
			for(int d = 0; d < means.length; d++){
				double change = means[d].distanceFrom(oldMeans[d]);
				
				if(change > maxChange){
					maxChange = change;
				}
			}
			
			if(maxChange < threshold){
				done = true;
			}
		}

	}
	
	/**
	 * Utility method used by the k-means algorithm.
	 * @param acc Accel3D vector to find closest mean.
	 * @return int that is index of means table.
	 */
	private int closestMean(Accel3D acc) {
		// Strict < keeps the lowest index on ties. If no distance is below Integer.MAX_VALUE, for
		// example when it is NaN, -1 is returned.
		double min = Integer.MAX_VALUE;
		double distance = min;

		int closestMean = -1;

		for (int i = 0; i < k; i++) {
			distance = acc.distanceFrom(means[i]);

			if (distance < min) {
				min = distance;
				closestMean = i;
			}
		}

		return closestMean;
	}
}
