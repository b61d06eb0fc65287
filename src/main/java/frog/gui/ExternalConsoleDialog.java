package frog.gui;

import frog.Log;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A terminal window of its own, showing the Log as the screens' terminals do.
 */
public class ExternalConsoleDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea txtOutput = new JTextArea(20, 70);

	public ExternalConsoleDialog() {
		// Not modal, so the main frame stays usable while the terminal is open.
		super(FROGUI.frame, "FROG Terminal", false);
		txtOutput.setForeground(Color.WHITE);
		txtOutput.setBackground(Color.BLACK);
		Log.addTextArea(txtOutput);
		add(new JScrollPane(txtOutput));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
}
