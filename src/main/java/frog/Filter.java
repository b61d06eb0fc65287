package frog;

import java.io.Serializable;

/**
 * An interface to be implemented by plug-in filters for FROG. DirectorialEquivalence
 * is an example.
 */
public interface Filter extends Serializable {
	
	/**
	 * Filters an acceleration value.
	 * @param acc The acceleration value to filter.
	 * @return The Accel3D which will be sent to the next Filter, or null if the value is dropped.
	 */
	public Accel3D filter(Accel3D acc);
	
	/**
	 * Returns the name of the Filter
	 * @return the name of the Filter
	 */
	public String getName();
	
	/**
	 * Returns the parameters for the filter as a String formatted according to the filter's own standards.
	 * @return The arguments for the filter as a String.
	 */
	public String getParameters();
	
	/**
	 * Sets up any internal parameters for this Filter as declared in the arguments as a String.
	 * The String should be parsed appropriately.
	 * @param args The parameters as a String.
	 */
	public void setup(String args);
}
