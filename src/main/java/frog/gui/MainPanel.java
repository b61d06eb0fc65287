package frog.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The main menu: a button each to the Training, Recognition and Demo screens, and Exit.
 */
public class MainPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final JButton btnTraining = new JButton("Training");
	private final JButton btnRecognition = new JButton("Recognition");
	private final JButton btnDemo = new JButton("Demo");
	private final JButton btnExit = new JButton("Exit");

	public MainPanel() {
		super(new GridLayout(4, 1, 10, 10));
		setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));

		// Each screen sets its own title and size, so they are set back here.
		FROGUI.frame.setTitle("FROG Recognizer of Gestures");
		// The minimum is set first, because setSize is enlarged to any larger minimum left by the
		// last screen.
		FROGUI.frame.setMinimumSize(new Dimension(300, 300));
		FROGUI.frame.setSize(300, 300);

		for (JButton btn : new JButton[] { btnTraining, btnRecognition, btnDemo, btnExit }) {
			btn.addActionListener(this);
			add(btn);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Each press makes a new screen, so a screen keeps nothing from an earlier visit.
		if (source == btnTraining)
			FROGUI.setPanel(new TrainPanel());
		else if (source == btnRecognition)
			FROGUI.setPanel(new RecognitionPanel());
		else if (source == btnDemo)
			FROGUI.setPanel(new DemoPanel());
		else if (source == btnExit)
			System.exit(0);
	}
}
