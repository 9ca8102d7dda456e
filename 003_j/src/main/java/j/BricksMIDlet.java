/*
 * Builds the screen, engine and commands once, so a resumed MIDlet keeps its game. A loop thread
 * then ticks the engine, asks for a repaint and waits for it before sleeping one frame. destroyApp
 * clears running, which ends the loop at its next check.
 */
package j;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the brick game: the screen, the engine, and a thread that moves the game on and repaints
 * until the MIDlet ends.
 */
public class BricksMIDlet extends MIDlet implements Runnable, CommandListener {
  /**
   * 40 ms between frames, about 25 frames a second before tick and paint time are added.
   */
  private static final int FRAME_MS = 40;
  private Screen screen;
  private Engine engine;
  private Command exit, fps;
  /**
   * volatile so the loop thread sees the change made by destroyApp.
   */
  private volatile boolean running;

  public void startApp() {
    // startApp can run again after a pause; the null check keeps a second loop thread from
    // starting.
    if (screen == null) {
      screen = new Screen(); engine = new Engine(); screen.setEngine(engine);
      exit = new Command("Exit", Command.EXIT, 1); fps = new Command("FPS", Command.SCREEN, 2);
      screen.addCommand(exit); screen.addCommand(fps); screen.setCommandListener(this);
      running = true; new Thread(this).start();
    }
    Display.getDisplay(this).setCurrent(screen);
  }

  public void pauseApp() { }

  public void destroyApp(boolean unconditional) { running = false; }

  public void commandAction(Command c, Displayable d) {
    if (c == exit) { destroyApp(true); notifyDestroyed(); }
    else if (c == fps) { screen.setShowFPS(!screen.isShowFPS()); }
  }

  public void run() {
    while (running) {
      // serviceRepaints waits for the pending paint, so each frame is painted before the next
      // tick.
      engine.tick(); screen.repaint(); screen.serviceRepaints();
      // An interrupt ends the thread, as a cleared running flag does.
      try { Thread.sleep(FRAME_MS); } catch (InterruptedException e) { return; }
    }
  }
}
