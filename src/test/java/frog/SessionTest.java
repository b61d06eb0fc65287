/*
 * Tests Session, GestureHMM and Kmeans on the recorded circle and square gestures: training on
 * three instances each, recognizing a later one, saving and loading through User, and which
 * samples are kept or dropped. trainedSession builds the shared trained session; recognize
 * attaches a Recognized listener only while one instance is replayed and returns the reported
 * name.
 */
package frog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import frog.gui.User;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SessionTest {

	static Session trainedSession() throws Exception {
		return trainedSession(1);
	}

	/** @param slow how many samples each sample of the recorded gestures lasts */
	static Session trainedSession(int slow) throws Exception {
		Session session = new Session();
		for (String name : new String[] { "circle", "square" }) {
			// Each gesture is made, fed instances 0 to 2 and trained before the next is made, so
			// the recordings land in the gesture just created.
			session.newGesture(name);
			for (Vector<Accel3D> instance : Gestures.read(name).subList(0, 3))
				Gestures.perform(session, slow(instance, slow));
			session.train();
		}
		return session;
	}

	/**
	 * Repeats each sample in place, e.g. slow 3 turns P, Q into P, P, P, Q, Q, Q; the same Accel3D
	 * object is added each time.
	 */
	static Vector<Accel3D> slow(Vector<Accel3D> instance, int slow) {
		Vector<Accel3D> slowed = new Vector<Accel3D>();
		for (Accel3D a : instance)
			for (int i = 0; i < slow; i++)
				slowed.add(a);
		return slowed;
	}

	static String recognize(Session session, String name, int instance) throws Exception {
		return recognize(session, name, instance, 1);
	}

	static String recognize(Session session, String name, int instance, int slow) throws Exception {
		Gestures.Recognized r = new Gestures.Recognized();
		session.addSessionListener(r);
		Gestures.perform(session, slow(Gestures.read(name).get(instance), slow));
		// Removing the listener keeps it from counting gestures replayed later.
		session.removeSessionListener(r);
		// Exactly one report is required even when nothing matched, in which case last stays null.
		assertEquals(1, r.count);
		return r.last == null ? null : r.last.getName();
	}

	@Test
	public void recordedGesturesAreTrainedAndToldApart() throws Exception {
		Session session = trainedSession();
		assertEquals(3, session.getGestureSession().get(0).getTrainingSet().size());

		session.inRecognitionMode();
		// Instance 4 was not among the trained instances 0 to 2.
		assertEquals("circle", recognize(session, "circle", 4));
		assertEquals("square", recognize(session, "square", 4));
		// recognition adds nothing to the models
		assertEquals(3, session.getGestureSession().get(1).getTrainingSet().size());
	}

	@Test
	public void slowGesturesOfHundredsOfSamplesAreKeptAndToldApart() throws Exception {
		// 8 samples a sample: 280 to 350 samples, whose probabilities underflow a double
		Session session = trainedSession(8);
		// Neither model lost an instance to the long sequences.
		assertEquals(3, session.getGestureSession().get(0).getTrainingSet().size());
		assertEquals(3, session.getGestureSession().get(1).getTrainingSet().size());

		session.inRecognitionMode();
		assertEquals("circle", recognize(session, "circle", 4, 8));
		assertEquals("square", recognize(session, "square", 4, 8));
	}

	@Test
	public void trainingDropsOnlyEmptyInstances() throws Exception {
		Vector<Vector<Accel3D>> set = new Vector<Vector<Accel3D>>();
		set.add(Gestures.read("circle").get(0));
		// one sample, then none
		set.add(new Vector<Accel3D>(set.get(0).subList(0, 1)));
		set.add(new Vector<Accel3D>());
		GestureHMM circle = new GestureHMM("circle", set);
		assertTrue(circle.train());
		// Only the empty instance was removed, and from the very vector passed to the constructor.
		assertEquals(2, set.size());
		// Probabilities are logarithms, as the Math.exp below shows, so negative infinity means
		// probability zero.
		assertTrue(circle.getDefaultProbability() > Double.NEGATIVE_INFINITY);

		// with every instance dropped, the model is left untrained
		Vector<Vector<Accel3D>> empty = new Vector<Vector<Accel3D>>();
		empty.add(new Vector<Accel3D>());
		GestureHMM none = new GestureHMM("none", empty);
		none.train();
		// With no instance left, any sequence gets log probability negative infinity.
		assertEquals(Double.NEGATIVE_INFINITY, none.getDefaultProbability());
		assertEquals(Double.NEGATIVE_INFINITY, none.getProbability(Gestures.read("circle").get(0)));
	}

	@Test
	public void lastSampleIsEmittedByTheStateThatEndsTheGesture() {
		// two states and two points: the first state gives P, then the last state gives Q
		Accel3D p = new Accel3D(1, 0, 0), q = new Accel3D(0, 1, 0);
		Vector<Vector<Accel3D>> set = new Vector<Vector<Accel3D>>();
		for (int i = 0; i < 3; i++) {
			Vector<Accel3D> instance = new Vector<Accel3D>();
			instance.add(p);
			instance.add(q);
			set.add(instance);
		}
		// Two states, a threshold of 0.001, and k-means++ with two means, one for each distinct
		// point.
		GestureHMM g = new GestureHMM("pq", new GestureHMMParameters(2, 0.001), new KmeansParameters(2, 0.01, true), set);
		g.train();
		assertTrue(Math.exp(g.getProbability(set.get(0))) > 0.9, "P(PQ) = " + Math.exp(g.getProbability(set.get(0))));
	}

	@Test
	public void removingAGestureKeepsTheOneBeingEdited() throws Exception {
		Session session = new Session();
		for (String name : new String[] { "a", "b", "c" })
			session.newGesture(name);
		Vector<Accel3D> circle = Gestures.read("circle").get(0);

		// c is edited, and a, before it, is removed
		session.removeSet(0);
		// After making a, b and c, c is current at index 2; removing index 0 moves it to index 1,
		// where the instance must land.
		Gestures.perform(session, circle);
		assertEquals(1, session.getGestureSession().get(1).getTrainingSet().size());

		// c itself, the last, is removed: b is edited
		session.removeSet(1);
		// c, now at index 1, is the last one; once it goes, b at index 0 takes the instance.
		Gestures.perform(session, circle);
		assertEquals(1, session.getGestureSession().get(0).getTrainingSet().size());
	}

	@Test
	public void savedSessionStillRecognizes(@TempDir Path dir) throws Exception {
		User user = new User(0);
		user.setSession(trainedSession());
		File file = dir.resolve("shapes.frog").toFile();
		user.saveSession(file);
		// a file that cannot be written is not taken as saved
		assertThrows(IOException.class, () -> user.saveSession(dir.resolve("missing").resolve("shapes.frog").toFile()));

		User other = new User(1);
		other.setSession(file);
		Session loaded = other.getSession();
		// The name is the file name without its extension: shapes.frog gives shapes.
		assertEquals("shapes", loaded.getName());
		loaded.inRecognitionMode();
		// Instance 3 was not trained on, and recognition runs on the loaded session rather than
		// the saved one.
		assertEquals("square", recognize(loaded, "square", 3));
		assertEquals("circle", recognize(loaded, "circle", 3));
	}

	@Test
	public void samplesAreKeptOnlyForAChosenGoodGesture() throws Exception {
		Session session = new Session();
		Vector<Accel3D> circle = Gestures.read("circle").get(0);
		// no gesture chosen: the samples are dropped
		Gestures.perform(session, circle);
		session.newGesture("circle");
		// a failed gesture is not added, and its samples do not reach the next one
		for (Accel3D a : circle)
			session.accelerationPerformed(new AccelEvent(null, a));
		session.gestureComplete(false, null);
		Gestures.perform(session, circle);

		Vector<Vector<Accel3D>> set = session.getGestureSession().get(0).getTrainingSet();
		// One instance whose length is exactly circle's shows the failed gesture's samples were
		// dropped rather than prepended.
		assertEquals(1, set.size());
		assertEquals(circle.size(), set.get(0).size());
	}

	@Test
	public void untrainedSessionRecognizesNothing() throws Exception {
		Session session = new Session();
		session.newGesture("circle");
		session.inRecognitionMode();
		// A null name means the session reported a recognition with no model.
		assertNull(recognize(session, "circle", 0));
	}

	@Test
	public void kmeansPlusPlusTrainsOnRepeatedSamples() {
		Accel3D[] points = { new Accel3D(1, 0, 0), new Accel3D(0, 1, 0), new Accel3D(0, 0, 1) };
		Vector<Vector<Accel3D>> set = new Vector<Vector<Accel3D>>();
		Vector<Accel3D> instance = new Vector<Accel3D>();
		for (int i = 0; i < 30; i++)
			instance.add(points[i % 3]);
		set.add(instance);

		// k-means++ picks its seeds at random, so the run is repeated to catch two means seeded on
		// the same point.
		for (int run = 0; run < 50; run++) {
			Kmeans k = new Kmeans(new KmeansParameters(3, 0.01, true), set);
			assertEquals(3, k.size());
			for (int p = 0; p < points.length; p++)
				assertEquals(0.0, k.getMeans()[k.translate(points[p])].distanceFrom(points[p]), 1e-9);
		}
	}

	@Test
	public void plainKmeansKeepsEighteenOrFourteenMeans() throws Exception {
		Vector<Vector<Accel3D>> set = Gestures.read("square");
		assertEquals(18, new Kmeans(new KmeansParameters(18, 0.01, false), set).size());
		// Asking for 10 means on this data gives 14, so size() need not equal the k asked for.
		assertEquals(14, new Kmeans(new KmeansParameters(10, 0.01, false), set).size());
	}
}
