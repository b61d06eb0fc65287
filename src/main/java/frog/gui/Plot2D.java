/*
 * Plots incoming acceleration samples as three line graphs, one per axis, redrawn by a background
 * thread that the constructor starts. Callers queue samples with addVector and close a set with
 * finishPlot, which queues a marker sample whose x equals END_OF_DATA. On each pass the thread
 * takes up to ten samples, redraws every sample of the current set, then sleeps 20 ms. After a
 * marker, the finished set stays on screen until the next pass clears it.
 */
package frog.gui;

import frog.Accel3D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JPanel;

import org.math.plot.Plot2DPanel;

public class Plot2D extends JPanel implements Runnable {
	
	private static final long serialVersionUID = 1L;
	
	private final static double END_OF_DATA = 42.0f;
	private final static int PLOT_INCREMENT = 10; 
	private static final long SLEEP_INTERVAL = 20;
	
	private final Color xColor = Color.red;
	private final Color yColor = Color.green;
	private final Color zColor = Color.blue;
	
	private final Thread thread;
	private volatile boolean running = true;
	
	private boolean endOfSet = false;
	
	private final LinkedBlockingQueue<Accel3D> plotQueue = new LinkedBlockingQueue<Accel3D>();
	private final Vector<Accel3D> currentPlot = new Vector<Accel3D>();
	
	private final Plot2DPanel plot = new Plot2DPanel();
	int xIndex, yIndex, zIndex;
			
	public Plot2D(){
		plot.plotToolBar.setVisible(false);
		plot.setDoubleBuffered(true);

		setLayout(new BorderLayout());
		add(plot, BorderLayout.CENTER);

		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (running) {
			try {
				draw();

				Thread.sleep(SLEEP_INTERVAL);
			} catch (InterruptedException ignore) {}
		}
	}

	public void addVector(Accel3D a3d) {
		plotQueue.add(a3d);
	}

	public void destroyPlot() {
		running = false;
		// The interrupt wakes the thread if it is blocked in take. The exception is swallowed in
		// run, and the loop then exits because running is false.
		thread.interrupt();
	}
	
	private void draw() throws InterruptedException {
		if(endOfSet){
			currentPlot.removeAllElements();
			endOfSet = false;
		}
		
		for (int i = 0; i < PLOT_INCREMENT; i++) {
			// take blocks until a sample arrives, so the thread waits instead of spinning while no
			// data comes. For example, 25 samples followed by a marker are drawn after passes
			// holding 10, 20 and then 25 samples.
			Accel3D a3d = plotQueue.take();
			if (a3d != null) {
				// A marker is recognised by its x value alone.
				if(a3d.getX() == END_OF_DATA){
					endOfSet = true;
					break;
				}
				currentPlot.add(a3d);
			}
		}

		// A set with no samples is not drawn, as JMathPlot throws on empty arrays; the last one stays.
		if (currentPlot.isEmpty())
			return;
		plot.removeAllPlots();

		double[] dataArrayX = new double[currentPlot.size()];
		double[] dataArrayY = new double[currentPlot.size()];
		double[] dataArrayZ = new double[currentPlot.size()];

		for(int i = 0; i < currentPlot.size(); ++i) {
			Accel3D a = currentPlot.get(i);
			dataArrayX[i] = a.getX();
			dataArrayY[i] = a.getY();
			dataArrayZ[i] = a.getZ();
		}

		plot.addLinePlot("X", xColor, dataArrayX);
		plot.addLinePlot("Y", yColor, dataArrayY);
		plot.addLinePlot("Z", zColor, dataArrayZ);

		validate();
		repaint();
	}
	
	public void finishPlot() {
		plotQueue.add(new Accel3D(END_OF_DATA, 0, 0));
	}
}
