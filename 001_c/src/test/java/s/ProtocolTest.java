/*
 * Round-trips messages through a byte stream, and checks that a status body becomes frame items in
 * their order.
 */
package s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class ProtocolTest {

	@Test
	public void archivedMessageReadsBackWhole() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Two messages back to back: each read must stop at the body length written before the
		// body.
		new Message(7, 3, new int[] { 5, 1, 2, 0x101, 3, 4 }).archive(out);
		// An empty body is written as length 0.
		new Message(-1, 0).archive(out);

		// The first read consumes exactly one message, so the second read starts at the sign-up.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		Message status = Message.createFromStream(in);
		assertEquals(7, status.getFrameNumber());
		assertEquals(3, status.getType());
		assertArrayEquals(new int[] { 5, 1, 2, 0x101, 3, 4 }, status.getBody());
		Message signUp = Message.createFromStream(in);
		assertEquals(-1, signUp.getFrameNumber());
		assertEquals(0, signUp.getBody().length);
	}

	@Test
	public void frameFromStatusBodyKeepsItemOrder() {
		// A null array with count 0 works, because the constructor reads no element.
		Frame frame = new Frame(null, 0, 0);
		frame.initFromIntegerArray(new int[] { 14, 30, 20, 0x101, 3, 4 });
		// The second call replaces the items of the first rather than adding to them: six ints
		// give two items.
		frame.initFromIntegerArray(new int[] { 5, 1, 2, 0x101, 3, 4 });

		assertEquals(2, frame.getItemCount());
		assertEquals(5, frame.getItemAt(0).getStatus());
		assertEquals(1, frame.getItemAt(0).getX());
		assertEquals(2, frame.getItemAt(0).getY());
		assertEquals(0x101, frame.getItemAt(1).getStatus());
		assertEquals(4, frame.getItemAt(1).getY());
	}

}
