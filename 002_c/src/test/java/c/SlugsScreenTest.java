/*
 * Checks that SlugsScreen, set up for player 1, paints player 1's item in its grid cell and passes
 * key presses to its EventClient as user actions.
 */
package c;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

import s.EventClient;

public class SlugsScreenTest {

	/**
	 * The last event the screen sent, kept by the anonymous EventClient.
	 */
	private int type, value;

	@Test
	public void tileLandsAtItsPlaceAndKeysSendActions() {
		Headless.main(new String[0]);
		SlugsScreen screen = new SlugsScreen();
		screen.initialize(new EventClient() {
			public void handleEvent(int t, int v) { type = t; value = v; }
		}, 1);
		screen.update(14, 30, 20);
		// Three lives for player 1, the id given to initialize.
		screen.update(13, 2, 1);
		screen.update(0x101, 4, 6);	// player 1
		Image img = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(img.getGraphics());	// the title
		screen.paint(img.getGraphics());
		int[] rgb = new int[1];
		int font_offset = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 2;
		// For cell (4, 6), x is the centred 150-pixel grid's left edge plus 20, and y is the top
		// of the grid centred below one font line, plus 1, plus 30.
		img.getRGB(rgb, 0, 1, (screen.getWidth() - 30*5)/2 + 4*5, (screen.getHeight() - font_offset - 20*5)/2 + 1 + 6*5, 1, 1);
		assertEquals(0xf8f098, rgb[0] & 0xffffff);

		screen.keyPressed(screen.getKeyCode(Canvas.UP));
		assertEquals(2, type);
		// UP is action code 2, sent as a message of type 2.
		assertEquals(2, value);
		screen.keyPressed('3');
		assertEquals(5, value);
	}

}
