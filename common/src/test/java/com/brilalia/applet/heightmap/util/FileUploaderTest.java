/*
 * Tests FileUploader.uploadFileToServer against three endpoints in turn. The GalleryServer stub,
 * started on a free port, must store the file's bytes under the file's own name and the call must
 * return true. A loopback server that answers 403 must make it return false. A port with no
 * listener must make it throw IOException. freePort binds port 0 and closes the socket again to
 * learn a port that was free at that moment.
 */
package com.brilalia.applet.heightmap.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GalleryServer;

/**
 * The upload behind the C key, to the gallery's script (its cookie is read in the applets' tests).
 */
class FileUploaderTest {

	@TempDir
	Path folder;

	@Test
	void uploadsTheFileUnderItsOwnNameAndTellsWhetherTheServerTookIt() throws Exception {
		// The last four bytes are CR, LF and two hyphens, the text that comes before a multipart
		// boundary, so the stored copy matches only if the server cuts the body at the full
		// boundary line and not at an earlier CR LF.
		File image = Files.write(folder.resolve("1_imgrid_Alice.png"), new byte[] { 1, 2, 3, 13, 10, 45, 45 }).toFile();
		int port = freePort();
		// main returns once the server is listening and never stops it; it creates the gallery
		// folder if it is missing.
		GalleryServer.main(new String[] { String.valueOf(port), folder.resolve("gallery").toString() });
		assertTrue(FileUploader.uploadFileToServer(image, "http://localhost:" + port + "/upload"));
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(folder.resolve("gallery").resolve(image.getName())));

		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			// A length of -1 sends the 403 with no body.
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		refusing.start();
		try {
			assertFalse(FileUploader.uploadFileToServer(image, "http://localhost:" + refusing.getAddress().getPort() + "/"));
		} finally {
			refusing.stop(0);
		}
		// The socket behind freePort is already closed, so nothing listens there and the
		// connection is refused.
		assertThrows(IOException.class, () -> FileUploader.uploadFileToServer(image, "http://localhost:" + freePort() + "/"));
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
