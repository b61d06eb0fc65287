/*
 * Builds the recognition screen: a two-by-two grid with one section for each of users 0 to 3,
 * above a black terminal area that receives log output. Constructing it retitles and resizes the
 * main frame and installs a menu bar whose only item leaves recognition mode. Each player's
 * session gets its section as listener and is switched into recognition mode. Leaving replaces
 * this screen with the main panel, removes the menu bar and detaches every section from its user's
 * session.
 */
package frog.gui;

import frog.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class RecognitionPanel extends JPanel implements ItemListener, ActionListener{

	private static final long serialVersionUID = 1L;
	
	private final JMenuBar menuBar = new JMenuBar();
	private final JMenu menuRecognize = new JMenu("Recognize");
	private final JMenu menuTerminal = new TerminalMenu();
	private final JMenuItem miExitRecognition = new JMenuItem("Exit Recognition Mode");
	private final JPanel pnlCenter = new JPanel(new GridLayout(2,2,5,5));
	private final JPanel pnlTerminal = new JPanel(new BorderLayout());
	private final JTextArea txtOutput = new JTextArea();
	
	private final RecognitionSectionPanel[] pnlSection = new RecognitionSectionPanel[4];
		
	public RecognitionPanel(){
		super(new BorderLayout());
		// Log output is routed into the terminal text area shown at the bottom.
		Log.addTextArea(txtOutput);
		FROGUI.frame.setTitle("FROG Recognizer of Gestures - Recognition");
		FROGUI.frame.setSize(700,660);
		FROGUI.frame.setMinimumSize(new Dimension(600,525));
		initPanel();
		setActionListener();
		FROGUI.frame.setJMenuBar(menuBar);
	}
	
	private void initPanel(){
		for(int i=0; i<pnlSection.length; i++){
			JPanel temp = new JPanel();
			temp.setBorder(BorderFactory.createLoweredBevelBorder());
			// Each of users 0 to 3 must have a session, since getSession is used here without a
			// null check.
			pnlSection[i] = new RecognitionSectionPanel(FROGUI.getUser(i));
			FROGUI.getUser(i).getSession().addSessionListener(pnlSection[i]);
			FROGUI.getUser(i).getSession().inRecognitionMode();
			temp.add(pnlSection[i]);
			pnlCenter.add(temp);
		}
		
		//Sets JTextArea txtOutput strings to white on black so the terminal 
		//looks appropriate.
		txtOutput.setBackground(Color.BLACK);
		txtOutput.setForeground(Color.WHITE);
		txtOutput.setRows(5);
		JScrollPane scroller = new JScrollPane(txtOutput);
		pnlTerminal.add(scroller, BorderLayout.CENTER);
		
		add(pnlCenter, BorderLayout.CENTER);
		add(pnlTerminal, BorderLayout.SOUTH);
		menuBar.add(menuRecognize);
		menuBar.add(menuTerminal);
		menuRecognize.add(miExitRecognition);
		menuRecognize.setMnemonic(KeyEvent.VK_R);
		
		// Ctrl+X triggers the exit item from the keyboard.
		miExitRecognition.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.CTRL_MASK));
		
	}
	
	private void setActionListener(){
		miExitRecognition.addActionListener(this);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == miExitRecognition){
			// Sessions are read from the users again here, so if a section loaded a new session
			// after construction, that newer session is the one detached.
			FROGUI.setPanel(new MainPanel());
			FROGUI.frame.setJMenuBar(null);
			for(int i=0; i<pnlSection.length; i++)
				FROGUI.getUser(i).getSession().removeSessionListener(pnlSection[i]);
			return;
		}
	}
}
