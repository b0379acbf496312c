package com.brilalia.applet.heightmap.exceptions;

/**
 * Custom exception for texture or heightmap image load failure
 * 
 */
public class ImageLoadingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The applet's init shows the message of this exception to the user.
	 */
	public ImageLoadingException(String message) {
		super(message);
	}
}
