package s;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A protocol message: frame number, type and a body of ints, written as ints in that order with
 * the body's length before it.
 *
 * Types: 0 sign-up, 1 sign-up acknowledgement (player id in body[0]), 2 user action (action code),
 * 3 status (the items of a frame), 4 error, 5 sign-off.
 */
public class Message {

	private int frame, type;
	private int[] body;


	public Message(int frame, int type, int[] body)
	{
		this.frame = frame;
		this.type = type;
		this.body = body;
	}

	public Message(int frame, int type)
	{
		// An empty body is written as length 0, so a sign-up takes 12 bytes.
		this(frame, type, new int[0]);
	}

	public Message(int frame, int type, int value)
	{
		this(frame, type, new int[] { value });
	}


	public void archive(DataOutputStream out) throws IOException
	{
		// one message at a time on a stream that several threads write to
		synchronized (out) {
			out.writeInt(frame);
			out.writeInt(type);
			// The length goes first so that createFromStream knows how many ints to read.
			out.writeInt(body.length);
			for (int i=0; i<body.length; i++)
				out.writeInt(body[i]);
			// Flushes so the message leaves now rather than waiting in a buffer.
			out.flush();
		}
	}


	public static Message createFromStream(DataInputStream in) throws IOException
	{
		int frame = in.readInt();
		int type = in.readInt();
		// A negative length throws NegativeArraySizeException. A stream that ends mid-message
		// throws EOFException.
		int[] body = new int[in.readInt()];
		for (int i=0; i<body.length; i++)
			body[i] = in.readInt();
		return new Message(frame, type, body);
	}

	public int getType() { return type; }

	public int getFrameNumber() { return frame; }

	/**
	 * Returns the stored array itself, so writes to it change the message.
	 */
	public int[] getBody() { return body; }


	public String toString()
	{
		StringBuffer sb = new StringBuffer("Message(frame " + frame + ", type " + type + ", body [");
		for (int i=0; i<body.length; i++)
			sb.append(i > 0 ? ", " : "").append(body[i]);
		return sb.append("])").toString();
	}

}
