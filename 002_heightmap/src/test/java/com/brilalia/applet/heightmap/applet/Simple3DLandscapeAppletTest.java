/*
 * Exercises Simple3DLandscapeApplet through AppletWindow and the dialogs it opens: key movement,
 * click-switched drawing modes, PNG export with an optional transparent background, upload to a
 * local GalleryServer with or without the imname cookie, heightmap and texture loading from a
 * typed URL, and picking the background colour. Each action is a held key or a click on the
 * canvas; the private helpers then wait for each dialog in turn and answer it on the event thread,
 * so the order of dialogs they expect is itself part of what is tested.
 */
package com.brilalia.applet.heightmap.applet;

import static com.brilalia.applet.heightmap.AppletWindow.BACKGROUND;
import static com.brilalia.applet.heightmap.AppletWindow.answer;
import static com.brilalia.applet.heightmap.AppletWindow.dialog;
import static com.brilalia.applet.heightmap.AppletWindow.find;
import static com.brilalia.applet.heightmap.AppletWindow.landscape;
import static com.brilalia.applet.heightmap.AppletWindow.message;
import static com.brilalia.applet.heightmap.AppletWindow.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilalia.applet.heightmap.AppletWindow;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GalleryServer;

class Simple3DLandscapeAppletTest {

	private static final String APPLET = Simple3DLandscapeApplet.class.getName();

	/**
	 * JUnit makes a fresh folder for each test, holding exported files, the gallery and the images
	 * fed to H and T.
	 */
	@TempDir
	Path folder;

	@Test
	void namesAMissingParameter() throws Exception {
		// Leaving out the blue channel must name it in the init error; assertInitError then closes
		// the dialog and waits for the canvas.
		try (AppletWindow window = AppletWindow.start(APPLET, "bgColorBlueChannel")) {
			window.assertInitError("Applet initialization error:\nCannot load parameter: bgColorBlueChannel");
		}
	}

	/**
	 * As in 001's test, with 002's keys: Home and End turn as their help labels say.
	 */
	@Test
	void keysMoveTheViewWhileHeldAndSpaceResetsIt() throws Exception {
		// Rows are { key code, measure, sign } as in 001; Plus and Minus change the water count,
		// while Home, End and the arrows move the mean x or the horizon.
		int[][] keys = { { KeyEvent.VK_PLUS, 3, 1 }, { KeyEvent.VK_MINUS, 3, -1 }, { KeyEvent.VK_HOME, 1, 1 },
				{ KeyEvent.VK_END, 1, -1 }, { KeyEvent.VK_PAGE_UP, 2, -1 }, { KeyEvent.VK_PAGE_DOWN, 0, -1 },
				{ KeyEvent.VK_LEFT, 1, -1 }, { KeyEvent.VK_RIGHT, 1, 1 }, { KeyEvent.VK_UP, 2, -1 },
				{ KeyEvent.VK_DOWN, 2, 1 } };
		try (AppletWindow window = AppletWindow.start(APPLET)) {
			window.assertKeysMoveTheViewAndSpaceResetsIt(keys);
		}
	}

	/**
	 * Left clicks: solid, then a mesh and lines that let the background through, then solid again.
	 * Right click: green by height, then the texture again.
	 */
	@Test
	void clicksChangeHowTheLandscapeIsDrawn() throws Exception {
		try (AppletWindow window = AppletWindow.start(APPLET)) {
			BufferedImage solid = window.capture();
			// covered[i] is the pixel count after left click i + 1: mesh, lines, then solid again.
			double[] covered = new double[3];
			for (int i = 0; i < 3; i++) {
				window.click(InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
				covered[i] = landscape(window.capture(), BACKGROUND)[0];
			}
			window.click(InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
			BufferedImage gradient = window.capture();
			window.click(InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
			BufferedImage texture = window.capture();
			double solidCovered = landscape(solid, BACKGROUND)[0];
			// A mesh must cover under 90% of the solid count, lines less still, and the third
			// click must give back exactly the solid count.
			assertTrue(covered[0] < solidCovered * 0.9, "mesh");
			assertTrue(covered[1] < covered[0], "lines");
			assertEquals(solidCovered, covered[2]);
			// (320, 470) lies near the bottom middle of the 640×480 frame and is taken as ground;
			// in green-by-height mode it must have no red or blue.
			Color ground = new Color(gradient.getRGB(320, 470));
			assertEquals(0, ground.getRed() + ground.getBlue());
			assertTrue(ground.getGreen() > 40);
			assertEquals(solid.getRGB(320, 470), texture.getRGB(320, 470));
		}
	}

	/**
	 * A blue channel of 255 is cleared as 255/256 and reads back as 254: still background.
	 */
	@Test
	void exportsTheFrameAsPngWithTheBackgroundTransparentOnRequest() throws Exception {
		try (AppletWindow window = AppletWindow.start(APPLET, "bgColorBlueChannel=255")) {
			BufferedImage shown = window.capture();
			// A name without .png gets the extension added; the third export cancels the save
			// dialog, so only two files may appear.
			export(window, "Yes", new File(folder.toFile(), "transparent"));
			export(window, "No", new File(folder.toFile(), "opaque.png"));
			export(window, "No", null);
			BufferedImage transparent = ImageIO.read(folder.resolve("transparent.png").toFile());
			BufferedImage opaque = ImageIO.read(folder.resolve("opaque.png").toFile());
			assertEquals(List.of("opaque.png", "transparent.png"), files(folder));
			assertEquals(shown.getWidth(), transparent.getWidth());
			assertEquals(shown.getHeight(), transparent.getHeight());
			// Alpha 0 at the corner means the background became transparent, while the ground
			// pixel keeps its shown colour.
			assertEquals(0, transparent.getRGB(2, 2) >>> 24);
			assertEquals(shown.getRGB(320, 470), transparent.getRGB(320, 470));
			assertEquals(shown.getRGB(2, 2), opaque.getRGB(2, 2));
		}
	}

	/** Answers the export's two dialogs; no file is the save dialog's Cancel. */
	private static void export(AppletWindow window, String transparent, File file) throws Exception {
		// X opens an option dialog about transparency, answered by button text, then the save
		// dialog, whose chooser is driven directly rather than through its buttons.
		window.hold(KeyEvent.VK_X, 300);
		press(dialog(), transparent);
		JDialog save = dialog();
		JFileChooser chooser = find(save, JFileChooser.class, c -> true);
		answer(save, () -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/**
	 * With the imname cookie the gallery gets <seconds>_imgrid_Alice.png; without it the name
	 * asked for is used, and Cancel there leaves the name out.
	 */
	@Test
	void savesTheFrameInTheServerGallery() throws Exception {
		int port;
		// Binding port 0 and closing the socket gets a free port for the gallery server to take.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path gallery = folder.resolve("gallery");
		GalleryServer.main(new String[] { String.valueOf(port), gallery.toString() });
		String upload = "uploadCGI=http://localhost:" + port + "/upload";

		BufferedImage shown;
		// Two cookies check that imname is picked out from among others; with it no name is asked,
		// so upload gets null.
		try (AppletWindow window = AppletWindow.start(APPLET, upload, "--cookie=theme=dark", "--cookie=imname=Alice")) {
			shown = window.capture();
			upload(window, null);
		}
		try (AppletWindow window = AppletWindow.start(APPLET, upload)) {
			upload(window, "Bob");
			upload(window, "");
		}
		List<String> names = files(gallery);
		assertEquals(3, names.size(), names.toString());
		// Names are digits then _imgrid with _Alice, _Bob or nothing, the last from cancelling the
		// name dialog.
		for (String pattern : List.of("\\d+_imgrid.png", "\\d+_imgrid_Alice.png", "\\d+_imgrid_Bob.png")) {
			assertTrue(names.stream().anyMatch(name -> name.matches(pattern)), names + " has no " + pattern);
		}
		String alice = names.stream().filter(name -> name.endsWith("_Alice.png")).findFirst().get();
		// The uploaded file must hold the frame that was on screen.
		assertEquals(shown.getRGB(320, 470), ImageIO.read(gallery.resolve(alice).toFile()).getRGB(320, 470));
	}

	/** Answers the upload's dialogs: opaque, then the name if asked ("" is Cancel). */
	private static void upload(AppletWindow window, String name) throws Exception {
		// C starts the upload: the transparency dialog is answered No, then the name dialog if one
		// is expected, then the status message.
		window.hold(KeyEvent.VK_C, 300);
		press(dialog(), "No");
		if (name != null) {
			JDialog ask = dialog();
			if (name.isEmpty()) {
				press(ask, "Cancel");
			} else {
				type(ask, name);
				press(ask, "OK");
			}
		}
		JDialog status = dialog();
		assertEquals("Image successfuly uploaded to the server", message(status));
		press(status, "OK");
	}

	/**
	 * H and T take a typed URL; a bad one shows an error and keeps the landscape, and so do Cancel
	 * and an empty answer.
	 */
	@Test
	void replacesTheHeightmapAndTextureFromATypedUrl() throws Exception {
		// A 300×200 grey ramp running from 0 at the left to 255 at x = 299 (x·255/299, e.g. x =
		// 150 gives 127) serves as both heightmap and grey texture.
		BufferedImage ramp = new BufferedImage(300, 200, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				ramp.getRaster().setSample(x, y, 0, x * 255 / 299);
			}
		}
		File rampFile = folder.resolve("ramp.png").toFile();
		ImageIO.write(ramp, "png", rampFile);
		// A .png holding text passes the scheme check but fails to read as an image.
		File notAnImage = Files.writeString(folder.resolve("notes.png"), "not an image").toFile();

		try (AppletWindow window = AppletWindow.start(APPLET)) {
			BufferedImage first = window.capture();
			assertEquals("Cannot load heightmap image due to problem below:\nNot an image: " + notAnImage.toURI(),
					change(window, KeyEvent.VK_H, notAnImage.toURI().toString()));
			// The space makes the URI invalid; index 3 is that space in "bad url".
			assertEquals("Cannot load texture image due to invalid URL:\nIllegal character in path at index 3: bad url",
					change(window, KeyEvent.VK_T, "bad url"));
			// An empty answer and Cancel show no error, and after all four attempts the landscape
			// must measure as before.
			assertEquals(null, change(window, KeyEvent.VK_T, ""));
			assertEquals(null, change(window, KeyEvent.VK_H, null));
			assertArrayEquals(landscape(first, BACKGROUND), landscape(window.capture(), BACKGROUND), 0.01);

			assertEquals(null, change(window, KeyEvent.VK_H, rampFile.toURI().toString()));
			double[] rampLandscape = landscape(window.capture(), BACKGROUND);
			assertEquals(null, change(window, KeyEvent.VK_T, rampFile.toURI().toString()));
			BufferedImage greyTexture = window.capture();
			// The ramp heightmap must cover under half the pixels of the sample one.
			assertTrue(rampLandscape[0] < landscape(first, BACKGROUND)[0] / 2);
			// With the ramp as texture, every non-background pixel must be a grey with equal
			// channels.
			for (int pixel : greyTexture.getRGB(0, 0, 640, 480, null, 0, 640)) {
				Color colour = new Color(pixel);
				assertTrue(colour.equals(BACKGROUND) || colour.getRed() == colour.getGreen() && colour.getGreen() == colour.getBlue(),
						colour.toString());
			}
		}
	}

	/** Answers the URL dialog (null is Cancel) and returns the error shown, or null. */
	private static String change(AppletWindow window, int key, String url) throws Exception {
		// After the URL dialog is answered, a one-second wait lets the load finish; any dialog
		// still showing is then taken as its error and closed.
		window.hold(key, 300);
		JDialog ask = dialog();
		if (url == null) {
			press(ask, "Cancel");
		} else {
			type(ask, url);
			press(ask, "OK");
		}
		Thread.sleep(1000);
		for (Window shown : Window.getWindows()) {
			if (shown instanceof JDialog && shown.isShowing()) {
				String error = message((JDialog) shown);
				press((JDialog) shown, "OK");
				return error;
			}
		}
		return null;
	}

	@Test
	void changesTheBackgroundColourAndCancelKeepsIt() throws Exception {
		try (AppletWindow window = AppletWindow.start(APPLET)) {
			chooseBackground(window, new Color(200, 160, 0), "OK");
			BufferedImage chosen = window.capture();
			chooseBackground(window, Color.RED, "Cancel");
			BufferedImage kept = window.capture();
			// The chosen (200,160,0) is expected back as (199,159,0), each non-zero channel one
			// lower, like blue 255 read as 254 above.
			assertEquals(new Color(199, 159, 0), new Color(chosen.getRGB(2, 2)));
			assertEquals(chosen.getRGB(2, 2), kept.getRGB(2, 2));
		}
	}

	private static void chooseBackground(AppletWindow window, Color colour, String button) throws Exception {
		window.hold(KeyEvent.VK_B, 300);
		JDialog dialog = dialog();
		JColorChooser chooser = find(dialog, JColorChooser.class, c -> true);
		// setColor runs on the event thread, as Swing components require.
		EventQueue.invokeAndWait(() -> chooser.setColor(colour));
		press(dialog, button);
	}

	private static void type(JDialog dialog, String text) throws Exception {
		// The first text field found in the dialog takes the text, set on the event thread.
		EventQueue.invokeAndWait(() -> find(dialog, JTextField.class, field -> true).setText(text));
	}

	private static List<String> files(Path folder) throws Exception {
		// The try closes the Files.list stream; only .png names are kept, sorted so that lists
		// compare in order.
		try (var list = Files.list(folder)) {
			return list.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(".png")).sorted()
					.collect(Collectors.toList());
		}
	}
}
