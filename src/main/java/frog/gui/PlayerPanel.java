/*
 * Shows one player's session and device in a titled box, and lets the user swap either of them.
 * The label shows the session name in black when the session holds all five required gestures, and
 * in red otherwise. The colour check runs again after each library load. The panel registers
 * itself as a session listener on construction, and dispose removes it from the user's current
 * session. Of the listener callbacks, only a disconnect has any effect: it blanks the device
 * display.
 */
package frog.gui;

import frog.AccelEvent;
import frog.GestureModel;
import frog.Log;
import frog.SessionListener;
import frog.plugin.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PlayerPanel extends JPanel implements ActionListener, SessionListener {

	private static final long serialVersionUID = 1L;
	private final JButton btnDevice = new JButton("Device", new ImageIcon(FROGUI.configure));
	private final JButton btnLoadLib = new JButton("Load New Library");
	private final JLabel lblSessionStatus = new JLabel();
	
	private final DevicePanel pnlDevice;
	
	private final User user;
	
	public PlayerPanel(User user){
		super(new BorderLayout());
		this.user = user;
		// The panel is registered before the label is set, so a disconnect on this session clears
		// the device display; call dispose to undo the registration.
		user.getSession().addSessionListener(this);
		lblSessionStatus.setText(user.getSession().getName());
		if(sessionCheck())
			lblSessionStatus.setForeground(Color.black);
		else
			lblSessionStatus.setForeground(Color.red);

		pnlDevice = new DevicePanel(user.getDevice());
		
		initPanel();
	}
	
	public void dispose(){
		user.getSession().removeSessionListener(this);
	}
	
	private void initPanel(){
		// The index is zero-based, so user 0 is titled Player 1.
		setBorder(BorderFactory.createTitledBorder("Player " + (user.getIndex()+1)));
		// This replaces the BorderLayout passed to super. The first row holds the session label
		// and the load button, and the second holds the device display and its button.
		setLayout(new GridLayout(2,1));
		
		JPanel temp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		temp.add(lblSessionStatus);
		temp.add(btnLoadLib);
		add(temp);
		
		temp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		temp.add(pnlDevice);
		temp.add(btnDevice);
		add(temp);
		
		btnDevice.addActionListener(this);
		btnLoadLib.addActionListener(this);
	}
	
	/**
	 * Returns true only when the session's gestures include each of Circle, Square, Z, Triangle
	 * and X, matched without regard to case. Extra names and duplicates are ignored, and an empty
	 * session gives false. For example, circle, SQUARE, z and Triangle with no X gives false, so
	 * the label turns red.
	 */
	public boolean sessionCheck(){
		boolean circle = false;
		boolean square = false;
		boolean z = false;
		boolean triangle = false;
		boolean x = false;
		Vector<GestureModel> gm = user.getSession().getGestureSession();
		for(GestureModel g: gm){
			String name = g.getName();
			if(name.equalsIgnoreCase("Circle"))
				circle = true;
			else if(name.equalsIgnoreCase("Square"))
				square = true;
			else if(name.equalsIgnoreCase("Z"))
				z = true;
			else if(name.equalsIgnoreCase("Triangle"))
				triangle = true;
			else if(name.equalsIgnoreCase("X"))
				x = true;
		}
		
		if(circle && square && z && triangle && x)
			return true;
		else
			return false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == btnDevice){
			new DeviceDialog(user);
			// After the dialog, the device display is refreshed from whatever device the user now
			// holds.
			pnlDevice.setDevice(user.getDevice());
		}else if(source == btnLoadLib){
			try{
				File file = FileManagement.load();
				// A null file means nothing was chosen, and the current session is kept.
				if(file != null){
					user.setSession(file);
					// The new session gets this panel as listener and is put into recognition mode
					// before its name and gesture check are shown.
					user.getSession().addSessionListener(this);
					user.getSession().inRecognitionMode();
					lblSessionStatus.setText(user.getSession().getName());
					if(sessionCheck())
						lblSessionStatus.setForeground(Color.black);
					else
						lblSessionStatus.setForeground(Color.red);
				}
			}catch(Exception ex){
				// Any failure while loading, including one from setSession, is shown to the user
				// and logged. The label keeps its previous text.
				JOptionPane.showMessageDialog(FROGUI.frame, "Could not load session from file. Reason given:\n" + ex, "Session Load Error", JOptionPane.ERROR_MESSAGE);
				Log.out(FROGUI.getInstance(), "Unable to load Session: "
						+ ex);
			}
		}
	}

	@Override
	public void accelerationPerformed(AccelEvent e) {
	}

	@Override
	public void gestureComplete(boolean good, Device d) {
	}

	@Override
	public void gestureRecognized(GestureModel g) {
	}

	@Override
	public void unexpectedDisconnect(Device d) {
		// A lost device leaves the display showing no device.
		pnlDevice.setDevice(null);
	}

}
