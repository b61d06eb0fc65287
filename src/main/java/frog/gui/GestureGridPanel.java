package frog.gui;

import frog.AccelEvent;
import frog.Frog;
import frog.GestureHMM;
import frog.GestureHMMParameters;
import frog.GestureModel;
import frog.KmeansParameters;
import frog.Session;
import frog.SessionListener;
import frog.plugin.Device;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The gestures of a session, one cell each with its icon, name and number of instances. The
 * chosen cell is the gesture that recordings go into, and the buttons act on it.
 */
public class GestureGridPanel extends JPanel implements SessionListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private Session session = null;

	/** The gesture chosen, which is the session's current gesture, or -1. */
	private int selected = -1;

	private final JButton btnNewGesture = new JButton("New Gesture");
	private final JButton btnTrain = new JButton("Train");
	private final JButton btnShowInstance = new JButton("Show Instance");
	private final JButton btnRemoveInstance = new JButton("Remove Instance");
	private final JButton btnRemoveGesture = new JButton("Remove Gesture");

	/**
	 * One column, with as many rows as there are gestures.
	 */
	private final JPanel pnlCells = new JPanel(new GridLayout(0, 1, 5, 5));
	private final Vector<JToggleButton> cells = new Vector<JToggleButton>();

	public GestureGridPanel(Session session) {
		super(new BorderLayout());
		JPanel pnlButtons = new JPanel(new GridLayout(0, 1));
		for (JButton btn : new JButton[] { btnNewGesture, btnTrain, btnShowInstance, btnRemoveInstance, btnRemoveGesture }) {
			btn.addActionListener(this);
			pnlButtons.add(btn);
		}
		add(pnlButtons, BorderLayout.NORTH);
		// The cells keep their own height at the top instead of sharing the whole pane.
		JPanel pnlTop = new JPanel(new BorderLayout());
		pnlTop.add(pnlCells, BorderLayout.NORTH);
		add(pnlTop, BorderLayout.CENTER);
		setSession(session);
	}

	/**
	 * Shows the gestures of another session, and listens to it instead of the last one.
	 */
	public void setSession(Session session) {
		// The old session is left first, so its events no longer rebuild these cells.
		if (this.session != null)
			this.session.removeSessionListener(this);
		this.session = session;
		session.addSessionListener(this);
		selected = -1;
		refresh();
	}

	/** Makes one cell per gesture of the session. */
	private void refresh() {
		pnlCells.removeAll();
		cells.clear();
		// The group allows only one cell to be selected at a time.
		ButtonGroup group = new ButtonGroup();
		Vector<GestureModel> gestures = session.getGestureSession();
		for (int i = 0; i < gestures.size(); i++) {
			GestureModel g = gestures.get(i);
			int n = g.getTrainingSet().size();
			// Gives two lines, for example "circle" over "1 instance", or "3 instances".
			JToggleButton cell = new JToggleButton("<html>" + g.getName() + "<br>" + n
					+ (n == 1 ? " instance" : " instances") + "</html>");
			if (g.getIcon() != null)
				cell.setIcon(new ImageIcon(g.getIcon().getScaledInstance(50, 50, Image.SCALE_FAST)));
			cell.setHorizontalAlignment(JToggleButton.LEFT);
			// The chosen cell stays selected across rebuilds, because the cells are made anew each
			// time.
			cell.setSelected(i == selected);
			cell.addActionListener(this);
			group.add(cell);
			cells.add(cell);
			pnlCells.add(cell);
		}
		revalidate();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The cells are in gesture order, so a cell's position is the index of its gesture.
		if (cells.contains(source)) {
			selected = cells.indexOf(source);
			session.editGesture(selected);
			return;
		}
		if (source == btnNewGesture) {
			newGesture();
			return;
		}
		// Every button below acts on the chosen gesture.
		if (selected < 0) {
			JOptionPane.showMessageDialog(FROGUI.frame, "Choose a gesture first.", "No Gesture Chosen",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// This assumes every gesture in the session is a GestureHMM; any other model throws
		// ClassCastException.
		GestureHMM g = (GestureHMM) session.getGestureSession().get(selected);
		if (source == btnTrain) {
			train(g);
		} else if (source == btnShowInstance) {
			int i = chooseInstance(g, "Show Instance");
			if (i >= 0)
				Plot3D.instance.setPlot(g.getTrainingSet().get(i));
		} else if (source == btnRemoveInstance) {
			int i = chooseInstance(g, "Remove Instance");
			if (i >= 0)
				session.removeInstance(selected, i);
		} else if (source == btnRemoveGesture) {
			session.removeSet(selected);
			// The chosen gesture is the one now at the same index, or the new last one, and the
			// session's current gesture follows it; with no gestures left, none is chosen.
			selected = Math.min(selected, session.getGestureSession().size() - 1);
			// With the only gesture removed, selected becomes -1, and editGesture is given -1.
			session.editGesture(selected);
		}
		// Rebuilt after every button so names, counts and the selection match the session.
		refresh();
	}

	/**
	 * Asks for a name and an optional icon, and makes the new gesture the chosen one.
	 */
	private void newGesture() {
		String name = JOptionPane.showInputDialog(FROGUI.frame, "Name of the new gesture:", "New Gesture",
				JOptionPane.QUESTION_MESSAGE);
		// Cancel gives null; blank names are refused, and names are kept trimmed.
		if (name == null || name.trim().isEmpty())
			return;
		try {
			byte[] icon = null;
			if (JOptionPane.showConfirmDialog(FROGUI.frame, "Choose an icon for " + name + "?", "Gesture Icon",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				JFileChooser fc = new JFileChooser(Frog.codeBase);
				fc.setFileFilter(new FileNameExtensionFilter("Images", ImageIO.getReaderFileSuffixes()));
				// Cancelling this chooser still makes the gesture, without an icon.
				if (fc.showOpenDialog(FROGUI.frame) == JFileChooser.APPROVE_OPTION)
					icon = Files.readAllBytes(fc.getSelectedFile().toPath());
			}
			session.newGesture(name.trim(), icon);
			// This assumes the session adds the new gesture at the end of its list.
			selected = session.getGestureSession().size() - 1;
		} catch (IOException ex) {
			// The session has moved its current index on to the gesture it could not make.
			session.editGesture(selected);
			JOptionPane.showMessageDialog(FROGUI.frame, "Could not make the gesture. Reason given:\n" + ex.getMessage(),
					"Gesture Error", JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	/** Trains the gesture with the parameters the user gives. */
	private void train(GestureHMM g) {
		TrainingParametersDialog dlg = new TrainingParametersDialog(g);
		// Cancelling or closing the dialog leaves the gesture untouched.
		if (dlg.getSelection() != TrainingParametersDialog.TRAIN_SELECTION)
			return;
		try {
			session.train(selected, new GestureHMMParameters(dlg.getHMMStates(), dlg.getHMMThreshold()),
					new KmeansParameters(dlg.getKValue(), dlg.getKMeansThreshold(), dlg.doKMeansPP()));
		} catch (RuntimeException ex) {
			JOptionPane.showMessageDialog(FROGUI.frame, "Could not train " + g.getName() + ". Reason given:\n" + ex,
					"Training Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** @return the index of the instance the user chooses, or -1 */
	private int chooseInstance(GestureHMM g, String title) {
		int n = g.getTrainingSet().size();
		if (n == 0) {
			JOptionPane.showMessageDialog(FROGUI.frame, g.getName() + " has no instances.", title,
					JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}
		Integer[] choices = new Integer[n];
		for (int i = 0; i < n; i++)
			choices[i] = i + 1;
		// Instances are shown 1-based and the last is offered first; choosing 3 returns index 2.
		Object choice = JOptionPane.showInputDialog(FROGUI.frame, "Instance of " + g.getName() + ":", title,
				JOptionPane.QUESTION_MESSAGE, null, choices, choices[n - 1]);
		return (choice == null) ? -1 : (Integer) choice - 1;
	}

	@Override
	public void gestureComplete(boolean good, Device d) {
		// invokeLater moves the rebuild onto the event dispatch thread, whatever thread reports
		// the gesture.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void accelerationPerformed(AccelEvent e) {
	}

	@Override
	public void gestureRecognized(GestureModel g) {
	}

	@Override
	public void unexpectedDisconnect(Device d) {
	}
}
