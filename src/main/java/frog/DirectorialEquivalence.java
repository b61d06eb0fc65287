/*
 * Drops acceleration samples whose Euclidean distance from the last passed sample is below a
 * threshold. The reference starts at the origin, so the first sample is dropped if it lies within
 * the threshold of (0,0,0).
 */
package frog;

public class DirectorialEquivalence implements Filter {
	
	private static final long serialVersionUID = 1L;
	private double threshold = 0.2;
	private String args = "" + threshold;
	private Accel3D reference = new Accel3D(0,0,0);
	
	/** Drops values closer than the threshold to the last value that passed. */
	public Accel3D filter(Accel3D acc) {
		if (acc == null)
			return null;
		
		double dx = acc.getX() - reference.getX();
		double dy = acc.getY() - reference.getY();
		double dz = acc.getZ() - reference.getZ();
		
		// With the default threshold of 0.2, a sample at (0.1,0.1,0.1) against the origin gives
		// about 0.173 and is dropped.
		double difference = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
		
		if (difference < threshold) {
			Log.out(this, "Deleted as difference between this and " +
					(float)reference.getX() + " " +
					(float)reference.getY() + " " +
					(float)reference.getZ() + " is " +
					(float)difference + " which is less than " +
					(float)threshold);
			
			return null;
		}
		else {
			reference = acc;
			
			return acc;
		}
	}

	public String getName() {
		return "Directorial Equivalence";
	}
	
	public String getParameters() {
		return args;
	}
	
	public void setup(String args) {
		try {
			threshold = Double.parseDouble(args.trim());
			// Stored only after parsing succeeds, so a bad value leaves both threshold and
			// getParameters unchanged.
			this.args = args;
		} catch (NumberFormatException ex) {
			Log.out(this, "Threshold could not be set to " + args);
		}
	}
}
