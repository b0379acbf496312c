/*
 * Checks that Embedded3DLandscapeApplet, with no native files packaged, still draws the landscape
 * and prints its environment and the classpath failure to standard output.
 */
package com.brilalia.applet.heightmap.applet;

import static com.brilalia.applet.heightmap.AppletWindow.BACKGROUND;
import static com.brilalia.applet.heightmap.AppletWindow.landscape;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilalia.applet.heightmap.AppletWindow;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class Embedded3DLandscapeAppletTest {

	/**
	 * No native files are packaged, so it reports that, prints its environment, and draws as the
	 * Simple applet does.
	 */
	@Test
	void reportsTheMissingNativeFilesAndStartsAsTheSimpleApplet() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush so each printed line reaches the buffer; the finally
		// puts the real stream back even when the applet fails to start.
		System.setOut(new PrintStream(printed, true));
		try (AppletWindow window = AppletWindow.start(Embedded3DLandscapeApplet.class.getName())) {
			assertTrue(landscape(window.capture(), BACKGROUND)[0] > 20000);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("OS Name: " + System.getProperty("os.name")), text);
		assertTrue(text.contains("Failed to add files to classpath"), text);
		assertTrue(text.contains("CLASSPATH : "), text);
	}
}
