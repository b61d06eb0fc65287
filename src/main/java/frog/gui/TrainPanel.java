package frog.gui;

import frog.AccelEvent;
import frog.Frog;
import frog.GestureModel;
import frog.Log;
import frog.SessionListener;
import frog.plugin.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * This panel has many duties:
 * <ol>
 * <li> Allow the user to create, load, or save a Session.
 * <li> Provide a device configuration menu.
 * <li> Display training gestures (for the selected user).
 * <li> Display the acceleration data from the device as the user makes a gesture.
 * <li> Telemetry (display/edit logging settings for logging data
 * </ol>
 * 
 * TrainPanel is its own ActionListener for its menus.
 *
 */
public class TrainPanel extends JPanel implements SessionListener, ActionListener{
	
	private static final long serialVersionUID = 1L;

	private static final char NEW_SESSION = 0;
	private static final char SAVE_SESSION = 1;
	private static final char LOAD_SESSION = 2;
	private static final char NEW_GESTURE = 3;
	private static final char SAVE_GESTURE_SET = 4;
	private static final char EXIT_TRAINING = 5;
	private static final char SETUP_DEVICE = 6;
	
	private ActionListener actionListener = null;
	/**
	 * The panel always works on the first user; every session call below goes through this field.
	 */
	private final User user = FROGUI.getUser(0);
	//TODO: arrays of Plots to support multiple devices
	
	//menu objects
	private final JMenu menuSession = new JMenu("Session");
	private final JMenu menuDevice = new JMenu("Device");
	private final JMenu menuTerminal = new TerminalMenu();
	private final JMenuBar menuBar = new JMenuBar();
	private final JMenuItem miNewSession = new JMenuItem("New Session");
	private final JMenuItem miLoadSession = new JMenuItem("Load Session");
	private final JMenuItem miSaveSession = new JMenuItem("Save Session");
	private final JMenuItem miExitSession = new JMenuItem("Exit Training");
	private final JMenuItem miDevice = new JMenuItem("Configure Device...");
	
	private final JTabbedPane pnlStats = new JTabbedPane();
	private final JPanel pnlVectors = createPanel(new BorderLayout());
	private final DevicePanel pnlDevice;
	private Plot3D plot3d = new Plot3D();
	private Plot2D plot2d = new Plot2D();
	private final JPanel pnlOther = createPanel(new BorderLayout());
	private GestureGridPanel pnlGestures = null;
	private JScrollPane scrollGestures = null;
	
	private final JTextArea txtOutput = new JTextArea(5, 20); //terminal
	
	/**
	 * Constructor - this sets up the Panel and loads its contents.
	 * 
	 */
	public TrainPanel(){
		// The listener is added before training mode is entered, so this panel receives every
		// session event.
		user.getSession().addSessionListener(this);
		user.getSession().inTrainingMode();
		pnlDevice = new DevicePanel(user.getDevice());
		// Set before addListeners() runs, which returns early while this is null.
		actionListener = this;

		FROGUI.frame.setTitle("FROG Recognizer of Gestures - Training");
		FROGUI.frame.setSize(800, 530);
		FROGUI.frame.setMinimumSize(new Dimension(300, 300));
		
		// The menus go onto the shared frame first, then the panel content, then the listeners
		// that refer to those menu items.
		initMenu();
		initPanel();
		addListeners();
		
		validate();
		repaint();
	}
	
	/**
	 * Creates all of the menus used by this Panel and installs them in the frame.
	 */
	private void initMenu() {
		//set up menus
		menuBar.add(menuSession);
		menuSession.setMnemonic(KeyEvent.VK_S);
		menuSession.add(miNewSession);
		miNewSession.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		menuSession.add(miLoadSession);
		miLoadSession.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
		menuSession.add(miSaveSession);
		miSaveSession.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		menuSession.add(new JSeparator());
		menuSession.add(miExitSession);
		miExitSession.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		
		menuBar.add(menuDevice);
		menuDevice.setMnemonic(KeyEvent.VK_D);
		menuDevice.add(miDevice);
		miDevice.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		
		menuBar.add(menuTerminal);
		
		FROGUI.frame.setJMenuBar(menuBar);
	}
	
	/**
	 * Creates all of the components for displaying information on the screen.
	 * 
	 * All of the menus are created in initMenu().
	 */
	private void initPanel(){
		txtOutput.setEditable(false);
		txtOutput.setForeground(Color.WHITE);
		txtOutput.setBackground(Color.BLACK);
		// Log writes into this area too, so the training panel shows the same output as any
		// terminal window.
		Log.addTextArea(txtOutput);
		
		setLayout(new BorderLayout());
		
		pnlVectors.add(plot3d, BorderLayout.CENTER);
		pnlOther.add(plot2d, BorderLayout.CENTER);
		pnlVectors.setVisible(true);
		pnlOther.setVisible(true);
		
		pnlGestures = new GestureGridPanel(user.getSession());
		scrollGestures = new JScrollPane(pnlGestures, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollGestures.setBorder(BorderFactory.createTitledBorder("Gestures"));
		
		//3d acceleration vectors / other
		pnlStats.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlStats.addTab("3D Acceleration Vectors", pnlVectors);
		pnlStats.addTab("2d Acceleration Values", pnlOther);
		
		JPanel temp = createPanel(new BorderLayout());
		JPanel temp2 = createPanel(new BorderLayout());
		temp2.add(pnlStats, BorderLayout.CENTER);
		JScrollPane scroller = new JScrollPane(txtOutput);
		scroller.setOpaque(false);
		scroller.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		temp2.add(scroller, BorderLayout.SOUTH);
		temp.add(temp2, BorderLayout.CENTER);
		
		temp2 = createPanel(new BorderLayout());
		temp2.add(scrollGestures, BorderLayout.CENTER);
		temp2.add(pnlDevice, BorderLayout.SOUTH);
		temp.add(temp2, BorderLayout.EAST);
		
		add(temp, BorderLayout.CENTER);
	}
	
	/**
	 * Adds an ActionListener to all components that need one.
	 * Checks if the ActionListener has been set, and if not, does nothing.
	 */
	private void addListeners(){
		if (actionListener == null)
			return;
		//menus
		miNewSession.addActionListener(actionListener);
		miNewSession.setActionCommand(""+NEW_SESSION);
		miSaveSession.addActionListener(actionListener);
		miSaveSession.setActionCommand(""+SAVE_SESSION);
		miLoadSession.addActionListener(actionListener);
		miLoadSession.setActionCommand(""+LOAD_SESSION);
		miExitSession.addActionListener(actionListener);
		miExitSession.setActionCommand(""+EXIT_TRAINING);
		miDevice.addActionListener(actionListener);
		miDevice.setActionCommand(""+SETUP_DEVICE);
	}
	
	/**
	 * A utility to make a JPanel with a transparent background
	 * @param lm - the LayoutManager to use
	 * @return a JPanel with a transparent background
	 */
	private JPanel createPanel(LayoutManager lm){
		JPanel pnl = new JPanel(lm);
		pnl.setOpaque(false);
		return pnl;
	}
	
	//------------ Listener Methods-------------//
	
	/**
	 * A nice name for log and errors
	 */
	@Override
	public String toString(){
		return "FROGUI - Train Panel";
	}
	
	@Override
	public void accelerationPerformed(AccelEvent e) {
		//plot the vector
		switch(pnlStats.getSelectedIndex()){
		case 0: plot3d.addVector(e.getAcceleration()); break;
		case 1: plot2d.addVector(e.getAcceleration()); break;
		}
	}

	@Override
	public void unexpectedDisconnect(Device d) {
		// The device panel is cleared once the device has gone away.
		pnlDevice.setDevice(null);
	}

	@Override
	public void gestureRecognized(GestureModel g){}

	@Override
	public void gestureComplete(boolean good, Device source) {
		//finish the plot
		switch(pnlStats.getSelectedIndex()){
		case 0: plot3d.finishPlot(); break;
		case 1: plot2d.finishPlot(); break;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		char command = e.getActionCommand().charAt(0);
		
		switch(command){
		case NEW_SESSION: //user chose to create a brand new Session
			try{
				//ask them to save (or is it implied?)
				boolean saved = false;
				// The prompt repeats until the user picks No or a save succeeds. A cancelled file
				// chooser returns null, leaves saved false and asks again.
				while(!saved){
					int option = JOptionPane.showConfirmDialog(FROGUI.frame,
						"Do you wish to save your current Session?", "Save Session First?",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					//YES_OPTION == 0, NO_OPTION == 1, CANCEL_OPTION == 2
					if(option == JOptionPane.NO_OPTION){
						//User does not wish to save
						saved = true;
						break;
					}else if(option == JOptionPane.YES_OPTION){
						try {
							File file = FileManagement.save();
							if(file != null){
								// The gestures are trained before they are written, as in
								// SAVE_SESSION, so the saved file holds the trained state.
								user.getSession().train();
								user.saveSession(file);
								saved = true;
							}
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(FROGUI.frame,
									"Could not save file. Reason given:\n"+ex.getMessage(),
									"I/O Exception", JOptionPane.ERROR_MESSAGE);
						}
						
					}else
						//CANCEL_OPTION or close
						return;
				}
				//by default, Session is in recognition mode
				user.setSession(Frog.newSession());
				
				//add respondence and listenership
				user.getSession().addSessionListener(this);
				user.getSession().inTrainingMode();
				// The gesture grid still points at the old session until it is given the new one.
				pnlGestures.setSession(user.getSession());
			}catch(IOException ex){
				JOptionPane.showMessageDialog(FROGUI.frame,
						"Could not create a new session. Reason given:\n"+ex,
						"I/O Exception", JOptionPane.ERROR_MESSAGE);
			}
			break;
		case SAVE_SESSION: //save to a file
			//train the sessions gestures
			user.getSession().train();
			//point file to that file
			try {
				File saveFile = FileManagement.save();
				if(saveFile != null)
					user.saveSession(saveFile);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(FROGUI.frame,
						"Could not save session to file. Reason given:\n"+ex, 
						"Session Save Error", JOptionPane.ERROR_MESSAGE);
				Log.out(FROGUI.getInstance(), "Unable to save Session: " + ex);
			}
			
			break;
		case LOAD_SESSION: //load from a file
			try {
				File file = FileManagement.load();
				if(file != null){
					// Loading replaces the session object, so the listener, training mode and
					// gesture grid must all be hooked up again.
					user.setSession(file);
					user.getSession().addSessionListener(this);
					user.getSession().inTrainingMode();
					pnlGestures.setSession(user.getSession());
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(FROGUI.frame,
						"Could not load session from file. Reason given:\n"+ex, 
						"Session Load Error", JOptionPane.ERROR_MESSAGE);
				Log.out(FROGUI.getInstance(), "Unable to load Session: " + ex);
			}
			break;
		case EXIT_TRAINING: //exit training
			//go back to the main panel / done!
			FROGUI.frame.setJMenuBar(null);
			FROGUI.setPanel(new MainPanel());
			//get rid of all the plots
			plot3d.destroyPlot();
			plot2d.destroyPlot();

			//remove listening
			user.getSession().removeSessionListener(this);
			break;
		case SETUP_DEVICE: //configure the device
			// The dialog is modal, so once it closes the device panel is refreshed from whatever
			// device the user now holds.
			new DeviceDialog(user);
			pnlDevice.setDevice(user.getDevice());
			
			break;
		}
	}
}
