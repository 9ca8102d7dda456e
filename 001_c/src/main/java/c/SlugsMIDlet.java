package c;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import s.EventClient;
import s.Frame;
import s.Item;
import s.Message;

public class SlugsMIDlet extends MIDlet implements Runnable, EventClient, CommandListener {

	private static final String SCREEN_CLASS = "ScreenClass";
	private static final String SERVER_IP = "ServerIP";

	private Screen screen;

	private StreamConnection conn;
	private DataInputStream in;
	private DataOutputStream out;

	private Command exit;
	private boolean done;


	// -- Slugs specific stuff

	// frame counting for keeping track of message ids
	private int frame_no;
	private Frame frame;


	/**
	 *  MIDlet methods
	 **/


	public void startApp() {

		exit = new Command("Exit", Command.EXIT, 1);

		String ip = getAppProperty(SERVER_IP);

		// connect to server
		try {
			// Port 8042 is fixed; only the host comes from the ServerIP application property.
			conn = (StreamConnection) Connector.open("socket://" + ip + ":" + 8042);
			in = new DataInputStream(conn.openInputStream());
			out = new DataOutputStream(conn.openOutputStream());
		}
		catch (IOException e) {
			closeConnection();
			System.out.println("*** could not connect to server: " + e);
			destroyApp(true);
			notifyDestroyed();
			return;
		}

		frame = new Frame(null, 0, 0);
		// Starts at -1 so the first status frame numbered 0 matches the expected frame_no+1.
		frame_no=-1;

		int playerId = 0;
		try {
			// sign-up message
			Message msg = new Message(-1, 0);
			msg.archive(out);
			System.out.println("sent sign-up msg");

			Message reply = Message.createFromStream(in);
			// type 1 is the sign-up acknowledgement
			if (reply.getType() != 1) {
				System.out.println("*** could not sign up: " + reply);
				destroyApp(true);
				notifyDestroyed();
				return;
			}
			playerId = reply.getBody()[0];
			System.out.println("received sign-up ack, id = " + playerId);
		}
		catch (IOException e) {
			System.out.println("*** could not sign up with server: " + e);
			destroyApp(true);
			notifyDestroyed();
			return;
		}

		// instantiate screen and pass to it an object for generating game
		// events
		try {
			String screenClass = getAppProperty(SCREEN_CLASS);
			// The concrete screen is chosen at runtime by the ScreenClass application property and
			// needs a public no-arg constructor.
			screen = (Screen) Class.forName(screenClass).newInstance();
		}
		catch (Exception e) {
			System.out.println("*** could not create screen: " + e);
			destroyApp(true);
			notifyDestroyed();
			return;
		}
		screen.initialize(this, playerId);
		screen.setCommandListener(this);
		screen.addCommand(exit);

		// start listening for status messages from server
		done = false;
		// The reader thread starts before the screen is displayed, so status updates may reach the
		// screen before its first paint.
		new Thread(this).start();

		Display.getDisplay(this).setCurrent(screen);
	}



	public void pauseApp() {
	}


	private void closeConnection() {

		try {
		if (in != null) in.close();
		if (out != null) out.close();
		if (conn != null) conn.close();
		}
		catch (IOException e) { System.out.println(e); }
	}


	public void destroyApp(boolean unconditional) {

		// Sends sign-off (type 5) before closing so the server can drop this player.
		System.out.println("MidpTestClient.destroyApp()");
		done = true;

		// sign-off message
		Message msg = new Message(-1, 5);
		// Send failures are ignored because the connection is being torn down anyway.
		try {
			if (out != null) msg.archive(out);
		}
		catch (IOException e) {}

		closeConnection();

		Display.getDisplay(this).setCurrent(null);
	}


	public void commandAction(Command c, Displayable d) {

		if (c == exit) {
			done = true;
			destroyApp(true);
			notifyDestroyed();
		}
	}


	/********************
	 *  run() callbacks  *
	 **********************/


	public void handleEvent(int type, int value) {

		Message msg;
		// Reading frame_no under the lock keeps it consistent with handleStatus, which runs on the
		// reader thread.
		synchronized (this) {
			msg = new Message(frame_no, type, value);
		}
		try {
			msg.archive(out);
		}
		catch (IOException e) {
			System.out.println("*** could not send message: " + msg);
		}
	}


	private void handleStatus(Message msg) {

		synchronized (this) {
			// check that ids match expected sequence (assumes that
			// ids are assigned sequentially) to make sure that there
			// was no loss or duplication of messages
			int new_no = msg.getFrameNumber();

			// A gap or repeat is only logged; the frame is still applied and the counter
			// resynchronizes to the received number.
			if (new_no != frame_no+1)
			{
				System.out.println("+++ message id sequence broken:");
				System.out.println("+++ expected " + (frame_no+1));
				System.out.println("+++ got      " + new_no);
				System.out.println();
			}

			// update status of items in frame
			frame.initFromIntegerArray(msg.getBody());

			// remember frame number
			frame_no = new_no;
		}

		// Screen updates happen outside the lock, so a concurrent handleEvent may send the new
		// frame number before drawing finishes.
		for (int i=0; i<frame.getItemCount(); i++)
		{
			Item item = frame.getItemAt(i);
			screen.update(item.getStatus(), item.getX(), item.getY());
		}
		screen.repaint();
	}



	private void handleError() {

		// error message from server, reply with sign-off message
		Message msg = new Message(frame_no, 5);
		try {
			msg.archive(out);
		}
		catch (IOException e) {}
	}



	private void handleUnknown(Message msg) {

		System.out.println("received unknown message: " + msg);
	}



	public void run() {

		while (!done) {
			Message msg;
			try {
				msg = Message.createFromStream(in);
			}
			catch (IOException e) {
				System.out.println("cant read message from stream");
				// A read error ends the loop: the connection is closed or broken.
				break;
			}

			switch (msg.getType()) {
		      // Type 3 carries a frame status, type 4 a server error.
		      case 3: handleStatus(msg);
				break;
			  case 4: handleError();
				break;
			  default: handleUnknown(msg);
			}
		}
	}

}
