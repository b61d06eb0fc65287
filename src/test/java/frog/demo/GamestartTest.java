/*
 * Plays the demo game until every cow is taken, checks that the middle of the game panel is white,
 * then starts a new game and checks it has four cows and a UFO again. The screen is read with a
 * Robot, and Swing work is passed to the event thread through onEdt.
 */
package frog.demo;

import static frog.gui.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class GamestartTest {

	@Test
	public void lastCowTakenEndsOnAWhiteScreenAndAGameStartsAgain() throws Exception {
		onEdt(() -> gamestart.main(new String[0]));
		// Polls every 100 ms, up to 1200 times or two minutes, until no cows are left.
		for (int i = 0; i < 1200 && SpriteOverlord.cowsLeft() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, SpriteOverlord.cowsLeft());
		// The pause gives the ending frame time to be drawn before the screen is read.
		Thread.sleep(500);

		AnimationPanel ended = gamestart.gamePanel;
		Rectangle r = new Rectangle(ended.getLocationOnScreen(), ended.getSize());
		BufferedImage screen = new Robot().createScreenCapture(r);
		// Only the pixel at the panel's centre is compared.
		assertEquals(Color.WHITE.getRGB(), screen.getRGB(r.width / 2, r.height / 2));
		onEdt(() -> SwingUtilities.getWindowAncestor(ended).dispose());

		// the next game has every cow and a UFO again
		onEdt(() -> gamestart.main(new String[0]));
		Window next = SwingUtilities.getWindowAncestor(gamestart.gamePanel);
		assertEquals(4, SpriteOverlord.cowsLeft());
		assertNotNull(SpriteOverlord.UFOS()[0]);
		// stopGame draws on the back buffer, which the first frames make
		Thread.sleep(500);
		gamestart.gamePanel.stopGame();
		onEdt(next::dispose);
	}
}
