/*
 * Bundles the three settings the Kmeans constructor reads: how many means, the largest mean
 * movement that still ends training, and whether the starting means are seeded by k-means++.
 */
package frog;

import java.io.Serializable;

public class KmeansParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numMeans;
	private double threshold;
	private boolean plusPlus;
	
	public KmeansParameters(){
		initDefault();
	}
	
	public KmeansParameters(int nm, double t, boolean pp){
		numMeans = nm;
		threshold = t;
		plusPlus = pp;
	}
	
	private void initDefault(){
		// Without k-means++, Kmeans keeps numMeans only when it is 18, and otherwise uses 14.
		numMeans = 14;
		threshold = 0.01;
		plusPlus = false;
	}
	
	public int getNumMeans(){
		return numMeans;
	}
	
	public void setNumMeans(int nm){
		numMeans = nm;
	}
	
	public double getThreshold(){
		return threshold;
	}
	
	public void setThreshold(double t){
		threshold = t;
	}
	
	public boolean getUsingPlusPlus(){
		return plusPlus;
	}
	
	public void setUsingPlusPlus(boolean pp){
		plusPlus = pp;
	}
}
