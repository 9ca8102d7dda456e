/*
 * Drives Engine directly, without the MIDlet's loop thread: each test calls keyPressed,
 * keyReleased and tick itself. Results are read through one EngineState, which getState fills with
 * the engine's own BrickList, Ball and Paddle objects. Because those objects are shared, a test
 * can also place the ball or clear bricks by hand before a tick.
 */
package j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

public class EngineTest {

  private Screen screen;
  private Engine engine;
  private EngineState state = new EngineState();

  @Before
  public void setUp() {
    Headless.main(new String[0]);
    // The screen is given the engine so that pixel() can paint the game.
    screen = new Screen(); engine = new Engine(); screen.setEngine(engine);
    // Run once, so state holds the engine's objects; their fields then change in place.
    engine.getState(state);
  }

  private void start() {
    engine.keyPressed(0, Canvas.FIRE); engine.getState(state);
  }

  private int pixel(int x, int y) {
    Image img = Image.createImage(Screen.width, Screen.height);
    screen.paint(img.getGraphics());
    int[] rgb = new int[1];
    img.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  // the ball right under brick i, going straight up
  private void aimAt(int i) {
    BrickList b = state.bricks;
    // The ball's left edge lines up with the cell's and its top is 2 pixels below the brick. With
    // brick_h 6 and cellY 16 it starts at y 27; after one tick y is 24 and its top, 21, is still
    // below the brick's bottom at 20; after the second tick its top is 18, so it hits.
    state.ball.x = b.cellX(i)+Ball.RADIUS; state.ball.y = b.cellY(i)+b.brick_h+Ball.RADIUS+2;
    state.ball.dx = 0; state.ball.dy = -3;
  }

  @Test
  public void fireOnTheTitleStartsAGame() {
    // LEFT on the title is ignored; only FIRE starts a game.
    engine.keyPressed(0, Canvas.LEFT); engine.getState(state);
    assertEquals(0, state.state);
    start();
    assertEquals(1, state.state);
    assertEquals(3, state.lives);
  }

  @Test
  public void paddleMovesWhileLeftIsHeld() {
    start();
    int x = state.paddle.x;
    engine.keyPressed(0, Canvas.LEFT); engine.tick(); engine.tick();
    // Two ticks at PADDLE_STEP 4 move the paddle 8 to the left; it starts centred, so there is
    // room.
    assertEquals(x-8, state.paddle.x);
    engine.keyReleased(0, Canvas.LEFT); engine.tick();
    // Once the key is released, the paddle stays where it is.
    assertEquals(x-8, state.paddle.x);
  }

  @Test
  public void brokenBrickScoresAndLeavesTheBuffer() {
    start();
    BrickList b = state.bricks;
    // The first brick of the bottom row, at a pixel inside its right part. Level 1 has 3 rows, so
    // the bottom row is row 2, which is even and therefore red.
    int i = (b.rows-1)*BrickList.COLS, x = b.cellX(i)+b.brick_w-3, y = b.cellY(i)+1;
    assertEquals(ThreeDColor.red.getRGB(), pixel(x, y));
    aimAt(i);
    // Ticks until the score changes, at most 5 times.
    for (int n=0; n<5 && state.score == 0; n++) { engine.tick(); engine.getState(state); }
    assertFalse(b.alive[i]);
    assertEquals(10, state.score);
    assertEquals(10, state.hi_score);
    // The brick must be gone from the painted picture too, not only from alive.
    assertEquals(Screen.BACKGROUND, pixel(x, y));
  }

  @Test
  public void lostBallsCostLivesUntilGameOverThenAKeyGoesToTheTitle() {
    start();
    for (int lives=3; lives>0; lives--) {
      // A ball below VDIVIDER costs a life on the next tick, and serve puts it back on the paddle.
      state.ball.y = Screen.VDIVIDER+1; state.ball.dy = 3;
      engine.tick(); engine.getState(state);
      assertEquals(lives-1, state.lives);
    }
    assertEquals(2, state.state);
    // On game over any key goes back to the title.
    engine.keyPressed(0, Canvas.UP); engine.getState(state);
    assertEquals(0, state.state);
  }

  @Test
  public void clearingTheLastBrickStartsTheNextLevel() {
    start();
    // Clears the flag set when start laid out the first level.
    engine.levelStarted();
    BrickList b = state.bricks;
    // Only brick 0 is left, and count is set to match.
    for (int i=1; i<b.alive.length; i++) b.alive[i] = false;
    b.count = 1;
    aimAt(0);
    for (int n=0; n<10 && state.score == 0; n++) { engine.tick(); engine.getState(state); }
    assertTrue(engine.levelStarted());
    assertFalse(engine.levelStarted());
    // Level 2 has 2 + 2 = 4 rows of COLS bricks.
    assertEquals(4*BrickList.COLS, b.count);
  }

}
