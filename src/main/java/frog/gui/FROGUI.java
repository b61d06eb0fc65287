package frog.gui;

import frog.Frog;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The desktop program: one frame that every screen is shown in, the four users, and the icons
 * the screens share.
 */
public class FROGUI {

	/** The one frame that all screens share. */
	public static final JFrame frame = new JFrame("FROG Recognizer of Gestures");

	/** The FROG instance that devices are discovered through. */
	public static final Frog frog = Frog.getInstance();

	/**
	 * Resolved beside the frog.gui package, under its images folder; null if the image is not
	 * packaged.
	 */
	public static final URL checkmark = FROGUI.class.getResource("images/checkmark.png");
	public static final URL x = FROGUI.class.getResource("images/x.png");
	public static final URL configure = FROGUI.class.getResource("images/configure.png");

	private static final FROGUI instance = new FROGUI();

	/** Users 0 to 3; Training works on user 0, Recognition and Demo show all four. */
	private static final User[] users = { new User(0), new User(1), new User(2), new User(3) };

	private FROGUI() {
	}

	public static void main(String[] args) {
		// The frame and first panel are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				setPanel(new MainPanel());
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	/** The source named in the Log for messages of the GUI. */
	public static FROGUI getInstance() {
		return instance;
	}

	public static User getUser(int index) {
		// Only 0 to 3 are valid; any other index throws ArrayIndexOutOfBoundsException.
		return users[index];
	}

	/** Shows the panel as the frame's content. */
	public static void setPanel(JPanel panel) {
		frame.setContentPane(panel);
		// The new content pane must be laid out again, or it can keep the old panel's layout.
		frame.validate();
		frame.repaint();
	}

	@Override
	public String toString() {
		return "FROGUI";
	}
}
