package com.brilalia.applet.heightmap.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Saves the frame just drawn as a PNG file.
 */
public class GraphicsUtil {

	private static final GraphicsUtil INSTANCE = new GraphicsUtil();

	/** The size of the frame, set by the applet at init. */
	private static Dimension dimension;

	private GraphicsUtil() {
	}

	public static void setDimension(Dimension size) {
		dimension = size;
	}

	public static GraphicsUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * The frame is read before the save dialog opens; Cancel writes nothing.
	 */
	public void saveFrameAsPNGUsingFileChooser(GL gl, Color transparent) {
		BufferedImage frame = readFrame(gl, transparent);
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PNG images", "png"));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getPath() + ".png");
		}
		try {
			ImageIO.write(frame, "png", file);
		} catch (IOException e) {
			ExceptionUtil.showErrorMessage(null, "Cannot save the image:\n" + e.getMessage());
		}
	}

	public void saveFrameAsPNG(GL gl, File file, Color transparent) throws IOException {
		ImageIO.write(readFrame(gl, transparent), "png", file);
	}

	/**
	 * Reads the frame back from GL, whose rows run bottom up. With a transparent colour, the pixels
	 * of that colour become fully transparent and all others stay opaque.
	 */
	private BufferedImage readFrame(GL gl, Color transparent) {
		int width = dimension.width;
		int height = dimension.height;
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		gl.glReadPixels(0, 0, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = ((height - 1 - y) * width + x) * 4;
				Color pixel = new Color(pixels.get(i) & 0xFF, pixels.get(i + 1) & 0xFF, pixels.get(i + 2) & 0xFF);
				image.setRGB(x, y, isBackground(pixel, transparent) ? 0 : pixel.getRGB());
			}
		}
		return image;
	}

	/**
	 * The Renderer clears with each channel divided by 256, so a channel can read back one below
	 * the colour's.
	 */
	private static boolean isBackground(Color pixel, Color background) {
		return background != null && isSameChannel(pixel.getRed(), background.getRed())
				&& isSameChannel(pixel.getGreen(), background.getGreen())
				&& isSameChannel(pixel.getBlue(), background.getBlue());
	}

	private static boolean isSameChannel(int read, int channel) {
		return read == channel || read == channel - 1;
	}
}
