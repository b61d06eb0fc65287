package frog.gui;

import frog.Accel3D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JPanel;

import org.math.plot.Plot3DPanel;

/**
 * 3D view with red axis lines, an orange line from the origin to the newest sample, and a blue
 * line and green scatter through every sample of the current set.
 */
public class Plot3D extends JPanel implements Runnable {
	
	private static final long serialVersionUID = 1L;
	
	private final static double END_OF_DATA = 42.0f;
	private static final int REFRESH_RATE = 25; //milliseconds, ~40 per second
	private static final long SLEEP_INTERVAL = 10;
	
	/**
	 * Holds the most recently built plot. destroyPlot sets it back to null.
	 */
	public static volatile Plot3D instance = null;
	
	
	private final Thread thread;
	private volatile boolean running = true;
	
	private boolean endOfSet = false;
	
	private final LinkedBlockingQueue<Accel3D> plotQueue = new LinkedBlockingQueue<Accel3D>();
	private final Vector<double[]> currentPlot = new Vector<double[]>(300, 100);
	
	private final Plot3DPanel plot = new Plot3DPanel();
	
	private double absMax = 0;
	private double scalingValue = 2;
	private double scalingThreshold = .40;
	private volatile boolean needToScale = false; //flag to see if we need to scale the scaling vector
	private final double[][] nullArray = {{0,0,0}};
	private Vector<Integer> AccelPlotIndexes = new Vector<Integer>();
	
	private int ref, centralVector;
			
	public Plot3D(){
		double[] initArray = {-10, 10};
		plot.addLinePlot("", initArray, initArray, initArray);
		plot.removeAllPlots();
		plot.plotToolBar.setVisible(false);
	
		//Add the reference lines for the X, Y, and Z axes
		ref = plot.addLinePlot("", Color.red,    getSquareReferencesVector(2));
		// nullArray is a single point at the origin, used as a placeholder until samples arrive.
		centralVector = plot.addLinePlot("", Color.orange, nullArray);
		AccelPlotIndexes.add(plot.addLinePlot("", Color.blue, nullArray));
		AccelPlotIndexes.add(plot.addScatterPlot("", Color.green, nullArray));

		setLayout(new BorderLayout());
		add(plot, BorderLayout.CENTER);

		thread = new Thread(this);
		thread.start();
		
		instance = this;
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
	
	/**
	 * Shows a stored set. Its samples and the end marker go through the queue, so the draw
	 * thread displays the set and rescales it to its peak, and the set then stays until new
	 * samples come.
	 */
	public void setPlot(Vector<Accel3D> set) {
		plotQueue.clear();
		currentPlot.clear();
		for(Accel3D a3d : set) {
			plotQueue.add(a3d);
		}
		finishPlot();
	}

	public void destroyPlot() {
		running = false;
		thread.interrupt();
		instance = null;
	}
	
	private void draw() throws InterruptedException {
		// The scale starts over for the next set. The axes are then rebuilt from whatever absMax
		// the new samples reach.
		if(endOfSet){
			currentPlot.removeAllElements();
			plot.plotCanvas.changePlotData(centralVector, nullArray);
			absMax = 0;
			scalingValue = 2;
			needToScale = true;
			endOfSet = false;
		}
		
		long start = System.currentTimeMillis();
		// Gathers samples for about 25 ms per frame. Because take() blocks, a frame can last
		// longer when no data arrives.
		while(System.currentTimeMillis() - start < REFRESH_RATE) {
			Accel3D a3d = plotQueue.take();
			if (a3d == null) continue;
			if(a3d.getX() == END_OF_DATA){
				endOfSet = true;
				// The marker forces a rescale, so the finished set is shown with axes fitted to
				// its peak.
				needToScale = true;
				break;
			}
			currentPlot.add(a3d.toArray());
			// The peak is followed here, after any reset above, so it belongs to this set. The
			// largest absolute component is used. For example, (0.5, -3.1, 1.2) gives 3.1, which
			// exceeds 2 + 0.4, so a rescale is flagged.
			double localMax = Math.max(Math.max(Math.abs(a3d.getX()), Math.abs(a3d.getY())), Math.abs(a3d.getZ()));
			if(localMax > absMax) {
				absMax = localMax;
				if(absMax > scalingValue + scalingThreshold)
					needToScale = true;
			}
		}

		if(!currentPlot.isEmpty()) {
			double[][] currentPlotArray = currentPlot.toArray(new double[0][0]);

			//plot the orange line from the center of the box to the center of the acceleration dot
			double[][] drawLine = {{0, 0, 0}, currentPlot.lastElement()};
			plot.plotCanvas.changePlotData(centralVector, drawLine);
			for(int i = 0; i < AccelPlotIndexes.size(); ++i) {
				plot.plotCanvas.changePlotData(AccelPlotIndexes.get(i), currentPlotArray);
			}

		} 



		if(needToScale) {
			// For example, an absMax of 3.1 gives reference axes reaching ±4.
			scalingValue = Math.ceil(absMax);
			plot.changePlotData(ref, getSquareReferencesVector(scalingValue));
			try{
				// Failures from auto bounds are ignored, and the flag is still cleared.
				plot.setAutoBounds();
			}catch(Exception ignore){}
			needToScale = false;
		}

	}
	
	public void finishPlot() {
		plotQueue.add(new Accel3D(END_OF_DATA, 0, 0));
	}

	//given a scaling factor, return a double[][] of points tracing
	//axis reference lines of that length, each returning to the origin
	public double[][] getSquareReferencesVector(double i) {

		double[][] references = { { 0, 0, 0 }, // X axis
				{ i, 0, 0 }, { -i, 0, 0 }, { 0, 0, 0 },

				{ 0, i, 0 }, { 0, -i, 0 }, { 0, 0, 0 }, // Y axis

				{ 0, 0, i }, { 0, 0, -i }, { 0, 0, 0 } // Z axis
		};

		return references;

	}

}
