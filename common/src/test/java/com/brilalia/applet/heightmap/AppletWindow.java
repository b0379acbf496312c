package com.brilalia.applet.heightmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.media.opengl.GLCanvas;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import stubs.AppletHost;

/**
 * Starts an applet in the host stand-in as the README does, with the sample images, and works its
 * window as a user would: keys and clicks on the canvas, answers to dialogs, what the canvas shows.
 */
public class AppletWindow implements AutoCloseable {

	public static final Color BACKGROUND = new Color(30, 40, 70);
	public static final String SAMPLES = Path.of("../stubs/samples").toAbsolutePath().normalize().toUri().toString();

	private final Frame frame;

	private AppletWindow(Frame frame) {
		this.frame = frame;
	}

	/**
	 * Each name=value replaces that parameter's default, a bare name leaves the parameter out, and
	 * options such as --cookie=name=value go to the host as they are.
	 * Returns once the window shows, which is before init has run.
	 */
	public static AppletWindow start(String appletClass, String... changes) throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("heightmap", SAMPLES + "heightmap.jpg");
		parameters.put("texture", SAMPLES + "texture.jpg");
		parameters.put("uploadCGI", "http://localhost:9/upload");
		parameters.put("bgColorRedChannel", "30");
		parameters.put("bgColorGreenChannel", "40");
		parameters.put("bgColorBlueChannel", "70");
		List<String> args = new ArrayList<String>(List.of(appletClass, "640", "480"));
		for (String change : changes) {
			String[] pair = change.split("=", 2);
			if (change.startsWith("--")) {
				args.add(change);
			} else if (pair.length == 1) {
				parameters.remove(pair[0]);
			} else {
				parameters.put(pair[0], pair[1]);
			}
		}
		parameters.forEach((name, value) -> args.add(name + "=" + value));
		List<Frame> earlier = List.of(Frame.getFrames());
		new Thread(() -> {
			try {
				AppletHost.main(args.toArray(new String[0]));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		return new AppletWindow(waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && appletClass.equals(frame.getTitle()) && !earlier.contains(frame)) {
					return frame;
				}
			}
			return null;
		}));
	}

	public Applet applet() {
		return (Applet) frame.getComponent(0);
	}

	/** The GL canvas, once init has added it and the host has laid it out. */
	public Component canvas() throws Exception {
		return waitFor(() -> {
			Component canvas = applet().getComponentCount() > 0 ? applet().getComponent(0) : null;
			return canvas != null && canvas.isShowing() && canvas.getWidth() > 0 ? canvas : null;
		});
	}

	/** What the canvas shows once it has drawn, after a few more frames. */
	public BufferedImage capture() throws Exception {
		Component canvas = canvas();
		waitFor(() -> {
			BufferedImage image = screenshot(canvas);
			int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			return Arrays.stream(pixels).anyMatch(pixel -> pixel != pixels[0]) ? image : null;
		});
		Thread.sleep(600);
		return screenshot(canvas);
	}

	private static BufferedImage screenshot(Component canvas) throws Exception {
		return new Robot().createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
	}

	/**
	 * Presses the key and releases it after the given time, for the canvas's key listeners. They
	 * are called directly: without a window manager the canvas need not have the focus.
	 */
	public void hold(int keyCode, long millis) throws Exception {
		key(KeyEvent.KEY_PRESSED, keyCode);
		Thread.sleep(millis);
		key(KeyEvent.KEY_RELEASED, keyCode);
	}

	private void key(int id, int keyCode) throws Exception {
		Component canvas = canvas();
		KeyEvent event = new KeyEvent(canvas, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		EventQueue.invokeAndWait(() -> {
			for (KeyListener listener : canvas.getKeyListeners()) {
				if (id == KeyEvent.KEY_PRESSED) {
					listener.keyPressed(event);
				} else {
					listener.keyReleased(event);
				}
			}
		});
	}

	/** Holds the key while the given number of frames are drawn, with the animator stopped. */
	private void holdFor(int keyCode, int frames) throws Exception {
		key(KeyEvent.KEY_PRESSED, keyCode);
		for (int frame = 0; frame < frames; frame++) {
			((GLCanvas) canvas()).display();
		}
		key(KeyEvent.KEY_RELEASED, keyCode);
	}

	/** Clicks with the button of the given mask and number, for the canvas's mouse listeners. */
	public void click(int buttonMask, int button) throws Exception {
		Component canvas = canvas();
		EventQueue.invokeAndWait(() -> {
			for (MouseListener listener : canvas.getMouseListeners()) {
				listener.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), buttonMask, 20, 20, 1, false, button));
			}
		});
	}

	/**
	 * Holds each key ({ key code, measure, sign }) and checks that it moves that measure of the
	 * landscape (see landscape) the way the sign says, and that Space brings the first view back.
	 * The animator is stopped and the frames drawn one by one, as the view moves by frames.
	 */
	public void assertKeysMoveTheViewAndSpaceResetsIt(int[][] keys) throws Exception {
		double[] first = landscape(capture(), BACKGROUND);
		applet().stop();
		for (int[] key : keys) {
			holdFor(key[0], 8);
			double[] moved = landscape(capture(), BACKGROUND);
			holdFor(KeyEvent.VK_SPACE, 1);
			double change = (moved[key[1]] - first[key[1]]) * key[2];
			assertTrue(change > new double[] { 500, 2, 2, 100 }[key[1]], KeyEvent.getKeyText(key[0]) + " moved by " + change);
			assertArrayEquals(first, landscape(capture(), BACKGROUND), 0.01, KeyEvent.getKeyText(key[0]));
		}
		applet().start();
	}

	/** Checks the message of the error dialog that init shows, then closes it and lets init go on. */
	public void assertInitError(String message) throws Exception {
		JDialog dialog = dialog();
		assertEquals(message, message(dialog));
		press(dialog, "OK");
		canvas();
	}

	/** Closes any dialog left open by a failed test, then the applet as its host does. */
	@Override
	public void close() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog) {
				window.dispose();
			}
		}
		try {
			applet().stop();
			applet().destroy();
		} finally {
			frame.dispose();
		}
	}

	/**
	 * The number of pixels that differ from the background, their mean x, the top row that holds
	 * one (the horizon), and how many of them are water blue, which zooming in makes more of.
	 */
	public static double[] landscape(BufferedImage image, Color background) {
		double count = 0;
		double sumX = 0;
		double top = image.getHeight();
		double water = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				Color pixel = new Color(image.getRGB(x, y));
				if (Math.abs(pixel.getRed() - background.getRed()) + Math.abs(pixel.getGreen() - background.getGreen())
						+ Math.abs(pixel.getBlue() - background.getBlue()) > 12) {
					count++;
					sumX += x;
					top = Math.min(top, y);
					water += pixel.getBlue() > pixel.getRed() + 100 ? 1 : 0;
				}
			}
		}
		return new double[] { count, sumX / count, top, water };
	}

	/** Waits for a dialog to show. */
	public static JDialog dialog() throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	/** The message of an option pane dialog. */
	public static String message(JDialog dialog) {
		return String.valueOf(find(dialog, JOptionPane.class, pane -> true).getMessage());
	}

	/** The first component of that type in the container that passes the test, looked for depth first. */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the action on the event thread, as the dialog's user would, and waits for it to close. */
	public static void answer(JDialog dialog, Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
		waitFor(() -> dialog.isShowing() ? null : dialog);
	}

	/** Presses the dialog's button that has this text. */
	public static void press(JDialog dialog, String text) throws Exception {
		answer(dialog, find(dialog, AbstractButton.class, button -> text.equals(button.getText()))::doClick);
	}

	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		T result;
		while ((result = condition.call()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			Thread.sleep(50);
		}
		return result;
	}
}
