package c;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest {

	@Test
	public void noServerEndsTheMIDletCleanly() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			Headless.main(new String[] { "--propertiesjad", "slugs.jad", "c.SlugsMIDlet" });
		} finally {
			System.setOut(stdout);
		}
		String printed = log.toString();
		assertTrue(printed, printed.contains("*** could not connect to server"));
		assertTrue(printed, printed.contains("notifyDestroyed"));
		assertFalse(printed, printed.contains("Error starting MIDlet"));
	}

}
