package j;

import javax.microedition.lcdui.Canvas;

/**
 * The rules of the brick game. FIRE on the title starts a game; LEFT and RIGHT held move the
 * paddle; the ball bounces off the side and top walls, the paddle and the bricks; a ball past the
 * paddle costs a life, and a key on the game-over screen goes back to the title.
 */
public class Engine {
  private static final int LIVES = 3, BRICK_SCORE = 10, PADDLE_STEP = 4;
  // 0: title, 1: running, 2: game over
  private int state, score, hi_score, lives, level;
  // the game action of the held direction key, 0 for none
  private int held;
  private boolean level_started;
  private BrickList bricks;
  private Ball ball;
  private Paddle paddle;

  public Engine() {
    bricks = new BrickList(); ball = new Ball(); paddle = new Paddle();
    bricks.layout(1);
  }

  /**
   * Keys come on the UI thread and ticks on the game thread, so both are synchronized on the
   * engine.
   */
  public synchronized void keyPressed(int key, int gameAction) {
    if (state == 0) {
      if (gameAction == Canvas.FIRE) {
        // A new game resets the score but keeps hi_score.
        score = 0; lives = LIVES; level = 1; state = 1; startLevel();
      }
    }
    else if (state == 2) { state = 0; bricks.layout(1); }
    else if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) held = gameAction;
  }

  public synchronized void keyReleased(int key, int gameAction) {
    // Releasing a key other than the held one leaves the held key in place.
    if (gameAction == held) held = 0;
  }

  public synchronized void getState(EngineState s) {
    s.state = state; s.score = score; s.hi_score = hi_score; s.lives = lives;
    s.bricks = bricks; s.ball = ball; s.paddle = paddle;
  }

  /** True once after a level has been laid out. */
  public synchronized boolean levelStarted() {
    // Reading clears the flag, so each new level is reported once.
    boolean b = level_started; level_started = false; return b;
  }

  private void startLevel() {
    bricks.layout(level); level_started = true; serve();
  }

  // the paddle in the middle and the ball on it, going up
  private void serve() {
    paddle.x = (Screen.width-paddle.width)/2;
    // The ball starts on the paddle, moving 2 right and 3 up per frame.
    ball.x = Screen.width/2; ball.y = paddle.y-Ball.RADIUS; ball.dx = 2; ball.dy = -3;
  }

  /** Moves the game on by one frame. */
  public synchronized void tick() {
    // Only a running game moves; the title and game over just wait for keys.
    if (state != 1) return;
    paddle.move(held == Canvas.LEFT ? -PADDLE_STEP : held == Canvas.RIGHT ? PADDLE_STEP : 0);
    ball.x += ball.dx; ball.y += ball.dy;
    // abs rather than a negation, so a ball still past the wall on the next frame isn't turned
    // back out.
    if (ball.x-Ball.RADIUS < 0) ball.dx = Math.abs(ball.dx);
    if (ball.x+Ball.RADIUS > Screen.width) ball.dx = -Math.abs(ball.dx);
    if (ball.y-Ball.RADIUS < 0) ball.dy = Math.abs(ball.dy);
    // the paddle turns the ball up, more to a side the further from its middle it is met
    if (ball.dy > 0 && ball.y+Ball.RADIUS >= paddle.y && ball.y+Ball.RADIUS < paddle.y+Paddle.HEIGHT+ball.dy
        && ball.x+Ball.RADIUS >= paddle.x && ball.x-Ball.RADIUS <= paddle.x+paddle.width) {
      // dx runs from -4 to 4. For example, a 48-wide paddle met 24 right of its middle gives
      // 24*8/48 = 4, and integer division rounds small offsets to 0.
      ball.dy = -ball.dy; ball.dx = ((ball.x-(paddle.x+(paddle.width/2)))*8)/paddle.width;
    }
    if (bricks.hit(ball)) {
      score += BRICK_SCORE; hi_score = Math.max(hi_score, score);
      // Clearing the last brick lays out the next level with one more row and serves again.
      if (bricks.count == 0) { level++; startLevel(); }
    }
    if (ball.y-Ball.RADIUS > Screen.VDIVIDER) {
      lives--;
      // At game over the ball is not served again.
      if (lives == 0) state = 2; else serve();
    }
  }
}
