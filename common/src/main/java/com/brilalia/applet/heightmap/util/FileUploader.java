package com.brilalia.applet.heightmap.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends files to the upload script on the server.
 */
public class FileUploader {

	private FileUploader() {
	}

	/**
	 * POSTs the file as multipart/form-data, one file field under the file's own name, and returns
	 * whether the server accepted it (a 2xx answer).
	 */
	public static boolean uploadFileToServer(File file, String url) throws IOException {
		String boundary = "----Boundary" + System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			Files.copy(file.toPath(), out);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		connection.disconnect();
		return status / 100 == 2;
	}
}
