/*
 * Maps an acceleration to an integer symbol; Kmeans returns the index of the nearest trained mean.
 */
package frog;

import java.io.Serializable;

public interface Quantizer extends Serializable {
	
	public static final int KMEANS = 0;
	public static final int KMEANSPP = 1;

	public static final int NUM_TYPES_SUPPORTED = 2;

	int translate(Accel3D acc);
	
	int size();
}
