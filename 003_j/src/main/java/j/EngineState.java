package j;

/**
 * What the screen draws, filled in place by Engine.getState.
 */
public class EngineState {
  // 0: title, 1: running, 2: game over
  public int state, score, hi_score, lives;
  /**
   * These are the engine's own objects, not copies, so changing them changes the game.
   */
  public BrickList bricks;
  public Ball ball;
  public Paddle paddle;
}
