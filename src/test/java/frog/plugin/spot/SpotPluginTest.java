/*
 * Connects a SpotPlugin to the board found by discovery at address SPOT2 and checks its behaviour.
 * It covers discovery, the gesture samples that reach the session's training set, failed gestures,
 * the sample-rate range, on-board filters and refused requests. The test class is itself the
 * session's listener, and gestureComplete puts each completion flag into the completed queue.
 * perform and the gesture tests wait on that queue. JUnit Jupiter makes a new instance for each
 * test, so every test starts with its own plugin, session and queue.
 */
package frog.plugin.spot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import frog.Accel3D;
import frog.AccelEvent;
import frog.Gestures;
import frog.GestureModel;
import frog.Session;
import frog.SessionListener;
import frog.plugin.Device;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SpotBoard;

/**
 * SpotPlugin with the stand-in boards, which the build switches on with -Dspot.gestures.
 */
public class SpotPluginTest implements SessionListener {

	private final SpotPlugin plugin = new SpotPlugin();
	private final Vector<Device> devices = new Vector<Device>();
	private final Session session = new Session();
	/**
	 * This holds one flag per finished gesture, true for good and false for failed, for the tests
	 * to wait on.
	 */
	private final LinkedBlockingQueue<Boolean> completed = new LinkedBlockingQueue<Boolean>();
	private Device board;

	@BeforeEach
	public void connect() throws IOException {
		plugin.discover(devices);
		// The discovered board is found through equality with a freshly built Device for SPOT2.
		board = devices.get(devices.indexOf(new Device(Frog_Spot_Constants.SPOT2, "SPOT", plugin)));
		session.addSessionListener(this);
		session.newGesture("square");
		session.setDevice(board);
		// a board reads its broadcast port in order, so once it answers this it has connected
		plugin.discover(new Vector<Device>());
	}

	@AfterEach
	public void disconnect() throws IOException {
		// This runs after each test, so the next test's setup can connect to the board again.
		board.disconnect();
	}

	/** Has board 2 perform the gesture and returns the instance it recorded. */
	private Vector<Accel3D> perform(String name) throws InterruptedException {
		// The "2 " prefix sends the gesture to board 2, the board this session's device is
		// connected to.
		SpotBoard.perform("2 " + name);
		// After 10 s with nothing, poll gives null, and unboxing null in assertTrue fails the
		// test. A false also fails it, meaning the board reported an error.
		assertTrue(completed.poll(10, TimeUnit.SECONDS));
		Vector<Vector<Accel3D>> set = session.getGestureSession().get(0).getTrainingSet();
		// The newest instance is the one this performance recorded.
		return set.lastElement();
	}

	@Test
	public void discoverFindsTheBoards() throws IOException {
		assertTrue(devices.contains(new Device(Frog_Spot_Constants.SPOT1, "SPOT", plugin)));
		assertTrue(devices.contains(new Device(Frog_Spot_Constants.SPOT2, "SPOT", plugin)));
		// Discovering again into the same vector must add no duplicates.
		int found = devices.size();
		plugin.discover(devices);
		assertEquals(found, devices.size());
	}

	@Test
	public void performedGestureArrivesAsOneInstance() throws Exception {
		Vector<Accel3D> got = perform("square");
		assertEquals(1, session.getGestureSession().get(0).getTrainingSet().size());
		Vector<Vector<Accel3D>> squares = Gestures.read("square");
		boolean sent = false;
		// Only an instance of the same length is compared. Samples travel as whole numbers of 1e-8
		// units, so the 1e-7 tolerance covers the rounding.
		for (Vector<Accel3D> instance : squares) {
			if (instance.size() == got.size()) {
				sent = true;
				for (int i = 0; i < got.size(); i++)
					assertArrayEquals(instance.get(i).toArray(), got.get(i).toArray(), 1e-7);
			}
		}
		// At least one instance from the file must have matched in length and values.
		assertTrue(sent);
	}

	@Test
	public void unknownGestureFails() throws Exception {
		SpotBoard.perform("2 spiral");
		// A name with no gesture file must report a failed gesture, false, within 10 s and record
		// no instance.
		assertFalse(completed.poll(10, TimeUnit.SECONDS));
		assertTrue(session.getGestureSession().get(0).getTrainingSet().isEmpty());
	}

	@Test
	public void sampleRateOutOfRangeIsRefused() throws IOException {
		// 0 and 1001 are expected to be refused, and 1000 accepted and reported back.
		assertThrows(IOException.class, () -> board.setSamplingRate(0));
		assertThrows(IOException.class, () -> board.setSamplingRate(1001));
		board.setSamplingRate(1000);
		assertEquals(1000, board.getSampleRate());
	}

	@Test
	public void onBoardIdleStateDropsSamplesUntilRemoved() throws Exception {
		board.addFilter(1, "1.5");
		board.addFilter(0, "0.0");
		// The active filters are listed by class name in this order, whatever order the calls were
		// made in.
		assertArrayEquals(new String[] { "frog.IdleState", "frog.DirectorialEquivalence" }, board.getActiveFilters());
		Vector<Accel3D> filtered = perform("square");
		assertFalse(filtered.isEmpty());
		// Every sample that gets through has a magnitude of at least 1.5, the value given with the
		// first filter.
		for (Accel3D a : filtered)
			assertTrue(a.getMagnitude() >= 1.5);

		// Position 0 in the active list is the IdleState filter.
		board.removeFilter(0);
		assertArrayEquals(new String[] { "frog.DirectorialEquivalence" }, board.getActiveFilters());
		Vector<Accel3D> all = perform("square");
		// Without it, the same gesture must arrive with more samples.
		assertTrue(all.size() > filtered.size());

		board.resetFilters();
		assertEquals(0, board.getActiveFilters().length);
	}

	@Test
	public void refusals() throws Exception {
		// A second Device for the already connected board must fail to connect.
		Device again = new Device(board.id, "SPOT", plugin);
		assertThrows(IOException.class, () -> again.connect(null));
		// Calibration is refused, and the message says the board is not calibrated.
		IOException calibrate = assertThrows(IOException.class, () -> board.calibrate());
		assertTrue(calibrate.getMessage().contains("not calibrated"));
		Device other = new Device(Frog_Spot_Constants.SPOT1, "SPOT", plugin);
		// SPOT1 was never connected in this test, so asking it for its sample rate must throw.
		assertThrows(IOException.class, () -> plugin.getSampleRate(other));
	}

	/**
	 * This is the only listener method the tests use. It feeds the completed queue, and the others
	 * do nothing.
	 */
	public void gestureComplete(boolean good, Device d) {
		completed.add(good);
	}

	public void accelerationPerformed(AccelEvent e) {
	}

	public void gestureRecognized(GestureModel g) {
	}

	public void unexpectedDisconnect(Device d) {
	}
}
