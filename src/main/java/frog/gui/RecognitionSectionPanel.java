/*
 * Shows one player's name, loaded library, last recognized gesture and device in a section of the
 * recognition screen, with buttons to configure the device or load a session file. When the user
 * has a session, the constructor registers this panel as its listener and puts the session into
 * recognition mode. gestureRecognized fills the large centre label, and a disconnect blanks the
 * device display. Both buttons share actionPerformed, which tells them apart by a one-character
 * action command.
 */
package frog.gui;

import frog.AccelEvent;
import frog.GestureModel;
import frog.Log;
import frog.Session;
import frog.SessionListener;
import frog.plugin.Device;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Individual sub-panels for <code>RecognitionPanel</code>.
 *
 */
public class RecognitionSectionPanel extends JPanel implements ActionListener, SessionListener {
	
	private static final long serialVersionUID = 1L;
	
	private final User user;
	/**
	 * This is captured at construction and is not replaced when a new file is loaded; the load
	 * path reads the user's session afresh.
	 */
	private final Session session;
	
	private final JButton btnLoadLib = new JButton("Load Session");
	private final JButton btnConfig = new JButton("Device", new ImageIcon(FROGUI.configure));
	private final JLabel lblID = new JLabel("Name", SwingConstants.LEFT);
	private final JLabel lblLib = new JLabel("Library: ", SwingConstants.LEFT);
	private final JLabel lblIcon = new JLabel("", SwingConstants.CENTER);
	private final Font fntIcon = new Font("sansserif", Font.BOLD ,16);
	
	private final JPanel pnlNorth = new JPanel(new GridLayout(2,1));
	private final JPanel pnlCenter = new JPanel(new BorderLayout());
	/**
	 * These are used as chars, not digits: CONFIG + "" is a one-character string holding char 0,
	 * which actionPerformed reads back with charAt(0).
	 */
	private final static char CONFIG = 0;
	private final static char LOADLIB = 1;

	
	private final DevicePanel pnlSouth;
	
	public RecognitionSectionPanel(User user){
		super(new BorderLayout());
		this.user = user;
		session = user.getSession();
		pnlSouth = new DevicePanel(user.getDevice());
		if(session != null){
			session.addSessionListener(this);
			session.inRecognitionMode();
		}
		
		initPanel();
	}
	
	private void initPanel(){
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		btnConfig.addActionListener(this);
		btnConfig.setActionCommand(CONFIG + "");
		btnLoadLib.addActionListener(this);
		btnLoadLib.setActionCommand(LOADLIB + "");

		
		// The library label keeps its default text when the user has no session.
		if(user != null){
			lblID.setText(user.getUserName());
			if(session != null)
				lblLib.setText(session.toString());
		}
		
		pnlNorth.add(lblID);
		pnlNorth.add(lblLib);
		
		
		pnlCenter.add(lblIcon,BorderLayout.CENTER);
		lblIcon.setFont(fntIcon);
		
		// Two rows, with the device button above the load button, placed under the gesture label.
		JPanel temp = createPanel(new GridLayout(2,1));
		JPanel temp2 = createPanel();
		temp2.add(btnConfig);
		temp.add(temp2);
		temp2 = createPanel();
		temp2.add(btnLoadLib);
		temp.add(temp2);
		pnlCenter.add(temp, BorderLayout.SOUTH);
		
		
		add(pnlNorth, BorderLayout.NORTH);
		add(pnlCenter, BorderLayout.CENTER);
		add(pnlSouth, BorderLayout.SOUTH);	
	}

	/**
	 * Transparent so the parent's background shows through around the buttons.
	 */
	private JPanel createPanel(){
		JPanel pnl = new JPanel();
		pnl.setOpaque(false);
		return pnl;
	}
	private JPanel createPanel(LayoutManager lm){
		JPanel pnl = new JPanel(lm);
		pnl.setOpaque(false);
		return pnl;
	}
	
	@Override
	public void unexpectedDisconnect(Device d) {
		pnlSouth.setDevice(null);
	}
	@Override
	public void accelerationPerformed(AccelEvent e) {}
	@Override
	public void gestureComplete(boolean good, Device d) {}
	@Override
	public void gestureRecognized(GestureModel g) {
		// A null model means the gesture was not recognized, and the icon is cleared. A model
		// without an icon also clears any icon left from an earlier gesture, while a present icon
		// is scaled to 50 by 50.
		if(g != null){
			lblIcon.setText(g.getName());
			if(g.getIcon() != null)
				lblIcon.setIcon(new ImageIcon(g.getIcon().getScaledInstance(50, 50, Image.SCALE_FAST)));
			else
				lblIcon.setIcon(null);
		}else{
			lblIcon.setText("Not recognized");
			lblIcon.setIcon(null);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// For example, the load button's command is the string holding char 1, so charAt(0) equals
		// LOADLIB. A command matching neither case does nothing.
		char command = e.getActionCommand().charAt(0);
		switch(command){
		case(CONFIG):
			new DeviceDialog(user);
			pnlSouth.setDevice(user.getDevice());
			break;
		case(LOADLIB):
			try{
				File file = FileManagement.load();
				if(file != null){
					// The new session gets this section as listener and is put into recognition
					// mode before the library label shows it. A failure leaves the label as it
					// was.
					user.setSession(file);
					user.getSession().addSessionListener(this);
					user.getSession().inRecognitionMode();
					lblLib.setText(user.getSession().toString());
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(FROGUI.frame, "Could not load session from file. Reason given:\n" + ex, "Session Load Error", JOptionPane.ERROR_MESSAGE);
				Log.out(FROGUI.getInstance(), "Unable to load Session: "
						+ ex);
			}break;
		}
	}
}
