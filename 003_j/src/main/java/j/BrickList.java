package j;

import javax.microedition.lcdui.Graphics;

/**
 * The bricks of a level in a grid of cells; a brick fills its cell but for a gap that leaves room
 * for its shadow.
 */
public class BrickList {
  public static final int XOFFSET = 4;
  static final int YOFFSET = 16, COLS = 8, MAX_ROWS = 8;
  int brick_w, brick_h, rows;
  boolean[] alive = new boolean[COLS*MAX_ROWS];
  int count;

  public BrickList() {
    // For example, a 240-pixel screen gives (240-8)/8 = 29 per brick. The height is never under 6.
    brick_w = (Screen.width-(2*XOFFSET))/COLS; brick_h = Math.max(6, Screen.VDIVIDER/24);
  }

  // a level has one more row of bricks than the one before
  void layout(int level) {
    // Level 1 has 3 rows, and from level 6 on the cap of 8 holds.
    rows = Math.min(MAX_ROWS, level+2); count = rows*COLS;
    // Clears the cells past count so that a larger earlier layout leaves no bricks behind.
    for (int i=0;i<alive.length;i++) alive[i] = (i < count);
  }

  int cellX(int i) { return XOFFSET+((i%COLS)*brick_w); }
  int cellY(int i) { return YOFFSET+((i/COLS)*brick_h); }

  /**
   * Breaks the first brick the ball touches, erases it from the screen's buffer and turns the
   * ball back; returns whether a brick broke.
   */
  boolean hit(Ball b) {
    for (int i=0;i<rows*COLS;i++) {
      int x = cellX(i), y = cellY(i);
      // A brick is drawn brick_w-2 by brick_h-2, so its right and bottom edges are x+brick_w-2 and
      // y+brick_h-2.
      if (!alive[i] || b.x+Ball.RADIUS < x || b.x-Ball.RADIUS > x+brick_w-2
          || b.y+Ball.RADIUS < y || b.y-Ball.RADIUS > y+brick_h-2) continue;
      alive[i] = false; count--;
      Screen.GRAPHICS.setColor(Screen.BACKGROUND);
      // brick_w-1 by brick_h-1 covers the brick and its one-pixel shadow.
      Screen.GRAPHICS.fillRect(x, y, brick_w-1, brick_h-1);
      // from above or below the ball turns back up or down, from a side it turns back sideways
      if (b.x >= x && b.x <= x+brick_w-2) b.dy = -b.dy; else b.dx = -b.dx;
      return true;
    }
    return false;
  }

  public void paintShadow(Graphics g) {
    g.setColor(ThreeDColor.black.getRGB());
    for (int i=0;i<rows*COLS;i++)
      if (alive[i]) g.fillRect(cellX(i)+1, cellY(i)+1, brick_w-2, brick_h-2);
  }

  public void paint(Graphics g) {
    for (int i=0;i<rows*COLS;i++) {
      if (!alive[i]) continue;
      // Rows alternate red and orange, starting with red.
      g.setColor((i/COLS)%2 == 0 ? ThreeDColor.red.getRGB() : ThreeDColor.orange.getRGB());
      g.fillRect(cellX(i), cellY(i), brick_w-2, brick_h-2);
    }
  }
}
