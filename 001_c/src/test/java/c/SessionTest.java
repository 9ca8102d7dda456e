/*
 * Runs a whole client session against the test acting as server. It checks the sign-up message and
 * answers it with an acknowledgement and a status frame. It then checks that a DOWN key becomes a
 * user action for frame 0, that an error message is answered with a sign-off, that the frame's
 * player is painted, and that the Exit command sends another sign-off.
 */
package c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import s.Message;

/**
 * A whole session: the test plays the server on port 8042, and the client runs as Headless
 * starts it.
 */
public class SessionTest {

	@Test(timeout = 20000)
	public void signUpStatusKeyErrorAndExit() throws Exception {
		// The port is bound before the client thread starts, so the client's connect finds it
		// open.
		ServerSocket server = new ServerSocket(8042);
		// Headless.main runs on its own thread so the test can accept and answer the client while
		// it starts; join later waits for that call to return.
		Thread client = new Thread() {
			public void run() {
				Headless.main(new String[] { "--propertiesjad", "slugs.jad", "c.SlugsMIDlet" });
			}
		};
		client.start();
		Socket socket = server.accept();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());

		assertEquals(0, Message.createFromStream(in).getType());
		// The acknowledgement has frame -1 and player id 1 in the body.
		new Message(-1, 1, 1).archive(out);
		// level size, lives of player 1, player 1 at (4, 5)
		new Message(0, 3, new int[] { 14, 30, 20, 13, 3, 1, 0x101, 4, 5 }).archive(out);
		client.join();

		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Canvas screen;
		// The current displayable can still be null just after start, so the test polls until the
		// client's canvas is shown.
		while ((screen = (Canvas) display.getCurrent()) == null)
			Thread.sleep(10);
		display.keyPressed(screen.getKeyCode(Canvas.DOWN));
		Message action = Message.createFromStream(in);
		assertEquals(2, action.getType());
		// The action is expected with frame number 0, the number of the status frame sent, and a
		// body holding action code 3.
		assertEquals(0, action.getFrameNumber());
		assertArrayEquals(new int[] { 3 }, action.getBody());

		// Type 4 is the error message, sent with an empty body.
		new Message(1, 4).archive(out);
		assertEquals("sign-off after an error", 5, Message.createFromStream(in).getType());

		// the frame reached the screen: player 1's image in the column of its cell
		Image img = Image.createImage(screen.getWidth(), screen.getHeight());
		// Paints twice; as the screen tests note, the first paint shows the title, so only the
		// second shows the grid.
		display.paint(img.getGraphics());
		display.paint(img.getGraphics());
		int[] column = new int[screen.getHeight()];
		// The 30-cell grid of 5-pixel cells is centred, so its left edge is (width - 150)/2 and
		// cell 4 starts 20 pixels further right; a 176-pixel-wide screen gives 13 + 20 = 33.
		img.getRGB(column, 0, 1, (screen.getWidth() - 30*5)/2 + 4*5, 0, 1, column.length);
		boolean player = false;
		for (int y=0; y<column.length; y++)
			player |= (column[y] & 0xffffff) == 0xf8f098;
		assertTrue(player);

		Vector commands = display.getCurrentUI().getCommandsUI();
		assertEquals("Exit", ((CommandUI) commands.elementAt(0)).getCommand().getLabel());
		display.commandAction(((CommandUI) commands.elementAt(0)).getCommand(), screen);
		Message signOff = Message.createFromStream(in);
		assertEquals(5, signOff.getType());
		socket.close();
		server.close();
	}

}
