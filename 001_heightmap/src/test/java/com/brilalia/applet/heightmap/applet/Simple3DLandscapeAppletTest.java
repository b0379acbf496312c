/*
 * Drives Simple3DLandscapeApplet through AppletWindow, which hosts it with sample images and
 * default parameters, and checks its canvas: the background built from the channel parameters, the
 * init error for a missing parameter, key movement undone by Space, and the F1 help overlay.
 */
package com.brilalia.applet.heightmap.applet;

import static com.brilalia.applet.heightmap.AppletWindow.landscape;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilalia.applet.heightmap.AppletWindow;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class Simple3DLandscapeAppletTest {

	private static final String APPLET = Simple3DLandscapeApplet.class.getName();

	@Test
	void drawsTheLandscapeOverTheBackgroundWithChannelsWrappedAndClamped() throws Exception {
		// Red 300 is expected back as 44 (300 − 256) and green −5 as 0, with blue at its default
		// 70; the pixel at (2,2) is taken as background.
		try (AppletWindow window = AppletWindow.start(APPLET, "bgColorRedChannel=300", "bgColorGreenChannel=-5")) {
			BufferedImage frame = window.capture();
			Color background = new Color(44, 0, 70);
			assertEquals(background, new Color(frame.getRGB(2, 2)));
			assertTrue(landscape(frame, background)[0] > 20000);
		}
	}

	@Test
	void fallsBackToGreyWhenAChannelIsNotANumber() throws Exception {
		// One channel that is not a number sets all three to 50, not just blue.
		try (AppletWindow window = AppletWindow.start(APPLET, "bgColorBlueChannel=blue")) {
			BufferedImage frame = window.capture();
			assertEquals(new Color(50, 50, 50), new Color(frame.getRGB(2, 2)));
		}
	}

	@Test
	void namesAMissingParameter() throws Exception {
		try (AppletWindow window = AppletWindow.start(APPLET, "texture")) {
			window.assertInitError("Applet initialization error:\nCannot load parameter: texture");
		}
	}

	/**
	 * Each key moves the view the way its help label says while it is held.
	 */
	@Test
	void keysMoveTheViewWhileHeldAndSpaceResetsIt() throws Exception {
		// Each row is key code, index into landscape's measures (0 count, 1 mean x, 2 horizon row,
		// 3 water pixels) and sign; e.g. Up must raise the water count by over 100, Page Up lift
		// the horizon by over 2 rows.
		int[][] keys = { { KeyEvent.VK_UP, 3, 1 }, { KeyEvent.VK_DOWN, 3, -1 }, { KeyEvent.VK_LEFT, 1, 1 },
				{ KeyEvent.VK_RIGHT, 1, -1 }, { KeyEvent.VK_PAGE_UP, 2, -1 }, { KeyEvent.VK_PAGE_DOWN, 0, -1 },
				{ KeyEvent.VK_END, 1, -1 }, { KeyEvent.VK_HOME, 1, 1 }, { KeyEvent.VK_INSERT, 2, -1 },
				{ KeyEvent.VK_DELETE, 2, 1 } };
		try (AppletWindow window = AppletWindow.start(APPLET)) {
			window.assertKeysMoveTheViewAndSpaceResetsIt(keys);
		}
	}

	/**
	 * Each of the 18 help lines, 16 keys and 2 clicks, changes its band of the key column.
	 */
	@Test
	void f1ShowsTheHelpOverTheLandscapeAndF1HidesIt() throws Exception {
		try (AppletWindow window = AppletWindow.start(APPLET)) {
			BufferedImage plain = window.capture();
			window.hold(KeyEvent.VK_F1, 50);
			BufferedImage help = window.capture();
			window.hold(KeyEvent.VK_F1, 50);
			BufferedImage hidden = window.capture();
			for (int line = 1; line <= 18; line++) {
				assertTrue(changed(plain, help, 22 * line - 14, 22 * line + 1) > 20, "help line " + line);
			}
			// The second F1 toggles the overlay off, so no checked pixel may differ.
			assertEquals(0, changed(plain, hidden, 0, plain.getHeight() - 1));
		}
	}

	/**
	 * Counts pixels that differ in columns 20 to 119, where the key column is drawn, between rows
	 * top and bottom inclusive.
	 */
	private static int changed(BufferedImage before, BufferedImage after, int top, int bottom) {
		int changed = 0;
		for (int y = top; y <= bottom; y++) {
			for (int x = 20; x < 120; x++) {
				changed += before.getRGB(x, y) != after.getRGB(x, y) ? 1 : 0;
			}
		}
		return changed;
	}
}
