package j;

import javax.microedition.lcdui.Graphics;

/**
 * The ball: its centre and its step per frame.
 */
public class Ball {
  public static final int RADIUS = 3;
  /**
   * x and y are the centre, so the ball spans x-3 to x+3.
   */
  int x, y, dx, dy;

  public void paintShadow(Graphics g) {
    g.setColor(ThreeDColor.black.getRGB());
    // The shadow is the ball moved one pixel right and down. It must be painted first so that the
    // ball covers it.
    g.fillArc(x-RADIUS+1, y-RADIUS+1, 2*RADIUS, 2*RADIUS, 0, 360);
  }

  public void paint(Graphics g) {
    g.setColor(ThreeDColor.red.getRGB());
    g.fillArc(x-RADIUS, y-RADIUS, 2*RADIUS, 2*RADIUS, 0, 360);
  }
}
