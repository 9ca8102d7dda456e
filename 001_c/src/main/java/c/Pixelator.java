/*
 * Turns character patterns into images, one pixel per character, coloured via a shared key string
 * whose character positions index the colour array. setColors must run first. Built images are
 * cached by pattern alone.
 */
package c;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pixelator {

	private static Hashtable images = new Hashtable();

	private static String color_key;
	private static int[] color_value;



	public static void setColors(String key, int[] value)
	{
		if (key.length() != value.length)
			throw new RuntimeException("mismatched length for color keys and values");
		color_key = new String(key);
		color_value = new int[value.length];
		for (int i=0; i<value.length; i++)
			color_value[i] = value[i];
	}



	public static Image createImage(String pattern, int width)
	{
		if (color_key==null)
			throw new RuntimeException("colors not set up");

		Image img = (Image) images.get(pattern);
		if (img!=null) return img;

		// otherwise, create and add entry
		int length = pattern.length();
		// Height is length/width, so a 25-character pattern at width 5 gives a 5x5 image;
		// characters past the last full row are skipped.
		img = Image.createImage(width, length/width);
		Graphics g = img.getGraphics();
		for (int r=0; r<length/width; r++)
		for (int c=0; c<width; c++)
		{
			char ch = pattern.charAt(r*width + c);
			int i = color_key.indexOf(ch);
			if (i<0) throw new RuntimeException("illegal color");

			g.setColor(color_value[i]);
			g.drawLine(c, r, c, r);
		}
		images.put(pattern, img);

		return img;
	}

}
