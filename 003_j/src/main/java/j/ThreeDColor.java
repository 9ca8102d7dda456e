/*
 * Fixed RGB values held as shared instances; the game pieces read them through getRGB whenever
 * they set a drawing colour.
 */
package j;

/**
 * The game's colours.
 */
public class ThreeDColor {
  public static final ThreeDColor black  = new ThreeDColor(0x000000);
  public static final ThreeDColor gray   = new ThreeDColor(0x808080);
  public static final ThreeDColor red    = new ThreeDColor(0xe00000);
  public static final ThreeDColor orange = new ThreeDColor(0xff9000);
  private int rgb;

  public ThreeDColor(int rgb) { this.rgb = rgb; }

  public int getRGB() { return rgb; }
}
