package frog;

import java.io.Serializable;

/**
 * A three-dimensional acceleration value, in Gs. Sessions, gesture models and the k-means
 * codebook are saved with it, so it is Serializable.
 */
public class Accel3D implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;
	private double z;

	public Accel3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/** The length of this vector. */
	public double getMagnitude() {
		// For (1, 2, 2) this is sqrt(1 + 4 + 4) = 3.
		return Math.sqrt(x * x + y * y + z * z);
	}

	/** The Euclidean distance between this vector and another. */
	public double distanceFrom(Accel3D other) {
		double dx = x - other.x;
		double dy = y - other.y;
		double dz = z - other.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Adds another vector to this one, changing this vector in place. */
	public void add(Accel3D other) {
		// This changes the object itself, so every list holding this same Accel3D sees the new
		// value.
		x += other.x;
		y += other.y;
		z += other.z;
	}

	/** Multiplies each component by the factor, changing this vector in place. */
	public void rescale(double factor) {
		x *= factor;
		y *= factor;
		z *= factor;
	}

	/** @return {x, y, z} */
	public double[] toArray() {
		return new double[] { x, y, z };
	}

	/** @return "(x, y, z)", the form that ClassifierTestFile reads back */
	@Override
	public String toString() {
		// For example (1.0, 0.0, -0.5), using Java's double-to-string form.
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
