/*
 * Hands Plot2D an empty gesture and then a square, as TrainPanel does. It expects the drawing to
 * end with three plots on its Plot2DPanel.
 */
package frog.gui;

import static frog.gui.Screens.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import frog.Accel3D;
import frog.Gestures;

import org.junit.jupiter.api.Test;
import org.math.plot.Plot2DPanel;

public class Plot2DTest {

	@Test
	public void gestureAfterOneWithNoSamplesIsDrawn() throws Exception {
		Plot2D plot2d = new Plot2D();
		Plot2DPanel panel = find(plot2d, Plot2DPanel.class, null);

		// A gesture with no samples, then a square, as TrainPanel hands them on
		plot2d.finishPlot();
		for (Accel3D a : Gestures.read("square").get(0))
			plot2d.addVector(a);
		plot2d.finishPlot();

		// Plots appear asynchronously, so this waits in 50 ms steps for up to 100 × 50 = 5000 ms.
		// It stops as soon as three plots are there.
		for (int i = 0; i < 100 && panel.getPlots().size() < 3; i++)
			Thread.sleep(50);
		assertEquals(3, panel.getPlots().size());
		plot2d.destroyPlot();
	}
}
