/*
 * Tests SlugsScreen on its own, with the test as its EventClient. Each update call gives one item
 * (status, x, y), as a status frame would. Placement and drawing are checked by reading pixels
 * back from a fresh full-screen paint. Key presses are checked through the recorded events.
 */
package c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

import s.EventClient;

public class SlugsScreenTest implements EventClient {

	private SlugsScreen screen;
	private Vector events = new Vector();
	/**
	 * The top-left pixel of grid cell (0, 0), computed in setUp.
	 */
	private int x_offset, y_offset;

	public void handleEvent(int type, int value) {
		// Each event is stored as "type:value", so the order of sent actions can be compared as
		// one string.
		events.addElement(type + ":" + value);
	}

	@Before
	public void setUp() {
		Headless.main(new String[0]);
		screen = new SlugsScreen();
		// The second argument picks whose counters matter: below, lives for id 0 change what is
		// drawn, lives for id 1 do not.
		screen.initialize(this, 0);
		// A level of 30 by 20 cells; at 5 pixels a cell the grid is 150 by 100 pixels.
		screen.update(14, 30, 20);
		x_offset = (screen.getWidth() - 30*5)/2;
		// The grid is centred in the height left after one line of the small system font plus 2
		// pixels, then moved down 1; a 200-pixel screen with a 13-pixel font gives (200 - 15 -
		// 100)/2 + 1 = 43.
		y_offset = (screen.getHeight() - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 2) - 20*5)/2 + 1;
		screen.paint(Image.createImage(1, 1).getGraphics());	// the title
	}

	/** The colour painted at pixel (dx, dy) of grid cell (x, y). */
	private int pixel(int x, int y, int dx, int dy) {
		// A new image each time, so nothing from an earlier paint remains.
		Image img = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(img.getGraphics());
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x_offset + x*5 + dx, y_offset + y*5 + dy, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void tileLandsAtItsGridPlace() {
		// Lives for player 0 come first; the next test shows that without them nothing of the grid
		// is drawn.
		screen.update(13, 3, 0);
		screen.update(5, 4, 6);	// a wall
		// The wall cell has 0xf0b000 at its first column and 0x800000 at its fifth, while the
		// cells to its right and below keep 0x00c000.
		assertEquals(0xf0b000, pixel(4, 6, 0, 0));
		assertEquals(0x800000, pixel(4, 6, 4, 0));
		assertEquals(0x00c000, pixel(5, 6, 0, 0));
		assertEquals(0x00c000, pixel(4, 7, 0, 0));
	}

	@Test
	public void countersChangeOnlyForThisPlayerAndNoLivesIsGameOver() {
		screen.update(5, 4, 6);
		// Lives given to player 1 do not count for this screen's player 0.
		screen.update(13, 3, 1);
		assertEquals("game over for the other player's lives", 0x00c000, pixel(4, 6, 0, 0));
		screen.update(13, 3, 0);
		assertEquals(0xf0b000, pixel(4, 6, 0, 0));
		// Lives falling to 0 turn the screen back to game over.
		screen.update(13, 0, 0);
		assertEquals(0x00c000, pixel(4, 6, 0, 0));
	}

	@Test
	public void playerStatusPicksItsImage() {
		screen.update(13, 3, 0);
		// Status bits: 0x100 marks a player, the low bit is its id, 0x200 is flying and 0x400
		// digging.
		screen.update(0x100, 1, 1);
		screen.update(0x100 | 0x200, 2, 1);
		screen.update(0x100 | 0x400 | 0x200, 3, 1);
		screen.update(0x101 | 0x200, 4, 1);
		assertEquals("player 0", 0x0000ff, pixel(1, 1, 2, 2));
		assertEquals("flying", 0x00c000, pixel(2, 1, 2, 2));
		assertEquals(0x00ffff, pixel(2, 1, 0, 0));
		assertEquals("digging comes first", 0xff0000, pixel(3, 1, 0, 0));
		assertEquals("player 1 flying", 0xf8f098, pixel(4, 1, 0, 0));
		assertEquals(0x00c000, pixel(4, 1, 2, 2));
	}

	@Test(expected = RuntimeException.class)
	public void unknownCodeThrows() {
		// 15 is not a code Item defines, so update must throw.
		screen.update(15, 0, 0);
	}

	@Test
	public void keysSendTheActionCodes() {
		int[] keys = { screen.getKeyCode(Canvas.LEFT), screen.getKeyCode(Canvas.RIGHT),
			screen.getKeyCode(Canvas.UP), screen.getKeyCode(Canvas.DOWN), '1', '3', '5' };
		for (int i=0; i<keys.length; i++)
			screen.keyPressed(keys[i]);
		// Type 2 is the user action message; the values are the PlayerActions codes in order.
		assertEquals("[2:0, 2:1, 2:2, 2:3, 2:4, 2:5]", events.toString());
	}

}
