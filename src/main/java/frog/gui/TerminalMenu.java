/*
 * Builds the "Terminal" menu, whose check boxes switch the static logging flags on Log for each
 * subsystem and whose items open another console window or pick a log file. The constructor tags
 * each item with a one-character action command and registers this menu as the listener, then sets
 * each check box from the current Log flag. actionPerformed reads that character back and either
 * copies the box's new state into the matching Log flag or runs the window or file action. Check
 * boxes and flags stay in step only while the flags are changed through this menu.
 */
package frog.gui;

import frog.Log;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * This was made as a convenience for other classes, to easily add Terminal log settings.
 * 
 * This is a top-level menu within a JMenuBar.
 *
 */
public class TerminalMenu extends JMenu implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	private final JCheckBoxMenuItem cbXYZOut = new JCheckBoxMenuItem("All Acceleration Data");
	private final JCheckBoxMenuItem cbModel = new JCheckBoxMenuItem("Gesture Model");
	private final JCheckBoxMenuItem cbClassifier = new JCheckBoxMenuItem("Classifier");
	private final JCheckBoxMenuItem cbQuantizer = new JCheckBoxMenuItem("Quantizer");
	private final JCheckBoxMenuItem cbFilters = new JCheckBoxMenuItem("Filters");
	private final JCheckBoxMenuItem cbDevices = new JCheckBoxMenuItem("Devices");
	private final JCheckBoxMenuItem cbFROG = new JCheckBoxMenuItem("FROG");
    private final JCheckBoxMenuItem cbSystemOut = new JCheckBoxMenuItem("Log to Standard Out");
    /**
     * Not a toggle: a disabled, bold item that serves as the menu's heading and never fires an
     * action.
     */
    private final JMenuItem cbLog = new JMenuItem("Log");
	private final JMenuItem miTerminal = new JMenuItem("New Terminal Window");
	private final JMenuItem miLogFile = new JMenuItem("Choose Log File");
	
	/**
	 * Each code becomes an action command through ""+code, which appends the char itself rather
	 * than its digits, so CBFROG (6) yields a one-character string holding U+0006, not "6";
	 * actionPerformed decodes it with charAt(0), so codes must stay unique and fit in one char.
	 */
	private static final char CBXYZ = 0;
	private static final char CBMODEL = 1;
	private static final char CBCLASSIFIER = 2;
	private static final char CBQUANTIZER = 3;
	private static final char CBFILTERS = 4;
	private static final char CBDEVICES = 5;
	private static final char CBFROG = 6;
	private static final char CBSYSTEMOUT = 7;
	private static final char NEWTERMINAL = 8;
	private static final char LOGFILE = 9;
	
	/**
	 * Constructor - always the same.
	 */
	public TerminalMenu(){
		super("Terminal");
		//super has already set the name
		
		//add the menu items
		add(cbLog);
		add(cbXYZOut);
		add(cbModel);
		add(cbClassifier);
		add(cbQuantizer);
		add(cbFilters);
		add(cbDevices);
		add(cbFROG);
		add(new JSeparator());
		add(cbSystemOut);
		add(miTerminal);
		add(miLogFile);
		
		//set the title in bold
		cbLog.setFont(cbLog.getFont().deriveFont(Font.BOLD));
		cbLog.setEnabled(false);
		// Copies the menu's own foreground colour onto the disabled heading item.
		cbLog.setForeground(this.getForeground());
		
		cbXYZOut.addActionListener(this);
		cbXYZOut.setActionCommand(""+CBXYZ);
		cbModel.addActionListener(this);
		cbModel.setActionCommand(""+CBMODEL);
		cbClassifier.addActionListener(this);
		cbClassifier.setActionCommand(""+CBCLASSIFIER);
		cbQuantizer.addActionListener(this);
		cbQuantizer.setActionCommand(""+CBQUANTIZER);
		cbFilters.addActionListener(this);
		cbFilters.setActionCommand(""+CBFILTERS);
		cbDevices.addActionListener(this);
		cbDevices.setActionCommand(""+CBDEVICES);
		cbFROG.addActionListener(this);
		cbFROG.setActionCommand(""+CBFROG);
		cbSystemOut.addActionListener(this);
		cbSystemOut.setActionCommand(""+CBSYSTEMOUT);
		miTerminal.addActionListener(this);
		miTerminal.setActionCommand(""+NEWTERMINAL);
		miLogFile.addActionListener(this);
		miLogFile.setActionCommand(""+LOGFILE);
		
		// Alt+T opens this menu; the two accelerators below work without opening it.
		this.setMnemonic(KeyEvent.VK_T);
		
		//set initial values
		cbXYZOut.setSelected(Log.logXYZ);
		cbModel.setSelected(Log.logModel);
		cbClassifier.setSelected(Log.logClassifier);
		cbQuantizer.setSelected(Log.logQuantizer);
		cbFilters.setSelected(Log.logFilters);
		cbDevices.setSelected(Log.logDevices);
		cbFROG.setSelected(Log.logFROG);
		cbSystemOut.setSelected(Log.logSystemOut);
		
		//set shortcuts
		miTerminal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		miLogFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
	}
	
	/**
	 * ActionListener responds to all the components this installed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every item this menu wires sets a non-empty command, so charAt(0) always has a character
		// to read; a command matching no case is ignored.
		char command = e.getActionCommand().charAt(0);
		
		switch(command){
		// By the time the action fires, Swing has already toggled the box, so isSelected() is the
		// value the user just chose.
		case CBXYZ: Log.logXYZ = cbXYZOut.isSelected(); break;
		case CBMODEL: Log.logModel = cbModel.isSelected(); break;
		case CBCLASSIFIER: Log.logClassifier = cbClassifier.isSelected(); break;
		case CBQUANTIZER: Log.logQuantizer = cbQuantizer.isSelected(); break;
		case CBFILTERS: Log.logFilters = cbFilters.isSelected(); break;
		case CBDEVICES: Log.logDevices = cbDevices.isSelected(); break;
		case CBFROG: Log.logFROG = cbFROG.isSelected(); break;
		case CBSYSTEMOUT: Log.logSystemOut = cbSystemOut.isSelected(); break;
		case NEWTERMINAL:
			//opens up another terminal window
			new ExternalConsoleDialog();
			break;
		case LOGFILE:
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// A save dialog is used so the user can type the name of a file that does not exist
			// yet; on cancel or close nothing changes.
			int approve = fc.showSaveDialog(FROGUI.frame);
			if(approve == JFileChooser.APPROVE_OPTION){
				File file = fc.getSelectedFile();
				try {
					// If Log rejects the file with an IOException, its message is shown and the
					// menu does nothing else.
					Log.setLogFile(file);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(FROGUI.frame,
							"Could not make that the Log file. Reason given:\n"+ex.getMessage(),
							"I/O Exception", JOptionPane.ERROR_MESSAGE);
				}
			}
			break;
		}
	}
}
