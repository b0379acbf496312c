package com.brilalia.applet.heightmap.util;

import java.applet.Applet;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

/**
 * Reads the cookies of the page that holds the applet, through the CookieHandler that the applet's
 * host sets.
 */
public class CookieUtilities {

	private CookieUtilities() {
	}

	/**
	 * Returns the value of the named cookie for the applet's document base, or null when there is
	 * none.
	 */
	public static String getCookie(Applet applet, String name) throws IOException, URISyntaxException {
		CookieHandler handler = CookieHandler.getDefault();
		if (handler == null) {
			return null;
		}
		List<String> headers = handler.get(applet.getDocumentBase().toURI(), Collections.emptyMap())
				.getOrDefault("Cookie", Collections.emptyList());
		for (String header : headers) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}
}
