/*
 * Shows a status icon beside two stacked text lines that describe the current Device, or
 * placeholder texts when there is none. setDevice stores the device and refreshes the icon and
 * both labels together, so swapping devices goes through it.
 */
package frog.gui;

import frog.plugin.Device;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DevicePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private Device device = null;
    private final ImageIcon checkmark = new ImageIcon(FROGUI.checkmark);
    private final ImageIcon x = new ImageIcon(FROGUI.x);
    private final JLabel status_icon = new JLabel("", SwingConstants.RIGHT);
    private final JLabel connected_dev = new JLabel("No Device Connected");
    private final JLabel dev_status = new JLabel("Status: Device not found");

    public DevicePanel(Device device) {
        super(new FlowLayout(FlowLayout.LEFT));
        // The labels are field initializers, so they already exist when setDevice updates them
        // here, before they are added to the panel.
        setDevice(device);
        add(status_icon);
        JPanel temp = new JPanel(new GridLayout(2, 1));
        temp.add(connected_dev);
        temp.add(dev_status);
        add(temp);
    }

    public void setDevice(Device device) {
        this.device = device;
        updateStatus();
    }

    private void updateStatus() {
        if (device == null) {
            connected_dev.setText("No Device Connected");
            status_icon.setIcon(x);
            dev_status.setText("Status: Device not found");
        } else {
            // The device's type and short name are joined with a colon and a space.
            connected_dev.setText(device.type + ": " + device.getShortName());
            status_icon.setIcon(checkmark);
            dev_status.setText("Status: Connected");
        }
        // validate lays the panel out again because the new texts can change label widths; repaint
        // then redraws the icon and text.
        this.validate();
        this.repaint();
    }
}
