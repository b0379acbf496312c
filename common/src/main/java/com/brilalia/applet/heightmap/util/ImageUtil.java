package com.brilalia.applet.heightmap.util;

import com.brilalia.applet.heightmap.exceptions.ImageLoadingException;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Fetches the heightmap and texture images and reads them the way the Renderer needs them.
 */
public class ImageUtil {

	private static final ImageUtil INSTANCE = new ImageUtil();

	/** The widest heightmap the Renderer draws; wider images are cut to it. */
	private static final int MAX_HEIGHTMAP_WIDTH = 1920;

	private ImageUtil() {
	}

	public static ImageUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies the image at an http, https or file location into a new file of its own in tempDir,
	 * so that no load overwrites an image still in use, and returns that file.
	 */
	public File loadImage(String location, boolean isTexture, File tempDir) throws ImageLoadingException, URISyntaxException, IOException {
		URI uri = new URI(location);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) && !"file".equalsIgnoreCase(scheme)) {
			throw new ImageLoadingException("Unsupported protocol in " + location + ", please use https, http or file");
		}
		tempDir.mkdirs();
		File file = File.createTempFile(isTexture ? "texture" : "heightmap", ".img", tempDir);
		file.deleteOnExit();
		try (InputStream in = uri.toURL().openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		if (ImageIO.read(file) == null) {
			file.delete();
			throw new ImageLoadingException("Not an image: " + location);
		}
		return file;
	}

	public Dimension getImageSize(File image) throws IOException {
		BufferedImage bufferedImage = ImageIO.read(image);
		return new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
	}

	/**
	 * Fills heightMap row by row with the grey level (0-255) of each pixel, at the image's width cut
	 * to 1920 and as many rows as heightMap holds. Grey images are read from their samples (16-bit
	 * ones scaled down), colour images as the mean of red, green and blue.
	 */
	public void loadHightMapImage(File image, byte[] heightMap) throws IOException {
		BufferedImage bufferedImage = ImageIO.read(image);
		int width = Math.min(bufferedImage.getWidth(), MAX_HEIGHTMAP_WIDTH);
		boolean grey = bufferedImage.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY;
		int shift = bufferedImage.getColorModel().getComponentSize(0) - 8;
		for (int i = 0; i < heightMap.length; i++) {
			int x = i % width;
			int y = i / width;
			if (grey) {
				heightMap[i] = (byte) (bufferedImage.getRaster().getSample(x, y, 0) >> shift);
			} else {
				int rgb = bufferedImage.getRGB(x, y);
				heightMap[i] = (byte) (((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3);
			}
		}
	}

	public BufferedImage loadTextureImage(File image, Dimension size) throws IOException {
		BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.drawImage(ImageIO.read(image), 0, 0, size.width, size.height, null);
		graphics.dispose();
		return scaled;
	}
}
