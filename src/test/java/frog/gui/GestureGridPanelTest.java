/*
 * Drives a TrainPanel's GestureGridPanel through its dialogs, as a user would. It creates
 * gestures, records a performed instance into the selected cell and trains it. Then it checks
 * recognition, removes an instance and removes each gesture. Gestures are performed into the
 * session of FROGUI.getUser(0), which the test expects the grid to use. Each button that opens a
 * dialog is pressed with pressLater, and the dialog is then answered from this thread.
 */
package frog.gui;

import static frog.gui.Screens.find;
import static frog.gui.Screens.nextDialog;
import static frog.gui.Screens.onEdt;
import static frog.gui.Screens.pressLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import frog.Accel3D;
import frog.Gestures;
import frog.Session;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

public class GestureGridPanelTest {

	@Test
	public void gestureMadeRecordedAndTrainedInTheGrid() throws Exception {
		AtomicReference<GestureGridPanel> grid = new AtomicReference<GestureGridPanel>();
		// The panel is built on the event thread. The AtomicReference carries it out of the
		// lambda, which can only capture effectively final locals.
		onEdt(() -> grid.set(find(new TrainPanel(), GestureGridPanel.class, null)));
		Session session = FROGUI.getUser(0).getSession();

		newGesture(grid.get(), "circle");
		// This selects the circle's cell, the grid's first toggle button, so the next performance
		// is recorded there.
		onEdt(() -> find(grid.get(), JToggleButton.class, null).doClick());

		Vector<Accel3D> circle = Gestures.read("circle").get(0);
		Gestures.perform(session, circle);
		onEdt(() -> {
			JToggleButton cell = find(grid.get(), JToggleButton.class, null);
			assertTrue(cell.isSelected());
			// The cell's text is the failure message, so a mismatch shows what the cell held.
			assertTrue(cell.getText().contains("circle<br>1 instance"), cell.getText());
		});
		train(grid.get());

		// A second gesture, chosen as it is made, then removed while it is the last one
		newGesture(grid.get(), "square");
		Gestures.perform(session, Gestures.read("square").get(0));
		train(grid.get());
		// Removing the square while it is selected must leave the circle, the first remaining
		// cell, selected.
		onEdt(() -> find(grid.get(), JButton.class, "Remove Gesture").doClick());
		onEdt(() -> assertTrue(find(grid.get(), JToggleButton.class, null).isSelected()));

		session.inRecognitionMode();
		Gestures.Recognized recognized = new Gestures.Recognized();
		session.addSessionListener(recognized);
		Gestures.perform(session, circle);
		// With the square gone, the circle's own instance must be recognized as "circle".
		assertEquals("circle", recognized.last.getName());
		session.inTrainingMode();

		// pressLater is used because this click opens a dialog that would block a click made
		// through invokeAndWait.
		pressLater(find(grid.get(), JButton.class, "Remove Instance"));
		JDialog instance = nextDialog();
		onEdt(() -> find(instance, JButton.class, "OK").doClick());
		// After OK, the circle's only instance is gone.
		onEdt(() -> assertTrue(find(grid.get(), JToggleButton.class, null).getText().contains("0 instances")));
		onEdt(() -> find(grid.get(), JButton.class, "Remove Gesture").doClick());
		// With no gesture left, the grid has no toggle button and find gives null.
		onEdt(() -> assertEquals(null, find(grid.get(), JToggleButton.class, null)));
	}

	/** New Gesture: the name, then no icon */
	private static void newGesture(GestureGridPanel grid, String gesture) throws Exception {
		// Creating a gesture asks two questions in order: the name, then an icon, which is
		// declined with No.
		pressLater(find(grid, JButton.class, "New Gesture"));
		JDialog name = nextDialog();
		onEdt(() -> {
			find(name, JTextField.class, null).setText(gesture);
			find(name, JButton.class, "OK").doClick();
		});
		JDialog icon = nextDialog();
		onEdt(() -> find(icon, JButton.class, "No").doClick());
		// This empty task runs after everything the dialog buttons queued, so the grid is up to
		// date when this method returns.
		onEdt(() -> { });
	}

	/** Trains the chosen gesture with the dialog's own parameters. */
	private static void train(GestureGridPanel grid) throws Exception {
		pressLater(find(grid, JButton.class, "Train"));
		JDialog parameters = nextDialog();
		assertTrue(parameters instanceof TrainingParametersDialog);
		onEdt(() -> find(parameters, JButton.class, "Train").doClick());
		// This flushes the event queue, so training's effects on the grid are in place before the
		// caller goes on.
		onEdt(() -> { });
	}
}
