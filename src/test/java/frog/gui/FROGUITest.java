/*
 * Starts the program and drives its main frame through the training, recognition and demo screens,
 * using the same buttons and menu items a user would. After each switch it checks the content
 * pane's class and that leaving a mode brings back MainPanel. press and pressMenu do their finding
 * and clicking through onEdt, on the event thread. The assertions are wrapped in onEdt too, so
 * each runs after the events queued by the click before it.
 */
package frog.gui;

import static frog.gui.Screens.find;
import static frog.gui.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

public class FROGUITest {

	private static void press(String text) throws Exception {
		// If no button has this text, find gives null and doClick throws. invokeAndWait rethrows
		// that as an InvocationTargetException, which fails the test.
		onEdt(() -> find(FROGUI.frame.getContentPane(), JButton.class, text).doClick());
	}

	private static void pressMenu(String text) throws Exception {
		onEdt(() -> {
			// Each top-level menu is searched in turn, and the first item with the text is
			// clicked. find looks inside a JMenu through getMenuComponents.
			for (int i = 0; i < FROGUI.frame.getJMenuBar().getMenuCount(); i++) {
				JMenuItem item = find(FROGUI.frame.getJMenuBar().getMenu(i), JMenuItem.class, text);
				if (item != null) {
					item.doClick();
					return;
				}
			}
			// This is thrown on the event thread and reaches the test through invokeAndWait.
			throw new AssertionError("No menu item " + text);
		});
	}

	@Test
	public void mainMenuBringsEachScreen() throws Exception {
		FROGUI.main(new String[0]);
		onEdt(() -> assertTrue(FROGUI.frame.isShowing()));
		onEdt(() -> assertInstanceOf(MainPanel.class, FROGUI.frame.getContentPane()));

		press("Training");
		onEdt(() -> assertInstanceOf(TrainPanel.class, FROGUI.frame.getContentPane()));
		pressMenu("New Terminal Window");
		JDialog terminal = Screens.nextDialog();
		onEdt(() -> assertTrue(find(terminal, JTextArea.class, null).getText().contains("FROG has finished setting up")));
		onEdt(terminal::dispose);
		pressMenu("Exit Training");
		onEdt(() -> assertInstanceOf(MainPanel.class, FROGUI.frame.getContentPane()));
		// Back on the main screen, the test expects the frame to have no menu bar.
		onEdt(() -> assertNull(FROGUI.frame.getJMenuBar()));

		press("Recognition");
		onEdt(() -> assertInstanceOf(RecognitionPanel.class, FROGUI.frame.getContentPane()));
		pressMenu("Exit Recognition Mode");
		onEdt(() -> assertInstanceOf(MainPanel.class, FROGUI.frame.getContentPane()));

		press("Demo");
		onEdt(() -> assertInstanceOf(DemoPanel.class, FROGUI.frame.getContentPane()));
		press("Exit Demo");
		onEdt(() -> assertInstanceOf(MainPanel.class, FROGUI.frame.getContentPane()));
		// Leaving the demo must also drop "Demo" from the frame's title.
		onEdt(() -> assertFalse(FROGUI.frame.getTitle().contains("Demo")));
	}
}
