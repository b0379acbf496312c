package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Stand-in for the gallery's upload script on the web site (the applet's uploadCGI address), which
 * belongs to the site, not to the applet: an HTTP server on this machine that takes a
 * multipart/form-data POST, saves its file under the file's own name in the gallery folder and
 * answers 200, or answers 400 to a request without a file.
 *
 * Usage: GalleryServer &lt;port&gt; &lt;gallery folder&gt;
 */
public class GalleryServer {

	private static final String FILENAME = "filename=\"";

	public static void main(String[] args) throws IOException {
		Path gallery = Files.createDirectories(Path.of(args[1]));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			try {
				byte[] body = exchange.getRequestBody().readAllBytes();
				String text = new String(body, StandardCharsets.ISO_8859_1);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
				if (!text.contains(FILENAME)) {
					throw new IOException("no file field");
				}
				int nameStart = text.indexOf(FILENAME) + FILENAME.length();
				String name = Path.of(text.substring(nameStart, text.indexOf('"', nameStart))).getFileName().toString();
				int start = text.indexOf("\r\n\r\n", nameStart) + 4;
				int end = text.indexOf("\r\n--" + boundary, start);
				Files.write(gallery.resolve(name), Arrays.copyOfRange(body, start, end));
				System.out.println("Saved " + gallery.resolve(name));
			} catch (RuntimeException | IOException e) {
				// no multipart body, no file field or no file name
				status = 400;
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Gallery server on http://localhost:" + args[0] + "/ saving into " + gallery.toAbsolutePath());
	}
}
