/*
 * Checks a demo Player registered on a user's session. A recognized gesture removes the first UFO
 * only when the gesture's name matches that UFO's key. A performance that nothing recognizes
 * leaves no samples in the next training instance.
 */
package frog.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import frog.Accel3D;
import frog.GestureHMM;
import frog.Gestures;
import frog.Session;
import frog.gui.User;

import java.util.Vector;

import org.junit.jupiter.api.Test;

public class PlayerTest {

	@Test
	public void recognizedGestureShootsTheUFOOfItsKey() {
		User user = new User(2);
		new Player().register(user);
		Session session = user.getSession();
		SpriteOverlord.OverlordStartUp();
		SpriteOverlord.OverlordUpdate();

		// a gesture that is not recognized shoots nothing
		session.notifyGestureRecognized(null);
		assertNotNull(SpriteOverlord.UFOS()[0]);
		String[] gestures = { "SQUARE", "x", "circle", "Z", "triangle" };
		// The first UFO's key picks its gesture by position in "wdftg": key 'f' is at index 3, so
		// shape is "Z".
		String shape = gestures["wdftg".indexOf(SpriteOverlord.UFOS()[0].getKey())];
		// This takes the next name along, wrapping round: for key 'g' at index 4, (4 + 1) % 5 is
		// 0, so other is "SQUARE".
		String other = gestures[("wdftg".indexOf(SpriteOverlord.UFOS()[0].getKey()) + 1) % 5];
		session.notifyGestureRecognized(new GestureHMM(other));
		assertNotNull(SpriteOverlord.UFOS()[0]);

		session.notifyGestureRecognized(new GestureHMM(shape));
		assertNull(SpriteOverlord.UFOS()[0]);
	}

	@Test
	public void nothingRecognizedStillClearsTheSamples() throws Exception {
		User user = new User(3);
		new Player().register(user);
		Session session = user.getSession();
		session.newGesture("circle");
		Vector<Vector<Accel3D>> circles = Gestures.read("circle");
		Gestures.perform(session, circles.get(0));
		session.inTrainingMode();
		Gestures.perform(session, circles.get(1));
		// The first performance comes before inTrainingMode, so the first training instance must
		// hold exactly the second performance's samples.
		assertEquals(circles.get(1).size(), session.getGestureSession().get(0).getTrainingSet().get(0).size());
	}
}
