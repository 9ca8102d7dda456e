/*
 * Draws a brick game on a MIDP canvas: each paint takes a snapshot of the engine's state and draws
 * the title, game-over or play screen. Bricks go into an off-screen image covering all but a
 * bottom status strip, and that image is redrawn only when a level starts or the title first
 * appears. Ball and paddle are drawn straight to the screen over it on every frame. Score and
 * lives in the strip are repainted only when they differ from the values kept in the last_ fields.
 * setEngine must be called before any key event or paint, as both use engine unchecked.
 */
package j;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen extends Canvas {
  private Font   font_small, font_medium, font_large, font;
  /**
   * Public statics set in the constructor; GRAPHICS draws into the brick buffer, and VDIVIDER is
   * that buffer's height, the top edge of the status strip.
   */
  public  static int width, height;
  private static final int TL_ANCHOR = Graphics.TOP|Graphics.LEFT;
  private static final int TH_ANCHOR = Graphics.TOP|Graphics.HCENTER;
  private Image  buf;
  public  static Graphics GRAPHICS;
  public  static int VDIVIDER;
  public  static final int BACKGROUND =
    ThreeDColor.gray.getRGB();
  /**
   * Starts below the screen and scrolls up on title frames.
   */
  private int byline_y;
  /**
   * Start at -1 so the first frame differs from any real state, score or lives and everything gets
   * drawn.
   */
  private int last_state, last_score, last_lives;
  private Engine engine;
  private EngineState state;
  // fps
  private long last;
  private int fps, font_voff;
  private String fps_string;
  private boolean show_fps;

  public Screen() {
    // dimensions
    width = getWidth(); height = getHeight();
    font_small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
      Font.SIZE_SMALL);
    font_medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
      Font.SIZE_MEDIUM);
    font_large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 
      Font.SIZE_LARGE);
    // For example, a height of 128 picks the small font.
    font = (height < 150 ? font_small : font_medium);
    font_voff = font.getHeight();
    // The buffer stops font_voff+5 pixels short of the bottom, leaving the strip for score and
    // lives.
    buf = Image.createImage(width, height-(font_voff+5));
    VDIVIDER = buf.getHeight();
    GRAPHICS = buf.getGraphics();
    state = new EngineState();
    byline_y = height+(height/3); last_state = last_score =
      last_lives = -1; fps_string = "0";
    show_fps = false;
  }
  
  public void setEngine(Engine engine) { this.engine = engine; }
  
  public void keyPressed(int key) {
    // The engine gets both the raw key code and its game action.
    engine.keyPressed(key, getGameAction(key));
  }
  
  public void keyReleased(int key) {
    engine.keyReleased(key, getGameAction(key));
  }
  
  // performance stats
  public boolean isShowFPS() { return show_fps; }
  public void setShowFPS(boolean b) { show_fps = b; }
  
  // graphics
  private void paintBackground(Graphics g) {
    g.setColor(BACKGROUND); g.fillRect(0,0,width,height);
  }
  
  private void paintTitle(Graphics g) {
    engine.getState(state);
    // scroll
    if (byline_y > ((height/2)+15)) byline_y -= 4;
    // render the blocks unless the title screen was already shown
    if (last_state != 0) {
      paintBackground(GRAPHICS); state.bricks.paintShadow(GRAPHICS);
      state.bricks.paint(GRAPHICS);
    }
    g.drawImage(buf, 0, 0, TL_ANCHOR);
    // splash
    g.setColor(BACKGROUND); g.fillRect(0,height-(font_voff+5),width,font_voff+5);
    g.setFont(font_large);
    // shadow
    g.setColor(ThreeDColor.black.getRGB());
    // Each label is drawn in black one pixel right and down, then in colour on top, giving a
    // shadow.
    g.drawString("Bricks", (width/2)+1, (height/2)+1, TH_ANCHOR);
    g.setColor(ThreeDColor.red.getRGB());
    g.drawString("Bricks", (width/2), (height/2), TH_ANCHOR);
    g.setFont(font_medium);
    // shadow
    g.setColor(ThreeDColor.black.getRGB());
    g.drawString("by nightowl", (width/2)+1, byline_y+1, TH_ANCHOR);
    g.setColor(ThreeDColor.orange.getRGB());
    g.drawString("by nightowl", (width/2), byline_y, TH_ANCHOR);
  }
  
  private void paintOver(Graphics g) {
    paintBackground(g);
    g.setFont(font_large);
    // shadow
    g.setColor(ThreeDColor.black.getRGB());
    g.drawString("Game", (width/2)+1, ((height/2)-10)+1, TH_ANCHOR);
    g.drawString("Over", (width/2)+1, ((height/2)+10)+1, TH_ANCHOR);
    // text
    g.setColor(ThreeDColor.red.getRGB());
    g.drawString("Game", (width/2),   ((height/2)-10), TH_ANCHOR);
    g.drawString("Over", (width/2),   ((height/2)+10), TH_ANCHOR);
  }
  
  public void paint(Graphics g) {
    // When a level has just started, bricks are redrawn into the buffer and both strip areas
    // repaint even if unchanged.
    boolean start = engine.levelStarted();
    engine.getState(state);
    g.setFont(font);
    // state 0: title, 2: game over, 1: running
    if (state.state == 0) { paintTitle(g); }
    else if (state.state == 2) { paintOver(g); }
    else {
      if (start) {
        paintBackground(GRAPHICS); state.bricks.paintShadow(GRAPHICS);
        state.bricks.paint(GRAPHICS);
      }
      // Copying the buffer every frame erases the previous frame's ball and paddle.
      g.drawImage(buf, 0, 0, TL_ANCHOR);
      if (state.state == 1) {
        if (state.score != last_score || start) {
          // Score and high score use the right two-thirds of the strip; lives use the left third.
          g.setColor(BACKGROUND); g.fillRect((width/3), height-(font_voff+5), ((width*2)/3), font_voff+5);
          g.setColor(ThreeDColor.black.getRGB());
          g.drawString("S: "+state.score,    -1+((width*1)/3)+2, height-(font_voff+3), Graphics.TOP|Graphics.LEFT);
          g.drawString("H: "+state.hi_score, -1+((width*2)/3)+2, height-(font_voff+3), Graphics.TOP|Graphics.LEFT);
          g.setColor(ThreeDColor.orange.getRGB());
          g.drawString("S: "+state.score,    ((width*1)/3),   height-(font_voff+5), Graphics.TOP|Graphics.LEFT);
          g.drawString("H: "+state.hi_score, ((width*2)/3),   height-(font_voff+5), Graphics.TOP|Graphics.LEFT);
        }
        if (state.lives != last_lives || start) {
          g.setColor(BACKGROUND); g.fillRect(0, height-(font_voff+5), width/3, font_voff+5);
          // life indicator
          for(int i=0;i<state.lives;i++) {
            g.setColor(ThreeDColor.black.getRGB());
            // One disc per life, spaced three ball radii apart, sized height/50 but at least 4, so
            // 5 pixels at height 250.
            g.fillArc(BrickList.XOFFSET+1+((3*Ball.RADIUS)*i),
                      height-(font_voff-1),
                      Math.max(4,height/50),Math.max(4,height/50),
                      0, 360);
            g.setColor(ThreeDColor.red.getRGB());
            g.fillArc(BrickList.XOFFSET+((3*Ball.RADIUS)*i),
                      height-font_voff,
                      Math.max(4,height/50),Math.max(4,height/50),
                      0, 360);
          }
        }
      }
      state.ball.paintShadow(g); state.paddle.paintShadow(g);
      state.ball.paint(g); state.paddle.paint(g);
    }
    // performance stats
    if (show_fps) {
      // Counts frames; when the wall-clock second changes, the count becomes the shown figure and
      // restarts from zero.
      fps++; long tm = (System.currentTimeMillis()/1000L);
      if (tm != last) { fps_string = ""+fps; fps = 0; last = tm; }
      g.setColor(0x00FFFFFF);
      g.drawString(fps_string, 5, 3, Graphics.TOP|Graphics.LEFT);
    }
    // Kept for the next frame's change checks.
    last_state = state.state; last_score = state.score; last_lives = state.lives;
  }
}
