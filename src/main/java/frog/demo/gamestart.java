/*
 * Entry point that puts a new AnimationPanel in a 640x480 window; showing the frame creates the
 * panel's peer, and its addNotify starts the game thread.
 */
package frog.demo;

import java.awt.Dimension;

import javax.swing.JFrame;

public class gamestart
{

	static protected AnimationPanel gamePanel = null;

	public static void main(String[] args)
	{

		gamePanel = new AnimationPanel();
		JFrame frame = new JFrame();

		frame.add(gamePanel);
		frame.setSize(640, 480);
		
		frame.setTitle("SAVE HOLLOWAY'S FARM!");
		gamePanel.setPreferredSize(new Dimension(640, 480));
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
