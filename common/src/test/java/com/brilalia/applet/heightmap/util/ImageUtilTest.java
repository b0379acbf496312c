/*
 * Tests the ImageUtil instance on PNG files that write puts into JUnit's temporary folder.
 * loadImage must copy file and http images into a given folder and reject other protocols and
 * non-image files. loadHightMapImage must read heights into a byte array, and loadTextureImage
 * must scale an image to a size. The http case serves the file from a loopback HttpServer on port
 * 0, stopped in a finally block.
 */
package com.brilalia.applet.heightmap.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brilalia.applet.heightmap.exceptions.ImageLoadingException;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilTest {

	private static final ImageUtil IMAGES = ImageUtil.getInstance();

	@TempDir
	Path folder;

	/**
	 * From file and http locations into tempDir, made when missing; no load overwrites another.
	 */
	@Test
	void loadsImagesFromFileAndHttpLocationsIntoFilesOfTheirOwn() throws Exception {
		File image = write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "image.png");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The handler ignores the request path and returns the bytes of image.png with status 200
		// and their exact length.
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(image.toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The folder does not exist yet, so the first load has to create it.
		File tempDir = folder.resolve("temp").toFile();
		try {
			File heightmap = IMAGES.loadImage(image.toURI().toString(), false, tempDir);
			File texture = IMAGES.loadImage("http://localhost:" + server.getAddress().getPort() + "/image.png", true, tempDir);
			File second = IMAGES.loadImage(image.toURI().toString(), false, tempDir);
			assertEquals(tempDir, heightmap.getParentFile());
			assertNotEquals(heightmap, texture);
			assertNotEquals(heightmap, second);
			// The texture was fetched over http with the second argument true, and its stored copy
			// must still read as 30 by 20.
			assertEquals(new Dimension(30, 20), IMAGES.getImageSize(texture));
			assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(heightmap.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void refusesOtherProtocolsMalformedLocationsAndFilesThatAreNotImages() throws Exception {
		File tempDir = folder.toFile();
		File text = Files.writeString(folder.resolve("text.png"), "not an image").toFile();
		assertThrows(ImageLoadingException.class, () -> IMAGES.loadImage("ftp://localhost/image.png", false, tempDir));
		assertThrows(ImageLoadingException.class, () -> IMAGES.loadImage(text.toURI().toString(), false, tempDir));
		// A space is not legal in a URI, so parsing fails before any file is read, and the
		// URISyntaxException reaches the caller as it is.
		assertThrows(URISyntaxException.class, () -> IMAGES.loadImage("file:/a b.png", false, tempDir));
		// The address is well formed, but the file does not exist.
		assertThrows(IOException.class, () -> IMAGES.loadImage(folder.resolve("missing.png").toUri().toString(), false, tempDir));
	}

	/**
	 * Grey images give their samples (a 16-bit one its high byte), colour images the mean of
	 * their channels; rows are cut at 1920 pixels.
	 */
	@Test
	void readsHeightsRowByRowCutTo1920Wide() throws Exception {
		// The image is 1925 wide but the array holds 1920 per row, so row 1 must start at index
		// 1920. Pixel (1919,0)=128 lands at 1919 and (0,1)=200 at 1920. Were the row not cut,
		// index 1920 would hold pixel (1920,0)=99 instead.
		BufferedImage grey = new BufferedImage(1925, 2, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setSample(1919, 0, 0, 128);
		grey.getRaster().setSample(0, 1, 0, 200);
		grey.getRaster().setSample(1920, 0, 0, 99);
		byte[] heightMap = new byte[1920 * 2];
		IMAGES.loadHightMapImage(write(grey, "grey.png"), heightMap);
		// Bytes are signed, so & 0xFF turns the stored -128 back into 128.
		assertEquals(128, heightMap[1919] & 0xFF);
		assertEquals(200, heightMap[1920] & 0xFF);

		BufferedImage deep = new BufferedImage(2, 1, BufferedImage.TYPE_USHORT_GRAY);
		// The high byte of 0xAB12 is 0xAB, which is 171.
		deep.getRaster().setSample(1, 0, 0, 0xAB12);
		BufferedImage colour = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		// The mean of 30, 60 and 90 is 60, which is what the assertion below expects.
		colour.setRGB(1, 0, new Color(30, 60, 90).getRGB());
		// The same array is reused, so each call must overwrite index 1.
		byte[] pair = new byte[2];
		IMAGES.loadHightMapImage(write(deep, "deep.png"), pair);
		assertEquals(0xAB, pair[1] & 0xFF);
		IMAGES.loadHightMapImage(write(colour, "colour.png"), pair);
		assertEquals(60, pair[1] & 0xFF);
	}

	@Test
	void scalesTheTextureToTheGivenSize() throws Exception {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 3, Color.RED.getRGB());
		// A red corner pixel at (3,3) must land at (7,5) in the 8 by 6 result, so the whole image
		// is stretched, not cropped or padded.
		BufferedImage texture = IMAGES.loadTextureImage(write(image, "texture.png"), new Dimension(8, 6));
		assertEquals(8, texture.getWidth());
		assertEquals(6, texture.getHeight());
		assertEquals(Color.RED.getRGB(), texture.getRGB(7, 5));
	}

	/**
	 * Saves the image as a PNG under the given name in the test's folder and returns that file.
	 */
	private File write(BufferedImage image, String name) throws IOException {
		File file = folder.resolve(name).toFile();
		ImageIO.write(image, "png", file);
		return file;
	}
}
