/*
 * Carries the state count and stopping threshold that GestureHMM copies in when it is built or
 * retrained; the no-argument form gives 8 states and 0.001.
 */
package frog;

public class GestureHMMParameters{
	private int numStates;
	/**
	 * Baum-Welch training stops once the relative change in average sequence probability falls
	 * below this.
	 */
	private double trainingThreshold;

	public GestureHMMParameters(){
		initDefault();
	}

	public GestureHMMParameters(int ns, double tT){
		this.numStates = ns;
		this.trainingThreshold = tT;
	}
	private void initDefault(){
		this.numStates = 8;
		this.trainingThreshold = .001;
	}
	public int getNumStates(){
		return numStates;
	}
	public double getTrainingThreshold(){
		return trainingThreshold;
	}

	public void setNumStates(int n){
		numStates = n;
	}
	public void setTrainingThreshold(double n){
		trainingThreshold = n;
	}
}
