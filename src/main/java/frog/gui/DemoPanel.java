/*
 * Shows a demo screen with four PlayerPanels, one for each user slot, plus Start and Exit actions
 * offered both as buttons and as a Demo menu with Ctrl+S and Ctrl+X shortcuts. The constructor
 * retitles and resizes the shared frame, installs the menu bar, builds the panes, then sends all
 * four controls to this panel's actionPerformed. Start registers users as Players and launches the
 * game only after every user with a device passes its pane's sessionCheck. Exit removes the menu
 * bar, disposes each pane and swaps in a MainPanel.
 */
package frog.gui;

import frog.demo.Player;
import frog.demo.gamestart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DemoPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	static final int START  = 0;
	static final int EXIT   = 1;

	ActionListener actionListener = null;

	private final JButton btnStart      = new JButton("Start Game");	
	private final JButton btnExit       = new JButton("Exit Demo");

	private final JPanel pnlCenter      = new JPanel(new GridLayout(2,2));
	private final JPanel pnlSouth       = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 5));
	private final PlayerPanel[] pnlPlayers = new PlayerPanel[4]; 

	private final JMenu menuDemo     = new JMenu("Demo");
	private final JMenuBar menuBar   = new JMenuBar();
	private final JMenuItem miStart  = new JMenuItem("Start Game");
	private final JMenuItem miExit   = new JMenuItem("Exit Game");

	public DemoPanel() {
		super(new BorderLayout());

		FROGUI.frame.setTitle("FROG Recognizer of Gestures - Demo");
		FROGUI.frame.setSize(435, 450);
		FROGUI.frame.setMinimumSize(new Dimension(435, 450));
		
		// Must be set before setActionListener runs, because that method returns early on a null
		// listener and the controls would then do nothing.
		actionListener = this;
		
		setupMenu();
		initPanel();
		setActionListener();
	}

	private void initPanel() {
		//SOUTH panel
		pnlSouth.add(btnStart);
		pnlSouth.add(btnExit);
		
		add(pnlSouth, BorderLayout.SOUTH);

		// Create four player panes
		for (int i = 0; i < pnlPlayers.length; i++) {
			// Pane i is built for user i, so actionPerformed can pair pnlPlayers[i] with
			// FROGUI.getUser(i).
			pnlPlayers[i] = new PlayerPanel(FROGUI.getUser(i));
			pnlCenter.add(pnlPlayers[i]);
		}
		
		add(pnlCenter, BorderLayout.CENTER);
	}

	// create menu
	private void setupMenu() {
		// The bar goes on the shared frame, so Exit has to clear it before another panel takes
		// over.
		FROGUI.frame.setJMenuBar(menuBar);

		// add menu items
		menuBar.add(menuDemo);
		menuDemo.setMnemonic(KeyEvent.VK_D);
		menuDemo.add(miStart);
		menuDemo.add(miExit);
		// define shortcuts
		miStart.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK) );
		miExit.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK) );
	}
	
	/**
	 * Makes each user with a device a Player, then starts the game as gamestart does.
	 */
	private void startGame() {
		for (int i = 0; i < pnlPlayers.length; i++) {
			// Users without a device are skipped and so never become Players.
			User u = FROGUI.getUser(i);
			if (u.getDevice() != null)
				new Player().register(u);
		}
		gamestart.main(new String[0]);
	}

	/**
	 * Set the action listeners for appropriate components. Called during
	 * initialization.
	 */
	private void setActionListener() {
		if (actionListener == null) { return; }

		btnStart.addActionListener(actionListener);
		btnExit.addActionListener(actionListener);
		miStart.addActionListener(actionListener);
		miExit.addActionListener(actionListener);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnStart || source == miStart) {
			String errorMessage = "Cannot continue because\n";
			boolean error = false;
			for (int i = 0; i < pnlPlayers.length; i++) {
				User u = FROGUI.getUser(i);
				// Only users with a device are checked, so empty slots never block the start.
				if(u.getDevice() != null) {
					if (!pnlPlayers[i].sessionCheck()) {
						// Slots are shown counting from one; a failure in slot 0 prints "User 1".
						errorMessage += "User "+(i+1)+"\n";
						error = true;
					}
				}
			}
			// The failing users are listed one per line, e.g. "Cannot continue because\nUser
			// 2\nUser 4\n" followed by the gesture explanation.
			if (error) {
				errorMessage += 
					"has a Device connected but lacks the necessary gestures "
					+"to play. Ensure that each player has a square, X, circle, Z, and triangle in their sessions.";
				JOptionPane.showMessageDialog(this, errorMessage, "Cannot Start Game", JOptionPane.ERROR_MESSAGE);
				// Returning here means no Player is registered when any user fails the check.
				return;
			}

			startGame(); 
		}
		else if (source == btnExit || source == miExit) {
			FROGUI.frame.setJMenuBar(null);
			// Each pane is disposed before the panel is replaced.
			for (PlayerPanel pp : pnlPlayers) pp.dispose();
			FROGUI.setPanel(new MainPanel());
		}
	}
}
