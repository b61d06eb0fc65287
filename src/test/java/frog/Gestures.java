/*
 * Helpers that read the gesture files under stubs/gestures and replay them into a Session. read
 * splits a file into instances, perform feeds one instance to the session's own callbacks and then
 * completes it, and Recognized counts what the session reports.
 */
package frog;

import frog.plugin.Device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

/** Reads the stand-in boards' gesture files, whose format ClassifierTestFile.fillSet reads. */
public class Gestures {

	public static Vector<Vector<Accel3D>> read(String name) throws IOException {
		Vector<Vector<Accel3D>> set = new Vector<Vector<Accel3D>>();
		Vector<Accel3D> instance = new Vector<Accel3D>();
		for (String line : Files.readAllLines(new File("stubs/gestures/" + name + ".txt").toPath())) {
			// A line beginning with a parenthesis is one sample; any other line closes the
			// instance being read and starts a new one.
			if (line.charAt(0) == '(') {
				// Spaces, commas and parentheses are all delimiters, so "(0.1, -0.9, 0.2)" leaves
				// just the three numbers as tokens.
				StringTokenizer t = new StringTokenizer(line, " ,()");
				instance.add(new Accel3D(Double.parseDouble(t.nextToken()), Double.parseDouble(t.nextToken()),
						Double.parseDouble(t.nextToken())));
			} else {
				set.add(instance);
				instance = new Vector<Accel3D>();
			}
		}
		return set;
	}

	/** Records an instance into the session through its device callbacks. */
	public static void perform(Session session, Vector<Accel3D> instance) {
		for (Accel3D a : instance)
			session.accelerationPerformed(new AccelEvent(null, a));
		// A good completion with no device, which is what makes the session keep or classify the
		// samples just fed.
		session.gestureComplete(true, null);
	}

	/** Remembers what the session last recognized. */
	public static class Recognized implements SessionListener {
		public GestureModel last;
		/**
		 * How many times the callback fired, so a test can require exactly one report per gesture.
		 */
		public int count;

		public void gestureRecognized(GestureModel g) {
			last = g;
			count++;
		}

		public void accelerationPerformed(AccelEvent e) {
		}

		public void gestureComplete(boolean good, Device d) {
		}

		public void unexpectedDisconnect(Device d) {
		}
	}
}
