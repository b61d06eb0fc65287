package frog.gui;

import frog.AccelEvent;
import frog.Filter;
import frog.Frog;
import frog.Log;
import frog.plugin.Device;
import frog.plugin.DeviceListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

/**
 * A common dialog box for either selecting a device to use for gestures
 * or editing filters for a device already in use.
 */
public class DeviceDialog extends JDialog implements ActionListener, DeviceListener, WindowListener {
	private static final long serialVersionUID = 1L;

	// Components for this panel.
	private final JButton btnCalibrate    = new JButton("Calibrate");
	private final JButton btnConnect      = new JButton("Connect");
	private final JButton btnDiscover     = new JButton("Discover");
	private final JButton btnAddFilter    = new JButton(">>");
	private final JButton btnRemoveFilter = new JButton("<<");
	private final JButton btnClose        = new JButton("Close");
	private final JButton btnDisconnect   = new JButton("Disconnect");

	private final JLabel lblDevAvail   = new JLabel("Devices available");
	private final JLabel lblFiltersAvail = new JLabel("Filters available");
	private final JLabel lblFiltersUsed  = new JLabel("Filters in Use");
	private final JLabel lblSampleRate   = new JLabel("Sample Rate:");
     private final JTextField txtSampleRate = new JTextField("", 10);

	private final DeviceList deviceModel = new DeviceList();
	private final JList deviceList = new JList((ListModel) deviceModel);
	private final DefaultListModel availFilter = new DefaultListModel();
	private final JList availFilterList = new JList(availFilter);
	private final DefaultListModel usedFilter = new DefaultListModel();
	private final JList usedFilterList = new JList(usedFilter);

	// Panels
	private final JPanel pnlMain = new JPanel(new BorderLayout());
	private final JPanel pnlDevice = new JPanel(new BorderLayout());
	private final JPanel pnlConnected = new JPanel(new BorderLayout());
	private final JPanel pnlFilters = new JPanel(new BorderLayout());
	private final DevicePanel pnlStatus;

	private User user = null;

	/**
	 * This is the index at which on-board device filters start in the available
	 * filters list, i.e., onboard filters do not actually show up in Frog.availFilters.
	 */
     private final int onboardFilterOffset = Frog.availFilters.length;

	public DeviceDialog(User u) {
		// The dialog is modal, so the setVisible(true) call at the end of the constructor blocks
		// until the dialog is hidden.
		super(FROGUI.frame, "Device Connection and Set up", true);

		if (u == null) {
			throw new IllegalArgumentException("Cannot create a DeviceDialog with a null user!");
		}

		add(pnlMain);

		setSize(700,300);
		user = u;

		// The device may be null here; the status panel is built either way and updated later
		// through setDevice.
		pnlStatus = new DevicePanel(user.getDevice());

		/* Synchronize the displayed sample rate with the current active device, if any. 
		 */
		if (user.getDevice() != null) {
			try {
				int sampleRate = user.getDevice().getSampleRate();
				txtSampleRate.setText(""+sampleRate);
			}
			catch (IOException ex) {
				Log.out(FROGUI.getInstance(), "Could not get the sample rate");
			}
		}

		initPanel();
		addWindowListener(this);

		// Kept last: as a modal dialog this call blocks, so everything must be built before it.
		setVisible(true);
	}

	/**
	 * Initialize the components on this panel.
	 */
	private void initPanel() {
		// add action listeners to components
		btnCalibrate.addActionListener(this);
		btnDiscover.addActionListener(this);
		btnConnect.addActionListener(this);
		btnDisconnect.addActionListener(this);
		btnClose.addActionListener(this);
		btnAddFilter.addActionListener(this);
		btnRemoveFilter.addActionListener(this);

		/* ======================================
		 * Divide this panel into two main column regions, one for device management, and a second one
		 * for filter management.
		 * ====================================== */
		pnlMain.setLayout(new BorderLayout());
		pnlMain.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		/* ======================================
		 * Left column: device management.
		 * ====================================== */
		// Device selection list
		deviceList.setPrototypeCellValue("12345678901234567890");
		JScrollPane scroller = new JScrollPane(deviceList);
		pnlDevice.add(lblDevAvail, BorderLayout.NORTH);
		pnlDevice.add(scroller, BorderLayout.CENTER);
		
		// Discover/connect buttons
		JPanel temp = new JPanel(new GridLayout(2,1));
		JPanel temp2 = new JPanel();
		temp2.add(btnDiscover);
		temp.add(temp2);
		temp2 = new JPanel();
		temp2.add(btnConnect);
		temp.add(temp2);
		temp2 = new JPanel(new BorderLayout());
		temp2.add(temp, BorderLayout.NORTH);
		pnlDevice.add(temp2, BorderLayout.EAST);

		pnlDevice.setBorder(BorderFactory.createTitledBorder("Device"));

		/* Creation of pnlConnected (for in case user is already connected to a device) */
		pnlConnected.setBorder(BorderFactory.createTitledBorder("Device"));
		pnlConnected.add(pnlStatus, BorderLayout.CENTER);

		temp = new JPanel(new FlowLayout());
		temp2 = new JPanel(new GridLayout(2,1));
		temp.add(btnDisconnect);
		temp.add(btnCalibrate);
		temp2.add(temp);
		
		temp = new JPanel(new FlowLayout());
		temp.add(lblSampleRate);
		temp.add(txtSampleRate);
		temp2.add(temp);

		pnlConnected.add(temp2, BorderLayout.SOUTH);


		/* ======================================
		 * Right column: filter management. 
		 * ====================================== */
		// Filter management list
		availFilterList.setPrototypeCellValue("1234567890123456789012345");
		usedFilterList.setPrototypeCellValue("1234567890123456789012345");

		pnlFilters.setBorder(BorderFactory.createTitledBorder("Filters"));
		
		// Column 1: Filters Available
		temp = new JPanel(new BorderLayout());
		temp.add(lblFiltersAvail, BorderLayout.NORTH);
		scroller = new JScrollPane(availFilterList);
		temp.add(scroller, BorderLayout.CENTER);
		pnlFilters.add(temp, BorderLayout.WEST);

		// Column 2: Filters in use
		temp = new JPanel(new BorderLayout());
		temp.add(lblFiltersUsed, BorderLayout.NORTH);
		scroller = new JScrollPane(usedFilterList);
		temp.add(scroller, BorderLayout.CENTER);
		pnlFilters.add(temp, BorderLayout.EAST);

		// Column 3: AddFilter/RemoveFilter buttons
		temp2 = new JPanel(new GridLayout(2,1));
		temp = new JPanel();
		temp.add(btnAddFilter);
		temp2.add(temp);
		temp = new JPanel();
		temp.add(btnRemoveFilter);
		temp2.add(temp);

		temp = new JPanel(new BorderLayout());
		// "anchor" these buttons to the south of their container
		temp.setBorder(BorderFactory.createEmptyBorder(0,5,25,5));
		temp.add(temp2, BorderLayout.SOUTH);

		pnlFilters.add(temp, BorderLayout.CENTER);

		// populate availFilter list with built-in filters
		for (Class<?> filter : Frog.availFilters) {
			String name = filter.getName();
			// remove all preceding package names
			name = name.substring(name.lastIndexOf('.') + 1);
			availFilter.addElement(name);
		}

		/* ======================================
		 * Add the device panel to the left (West) and the filter panel to the center of the main panel.
		 * ====================================== */
		if (user.getDevice() != null) {
			user.getDevice().addDeviceListener(this);
			pnlMain.add(pnlConnected, BorderLayout.WEST);

			// add on-board filters, if any, to available filters list
			for (String s : user.getDevice().getAvailFilters())
				availFilter.addElement(s+" (on device)");
			// add currently active on-board filters, if any, to active filters list
			try {
				// The used list holds on-device filters first, then session filters; the remove
				// handler relies on this order to map rows back.
				for (String s : user.getDevice().getActiveFilters())
					usedFilter.addElement(s+" (on device)");
			}
			catch (IOException ex) {
				Log.out(FROGUI.getInstance(), "Could not get active filters");
			}
		}
		else {
			pnlMain.add(pnlDevice, BorderLayout.WEST);
		}
		// Null entries in the session's filter array are skipped, so rows line up only with
		// the non-null filters.
		for (Filter f : user.getSession().getActiveFilters()) {
			if (f != null) usedFilter.addElement(f.getName());
		}
		pnlMain.add(pnlFilters, BorderLayout.CENTER);


		/* ======================================
		 * This single-button panel goes at the bottom of the dialog.
		 * ====================================== */
		temp = new JPanel();
		temp.add(btnClose);
		pnlMain.add(temp, BorderLayout.SOUTH);


	}
	
	// Handler for any incoming gesture
	public void gestureComplete(boolean recognized, Device d) {
	}

	// Handler for any unexpected disconnects
	public void unexpectedDisconnect(Device d) {
		disconnect();
	}

	// Handler for any accelerations
	public void accelerationPerformed(AccelEvent e) {
	}

	/**
	 * Clean up after a disconnection.
	 */
	private void disconnect() {
		// Rebuilds both filter lists from scratch in the same way as initPanel, but without any
		// on-device entries, and swaps back to the device selection panel.
		pnlStatus.setDevice(user.getDevice());
		pnlMain.remove(pnlConnected);
		pnlMain.add(pnlDevice,BorderLayout.WEST);
		deviceModel.clear();
		availFilter.removeAllElements();
		usedFilter.removeAllElements();
		// populate availFilter list with built-in filters
		for (Class<?> filter : Frog.availFilters) {
			String name = filter.getName();
			// remove all preceding package names
			name = name.substring(name.lastIndexOf('.') + 1);
			availFilter.addElement(name);
		}

		for (Filter f : user.getSession().getActiveFilters()) {
			if (f != null) usedFilter.addElement(f.getName());
		}

		validate();
		repaint();
	}

	/**
	 * Handles all actions for this dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// Discover devices:
		Object source = e.getSource();
		if (source == btnDiscover) {
			FROGUI.frog.discover(deviceModel);
		}
		// Connect to device:
		else if (source == btnConnect) {
			// Returns -1 when no device is selected.
			int i = deviceList.getSelectedIndex();
			Device device = null;

			try {
				device = deviceModel.get(i);
				System.out.println("User "+user.getIndex()+" Device = "+device.id);
				user.setDevice(device);
				device.addDeviceListener(this);
				pnlStatus.setDevice(user.getDevice());
				// add the device's on-board filters to the available filters list
				String[] availableFilters = device.getAvailFilters();

				for (String s : availableFilters) {
					availFilter.addElement(s+" (on device)");
				}
				// its active on-board filters go ahead of the session filters in the used list,
				// as in initPanel
				String[] activeFilters = device.getActiveFilters();
				for (int j = 0; j < activeFilters.length; j++) {
					usedFilter.add(j, activeFilters[j]+" (on device)");
				}

				pnlMain.remove(pnlDevice);
				pnlMain.add(pnlConnected, BorderLayout.WEST);
				// The sample rate field is refreshed from the newly connected device after the
				// panels are swapped.
				txtSampleRate.setText(""+user.getDevice().getSampleRate());
			} 
			catch (ArrayIndexOutOfBoundsException ex) {
				System.err.println(ex);
				System.out.println("i was "+i);

				if (device != null)
					device.removeDeviceListener(user);
				return;
			}
			catch (IOException ex) {
				device.removeDeviceListener(user);
				System.err.println("IO Exception connecting to device. "+ex);
				JOptionPane.showMessageDialog(this, 
						"Failed to connect to device "+device.getShortName(),
						"Failed to connect",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Disconnect from device:
		else if (source == btnDisconnect) {
			try {
				user.getDevice().disconnect();
				user.setDevice(null);
				disconnect();
			} 
			catch (IOException ex){
				JOptionPane.showMessageDialog(this, 
						"Could not disconnect from this device. Reason given:\n"+ex.getMessage(),
						"I/O Exception",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Calibrate a device:
		else if (source == btnCalibrate) {
			try {
				user.getDevice().calibrate();
			} 
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this, 
						"Unable to calibrate the device. Reason given:\n"+ex.getMessage(),
						"Calibration Failed",
						JOptionPane.ERROR_MESSAGE);
			}

		}
		// Close this dialog:
		else if (source == btnClose) {
			try {
				if (user.getDevice() != null) {
					String sSampleRate = txtSampleRate.getText();
					// Empty or non-numeric text throws NumberFormatException, which keeps the
					// dialog open so the user can correct the value.
					int sampleRate = Integer.parseInt(sSampleRate);
					// Set sample rate
					System.out.println("Setting sampling rate");
					user.getDevice().setSamplingRate(sampleRate);	
				}
				// Called directly with a null event; windowClosing does not read its argument.
				windowClosing(null);
			}
			catch (NullPointerException ex) {
				System.err.println(ex);
				ex.printStackTrace();
				windowClosing(null);
			}
			catch (NumberFormatException ex) {
				System.err.println(ex);
				JOptionPane.showMessageDialog(FROGUI.frame,
					"Invalid sample rate", "Sample Rate Error", JOptionPane.ERROR_MESSAGE);
			}
			catch (IOException ex) {
				System.err.println(ex);
				JOptionPane.showMessageDialog(FROGUI.frame, 
						"Could not set sample rate. Reason given:\n"+ex,
						"I/O Exception",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Add a filter:
		else if (source == btnAddFilter) {
			if (user.getDevice() == null) {
				JOptionPane.showMessageDialog(this, 
						"Please connect to a device first.", 
						"Device Not Connected",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			try {
				int i = availFilterList.getSelectedIndex();

				if (i < 0) return;

				String parameter = JOptionPane.showInputDialog(this, 
						"Enter comma-separated parameters for this filter:", "Filter Parameter Input", JOptionPane.QUESTION_MESSAGE);

				if (parameter == null) return;

				// Rows below the offset are built-in filter classes, created reflectively, which
				// requires a public no-argument constructor.
				if (i < onboardFilterOffset) { // built-in filter
					Filter filter = (Filter)Frog.availFilters[i].newInstance();
					filter.setup(parameter);

					user.getSession().addFilter(filter);
					usedFilter.addElement(filter.getName());

				}
				else { // on-board device filter
					int j = i - onboardFilterOffset;
					user.getDevice().addFilter(j, parameter);

					// Assumes the device appends the new filter to the end of its active list;
					// inserting at that same row keeps all device entries ahead of the session
					// entries.
					int index = user.getDevice().getActiveFilters().length - 1;
					usedFilter.add(index, availFilter.elementAt(i));
				}

			} 
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
						"Could not add a filter. Reason given:\n"+ex,
						"Filter Error", 
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
		// Remove a used filter:
		else if (source == btnRemoveFilter) {
			int i = usedFilterList.getSelectedIndex();
			if (i < 0) return;

			try {
				// FROG filter selected (listed after any on-device filters)
                    if (user.getDevice() == null || 
                        i >= user.getDevice().getActiveFilters().length) {

                         // skip past the on-device filters to index into the session's filters
                         int j;
                         try {
                              // Example: with 2 active device filters, selected row 3 is session
                              // filter 1.
                              j = i - user.getDevice().getActiveFilters().length;
                         }
                         catch (NullPointerException ex) {
                              // no device: use i as is
                              j = i;
                         }
                         user.getSession().removeFilter(j);
                         usedFilter.remove(i);
                    }
                    else {
					// Rows below the device's active count match the device's own filter indices
					// directly.
					user.getDevice().removeFilter(i);
					usedFilter.remove(i);
                    }
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
						"Couldn't remove filter. Reason given:\n"+ex,
						"Filter Error", 
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Required after panels are swapped in and out of pnlMain so the new layout is shown.
		validate();
		repaint();
	}

	public void windowClosing(WindowEvent e) {

		// Detaches this dialog so that it receives no device callbacks once it is closed.
		if(user.getDevice() != null)
			user.getDevice().removeDeviceListener(this);
		setVisible(false);
		dispose();
	}

	// We don't need these for anything, so they are left blank.
	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }

}
