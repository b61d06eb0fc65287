package frog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import frog.gui.User;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SessionTest {

	static Session trainedSession() throws Exception {
		Session session = new Session();
		for (String name : new String[] { "circle", "square" }) {
			session.newGesture(name);
			for (Vector<Accel3D> instance : Gestures.read(name).subList(0, 3))
				Gestures.perform(session, instance);
			session.train();
		}
		return session;
	}

	static String recognize(Session session, String name, int instance) throws Exception {
		Gestures.Recognized r = new Gestures.Recognized();
		session.addSessionListener(r);
		Gestures.perform(session, Gestures.read(name).get(instance));
		session.removeSessionListener(r);
		assertEquals(1, r.count);
		return r.last == null ? null : r.last.getName();
	}

	@Test
	public void recordedGesturesAreTrainedAndToldApart() throws Exception {
		Session session = trainedSession();
		assertEquals(3, session.getGestureSession().get(0).getTrainingSet().size());

		session.inRecognitionMode();
		assertEquals("circle", recognize(session, "circle", 4));
		assertEquals("square", recognize(session, "square", 4));
		// recognition adds nothing to the models
		assertEquals(3, session.getGestureSession().get(1).getTrainingSet().size());
	}

	@Test
	public void savedSessionStillRecognizes(@TempDir Path dir) throws Exception {
		User user = new User(0);
		user.setSession(trainedSession());
		File file = dir.resolve("shapes.frog").toFile();
		user.saveSession(file);

		User other = new User(1);
		other.setSession(file);
		Session loaded = other.getSession();
		assertEquals("shapes", loaded.getName());
		loaded.inRecognitionMode();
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
		assertEquals(1, set.size());
		assertEquals(circle.size(), set.get(0).size());
	}

	@Test
	public void untrainedSessionRecognizesNothing() throws Exception {
		Session session = new Session();
		session.newGesture("circle");
		session.inRecognitionMode();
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
		assertEquals(14, new Kmeans(new KmeansParameters(10, 0.01, false), set).size());
	}
}
