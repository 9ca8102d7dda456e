package j;

import javax.microedition.lcdui.Graphics;

/**
 * The paddle at the bottom of the field; x is its left edge.
 */
public class Paddle {
  static final int HEIGHT = 4;
  int x, y, width;

  public Paddle() {
    // Sits HEIGHT+4 pixels above the divider and is a fifth of the screen wide.
    width = Screen.width/5; y = Screen.VDIVIDER-(HEIGHT+4);
  }

  // moves by dx, staying inside the field
  void move(int dx) {
    // For example, a 240-pixel screen with a 48-wide paddle keeps x within 0 to 192.
    x = Math.max(0, Math.min(Screen.width-width, x+dx));
  }

  public void paintShadow(Graphics g) {
    g.setColor(ThreeDColor.black.getRGB()); g.fillRect(x+1, y+1, width, HEIGHT);
  }

  public void paint(Graphics g) {
    g.setColor(ThreeDColor.orange.getRGB()); g.fillRect(x, y, width, HEIGHT);
  }
}
