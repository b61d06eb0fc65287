/*
 * Shows a modal dialog that gathers k-means and HMM training settings, starting from the HMM
 * threshold and state count of the given GestureHMM. The constructor blocks at setVisible(true)
 * until the dialog is disposed, so a caller reads getSelection() and the getters right after
 * construction returns. The Train button parses every field through collectDataFromGUI and closes
 * only on success. Switching the k-means radio buttons swaps the K-value editor between a fixed
 * choice list and a free text field.
 */
package frog.gui;

import frog.GestureHMM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The window that pops up to ask the user how to train.
 * 
 * This is a settings window.
 *
 */
public class TrainingParametersDialog extends JDialog implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;
	public static final int CANCEL_SELECTION = 0;
	/**
	 * getSelection returns one of these two; it stays CANCEL_SELECTION unless Train succeeds,
	 * which includes closing the window with its close button.
	 */
	public static final int TRAIN_SELECTION = 1;
	
	//the meat
	private boolean useKMeansPP = false;
	/**
	 * Defaults used by the field initialisers below; the dialog shows them until the user edits
	 * the fields.
	 */
	private int kvalue = 14;
	private double kthreshold = 0.01;
	private double hmmThreshold = 0.001;
	private int hmmStates = 8;
	
	private final ButtonGroup kmeansRadios = new ButtonGroup();
	private final JButton btnTrain = new JButton("Train");
	private final JButton btnCancel = new JButton("Cancel");
	private final JComboBox cbKValue = new JComboBox();
	private final JRadioButton rKMeans = new JRadioButton("Use K-Means");
	private final JRadioButton rKMeansPP = new JRadioButton("Use K-Means++");
	private final JLabel lblHMMStates = new JLabel("Number of HMM States:");
	private final JLabel lblHMMThreshold = new JLabel("HMM Threshold:");
	private final JLabel lblKMeans = new JLabel("K-Means Algorithm:");
	private final JLabel lblKThreshold = new JLabel("K-means Threshold:");
	private final JLabel lblKValue = new JLabel("Quantizer K-Value:");
	private final JPanel pnlKValue = new JPanel(new BorderLayout());
	
	/**
	 * These initialisers run before the constructor body, so the HMM fields first show the
	 * defaults (8 states, 0.001); initPanel re-sets their text once the constructor has copied in
	 * the model's values.
	 */
	private final JTextField txtHMMStates = new JTextField(hmmStates+"", 8);
	private final JTextField txtHMMThreshold = new JTextField(hmmThreshold+"", 8);
	private final JTextField txtKThreshold = new JTextField(kthreshold+"", 8);
	private final JTextField txtKValue = new JTextField(kvalue+"", 4);
	
	private int selection = CANCEL_SELECTION;
	
	public TrainingParametersDialog(GestureHMM gm){
		// The final argument makes the dialog modal, which is what lets the constructor block
		// until Train, Cancel or close.
		super(FROGUI.frame, "Training Settings", true);
		
		//set current settings
		hmmThreshold = gm.getTrainingThreshold();
		hmmStates = gm.getNumStates();
		
		//size and interface
		setSize(400, 250);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initPanel();
		
		setVisible(true);
	}
	
	public boolean doKMeansPP(){
		return useKMeansPP;
	}
	
	public int getHMMStates(){
		return hmmStates;
	}
	
	public double getHMMThreshold(){
		return hmmThreshold;
	}
	
	public double getKMeansThreshold(){
		return kthreshold;
	}
	
	public int getKValue(){
		return kvalue;
	}
	
	public int getSelection(){
		return selection;
	}
	
	/**
	 * Stops at the first bad field and rethrows with a readable message; fields parsed before it
	 * have already overwritten their values. For example, a valid K threshold with HMM threshold
	 * "abc" updates kvalue and kthreshold but not the HMM values. Only the number format is
	 * checked.
	 */
	private void collectDataFromGUI() throws NumberFormatException {
		if(rKMeansPP.isSelected()) {
			useKMeansPP = true;
			try {
				kvalue = Integer.parseInt(txtKValue.getText());
			} catch(NumberFormatException ex) {
				throw new NumberFormatException("Invalid K-Value!");
			}
		} else {
			useKMeansPP = false;
			// Under plain K-Means the value comes from the combo box, whose items are only "14"
			// and "18", so this parse does not fail.
			kvalue = Integer.parseInt((String) cbKValue.getSelectedItem());
		}
		
		try {
			kthreshold = Double.parseDouble(txtKThreshold.getText());
		} catch(NumberFormatException ex) {
			throw new NumberFormatException("Invalid K-means Threshold!");
		}
		
		try {
			hmmThreshold = Double.parseDouble(txtHMMThreshold.getText());
		} catch(NumberFormatException ex) {
			throw new NumberFormatException("Invalid HMM Threshold!");
		}
		
		try {
			hmmStates = Integer.parseInt(txtHMMStates.getText());
		} catch(NumberFormatException ex) {
			throw new NumberFormatException("Invalid number of HMM States!");
		}
	}
	
	private void initPanel(){
		setLayout(new BorderLayout());
		
		JPanel pnlSouth = new JPanel(new FlowLayout(FlowLayout.CENTER));
		add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(btnTrain);
		pnlSouth.add(btnCancel);
		btnTrain.addActionListener(this);
		btnCancel.addActionListener(this);
		
		
		JPanel pnlCenter = new JPanel(new GridLayout(5, 1));
		add(pnlCenter, BorderLayout.CENTER);
		JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temp.add(lblKMeans);
		temp.add(rKMeans);
		temp.add(rKMeansPP);
		pnlCenter.add(temp);
		
		kmeansRadios.add(rKMeans);
		kmeansRadios.add(rKMeansPP);
		// Because the item listeners are installed before the radios are set, the setSelected call
		// below already runs itemStateChanged once.
		rKMeans.addItemListener(this);
		rKMeansPP.addItemListener(this);
		rKMeans.setSelected(!useKMeansPP);
		rKMeansPP.setSelected(useKMeansPP);
		cbKValue.addItem("14");
		cbKValue.addItem("18");
		// useKMeansPP is always false here, so the dialog opens showing the combo box.
		if(useKMeansPP) {
			pnlKValue.add(txtKValue);
		} else {
			pnlKValue.add(cbKValue);
		}
		
		temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temp.add(lblKValue);
		temp.add(pnlKValue);
		pnlCenter.add(temp);
		
		temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temp.add(lblKThreshold);
		txtKThreshold.setText(kthreshold + "");
		temp.add(txtKThreshold);
		pnlCenter.add(temp);
		
		temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temp.add(lblHMMThreshold);
		txtHMMThreshold.setText(hmmThreshold + "");
		temp.add(txtHMMThreshold);
		pnlCenter.add(temp);
		
		temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temp.add(lblHMMStates);
		txtHMMStates.setText(hmmStates + "");
		temp.add(txtHMMStates);
		pnlCenter.add(temp);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnTrain){
			try{
				collectDataFromGUI();
			}catch(NumberFormatException ex){
				JOptionPane.showMessageDialog(FROGUI.frame, 
						"Unable to commence training.\n"+ex.getMessage(), 
						"Invalid Data Entered", JOptionPane.ERROR_MESSAGE);
				// Returning without dispose() keeps the dialog open so the user can correct the
				// field; selection is left unchanged.
				return;
			}			
			
			selection = TRAIN_SELECTION;
		}else if(e.getSource() == btnCancel){
			selection = CANCEL_SELECTION;
		}

		dispose();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Fires for both the deselected and the newly selected button, but the check reads the
		// current state, so repeated calls leave the same editor in place.
		if(rKMeans.isSelected()) {
			pnlKValue.removeAll();
			pnlKValue.add(cbKValue);
		} else {
			pnlKValue.removeAll();
			pnlKValue.add(txtKValue);
		}
		
		// The panel's children changed, so it must be laid out and repainted again or the old
		// editor stays on screen.
		this.validate();
		this.repaint();
	}
}
