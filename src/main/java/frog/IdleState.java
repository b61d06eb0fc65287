package frog;

/**
 * This class handles removing accelerometer data that has too small length
 * 	this removes cases when the user or accelerometer keeps recording
 * 	accelerometer data long after the gesture has been performed.
 *  It does this by setting a threshold in Gs and if the length of 
 *  the accelerometer data is less than that, it doesn't record it.
 **/
public class IdleState implements Filter
{
	private static final long serialVersionUID = 1L;
	
	/** if the accelerometer magnitude less than in Gs, do not consider data for training*/
	private double threshold = 1.2;
	
	/**
	 * Initialised from threshold so getParameters reports "1.2" before setup is called.
	 */
	private String args = "" + threshold;
	
	public Accel3D filter(Accel3D acc) {
		if(acc == null)
			return null;
		// Samples with magnitude below the threshold are dropped by returning null; with the
		// default 1.2, a sample of magnitude 1.0 is removed.
		if(acc.getMagnitude() < threshold)
		{
			System.out.println("Deleted as magnitude is less than " + (float)threshold);
			return null;
		}
		return acc;
	}

	public String getName() {
		return "Idle State";
	}
	
	public String getParameters() {
		return args;
	}
	
	public void setup(String args) {
		try {
			// On a parse failure, both threshold and args keep their previous values, so
			// getParameters stays consistent with the active threshold.
			threshold = Double.parseDouble(args);
			this.args = args;
		}
		catch(NumberFormatException ex){
			System.out.println("Could not set IdleState " +
					"threshold to " + args);
		}
	}
}
