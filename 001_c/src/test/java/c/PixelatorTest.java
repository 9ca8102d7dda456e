/*
 * Checks that Pixelator turns a text pattern into an image in the headless emulator. Bad input
 * must throw a RuntimeException. A pattern of colour keys must become an image whose pixels, read
 * row by row, have the colours mapped to those keys.
 */
package c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/**
 * The names fix the run order, so a_badInputThrows runs before any setColors call in this class;
 * its first check needs the colours still unset.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PixelatorTest {

	@BeforeClass
	public static void startEmulator() {
		Headless.main(new String[0]);
	}

	/**
	 * The check passes only if createImage throws a RuntimeException. fail throws an
	 * AssertionError, which is not a RuntimeException, so the catch does not swallow it.
	 */
	private static void assertThrows(String pattern) {
		try {
			Pixelator.createImage(pattern, 2);
			fail("no exception for " + pattern);
		}
		catch (RuntimeException e) {}
	}

	@Test
	public void a_badInputThrows() {
		assertThrows("abab");	// colours not set
		try {
			Pixelator.setColors("ab", new int[] { 1 });
			fail("mismatched keys and colours");
		}
		catch (RuntimeException e) {}
		Pixelator.setColors("ab", new int[] { 0xff0000, 0x0000ff });
		assertThrows("abaX");
	}

	@Test
	public void b_patternBecomesThosePixels() {
		Pixelator.setColors("ab", new int[] { 0xff0000, 0x0000ff });
		// Six keys at width 3 give a 3 by 2 image: row 0 is a b b, row 1 is b a a.
		Image img = Pixelator.createImage("abbbaa", 3);
		assertEquals(3, img.getWidth());
		assertEquals(2, img.getHeight());
		int[] rgb = new int[6];
		img.getRGB(rgb, 0, 3, 0, 0, 3, 2);
		for (int i=0; i<rgb.length; i++)
			rgb[i] &= 0xffffff;
		assertArrayEquals(new int[] { 0xff0000, 0x0000ff, 0x0000ff, 0x0000ff, 0xff0000, 0xff0000 }, rgb);
	}

}
