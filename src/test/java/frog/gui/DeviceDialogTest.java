/*
 * Opens a DeviceDialog for a user whose session already holds an IdleState filter and no device.
 * It checks that the third list in the dialog shows that filter by name, then closes the dialog.
 */
package frog.gui;

import static frog.gui.Screens.find;
import static frog.gui.Screens.nextDialog;
import static frog.gui.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import frog.IdleState;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class DeviceDialogTest {

	@Test
	public void sessionFiltersAreListedWithNoDevice() throws Exception {
		// as in a loaded session, whose filters are saved with it
		User user = new User(1);
		user.getSession().addFilter(new IdleState());
		// The dialog is built later on the event thread, so this thread can go on to nextDialog,
		// which polls until the dialog shows.
		SwingUtilities.invokeLater(() -> new DeviceDialog(user));
		JDialog dialog = nextDialog();
		onEdt(() -> {
			// the devices, the filters available and the filters in use
			JList<?> used = lists(dialog).get(2);
			assertEquals(1, used.getModel().getSize());
			assertEquals("Idle State", used.getModel().getElementAt(0));
			find(dialog, JButton.class, "Close").doClick();
		});
	}

	/**
	 * The walk is depth first. A JList is collected but not searched inside, and any other
	 * container is searched in place, so the result follows the order of getComponents at each
	 * level.
	 */
	private static List<JList<?>> lists(Container c) {
		List<JList<?>> lists = new ArrayList<JList<?>>();
		for (Component child : c.getComponents()) {
			if (child instanceof JList)
				lists.add((JList<?>) child);
			else if (child instanceof Container)
				lists.addAll(lists((Container) child));
		}
		return lists;
	}
}
