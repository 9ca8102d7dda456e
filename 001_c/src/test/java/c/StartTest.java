/*
 * Checks how the client starts and ends with no server, with a refused sign-up, with a screen
 * class that cannot be found, and when the server closes the socket. Output to System.out is
 * captured for each test and searched for the emulator's and client's messages. signUp plays the
 * server's side of the sign-up and returns the open socket for further checks.
 */
package c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

import s.Message;

/** The client's start and its end when the server fails it; the test plays the server. */
public class StartTest {

	private PrintStream stdout = System.out;
	private ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void capture() { System.setOut(new PrintStream(log, true)); }

	@After
	public void release() { System.setOut(stdout); }

	private static void start(String jad) {
		Headless.main(new String[] { "--propertiesjad", jad, "c.SlugsMIDlet" });
	}

	/** Starts the client with the settings in jad and answers its sign-up with reply. */
	private static Socket signUp(final String jad, Message reply) throws Exception {
		// The port is bound before the client thread starts, so its connect finds it open.
		ServerSocket server = new ServerSocket(8042);
		Thread client = new Thread() {
			public void run() { StartTest.start(jad); }
		};
		client.start();
		Socket socket = server.accept();
		// Closed after the one connection, so the next test can bind port 8042 again.
		server.close();
		assertEquals(0, Message.createFromStream(new DataInputStream(socket.getInputStream())).getType());
		reply.archive(new DataOutputStream(socket.getOutputStream()));
		client.join();
		return socket;
	}

	private void assertEnded() {
		String printed = log.toString();
		// The MIDlet must end through notifyDestroyed, not through a start failure that the
		// emulator reports.
		assertTrue(printed, printed.contains("notifyDestroyed"));
		assertFalse(printed, printed.contains("Error starting MIDlet"));
	}

	private void assertSignedOffAndEnded(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		assertEquals(5, Message.createFromStream(in).getType());
		// read returns -1 only once the client has closed its end after signing off.
		assertEquals(-1, in.read());
		assertEnded();
	}

	@Test
	public void noServerEndsTheMIDletCleanly() throws Exception {
		start("slugs.jad");
		// With nothing listening on the port, the client must print this and still end.
		assertTrue(log.toString(), log.toString().contains("*** could not connect to server"));
		assertEnded();
	}

	@Test(timeout = 20000)
	public void refusedSignUpEndsTheMIDletCleanly() throws Exception {
		// Frame -1 and type 4: an error in place of an acknowledgement.
		assertSignedOffAndEnded(signUp("slugs.jad", new Message(-1, 4)));
	}

	@Test(timeout = 20000)
	public void unknownScreenClassEndsTheMIDletCleanly() throws Exception {
		FileWriter jad = new FileWriter("target/noscreen.jad");
		// A jad whose ScreenClass names a class that does not exist, with the server address set
		// to this host.
		jad.write("MIDlet-1: Slugs, , c.SlugsMIDlet\nScreenClass: c.NoScreen\nServerIP: 127.0.0.1\n");
		jad.close();
		// The sign-up is acknowledged with id 1, so the failure can come only from the screen
		// class.
		assertSignedOffAndEnded(signUp("target/noscreen.jad", new Message(-1, 1, 1)));
	}

	@Test(timeout = 20000)
	public void closedConnectionEndsTheReader() throws Exception {
		signUp("slugs.jad", new Message(-1, 1, 1)).close();
		// Gives the client's reader time to meet the closed stream.
		Thread.sleep(500);
		String printed = log.toString();
		// The first and last index match only if the message appears once, so the reader must stop
		// after its first failed read; the next line checks that it appears at all.
		assertEquals(printed.indexOf("cant read message"), printed.lastIndexOf("cant read message"));
		assertTrue(printed.indexOf("cant read message") >= 0);
	}

}
