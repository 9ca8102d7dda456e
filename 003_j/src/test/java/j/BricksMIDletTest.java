/*
 * Starts the brick MIDlet in the headless emulator and checks that the FPS command turns on the
 * frame counter. The counter is found as white pixels in the top-left 40 by 20 corner of a full
 * paint.
 */
package j;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class BricksMIDletTest {

  // white pixels in the corner where the frame counter goes
  private static int counterPixels(DisplayAccess display, Displayable screen) {
    // Paints the current displayable into a fresh image, so only what is drawn now is counted.
    Image img = Image.createImage(screen.getWidth(), screen.getHeight());
    display.paint(img.getGraphics());
    int[] rgb = new int[40*20];
    img.getRGB(rgb, 0, 40, 0, 0, 40, 20);
    int n = 0;
    // Alpha is masked off before the comparison with white.
    for (int i=0; i<rgb.length; i++) if ((rgb[i] & 0xffffff) == 0xffffff) n++;
    return n;
  }

  @Test(timeout = 20000)
  public void frameCounterCommandShowsTheCounter() throws Exception {
    Headless.main(new String[] { "--propertiesjad", "bricks.jad", "j.BricksMIDlet" });
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    Displayable screen;
    while ((screen = display.getCurrent()) == null) Thread.sleep(10);
    // With the counter off at start, the corner must hold no white.
    assertEquals(0, counterPixels(display, screen));

    Vector commands = display.getCurrentUI().getCommandsUI();
    for (int i=0; i<commands.size(); i++) {
      Command c = ((CommandUI) commands.elementAt(i)).getCommand();
      // The command is found by its label, so its place in the command list does not matter.
      if (c.getLabel().equals("FPS")) display.commandAction(c, screen);
    }
    assertEquals(true, counterPixels(display, screen) > 0);
  }

}
