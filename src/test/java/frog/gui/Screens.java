package frog.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Finds and presses what a user would on the program's windows. */
public class Screens {

	/**
	 * Dialogs already handed out. The set is never cleared, so each dialog is returned once for
	 * the whole run.
	 */
	private static final Set<Window> answered = new HashSet<Window>();

	/** Runs on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses a button later on the event thread, for one that opens a modal dialog. */
	public static void pressLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** @return the first component of the type, whose text is the given one if it is a button */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		// A JMenu keeps its items in its popup, not among its components, so they are taken from
		// getMenuComponents.
		for (Component child : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			// A text may be given only for button types, since the match is cast to
			// AbstractButton.
			if (type.isInstance(child) && (text == null || ((AbstractButton) child).getText().equals(text)))
				return type.cast(child);
			// Depth first: a match among the earlier children's descendants comes before a later
			// sibling.
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for a dialog that shows and has not been answered yet. */
	public static JDialog nextDialog() throws InterruptedException {
		// This waits up to 200 × 50 ms = 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// add fails for a dialog already returned, so a dialog still showing from an
				// earlier step is skipped.
				if (w instanceof JDialog && w.isShowing() && answered.add(w))
					return (JDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog showed");
	}
}
