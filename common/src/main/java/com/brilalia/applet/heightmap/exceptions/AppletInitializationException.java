package com.brilalia.applet.heightmap.exceptions;

/**
 * Exception used for when applet initialization fails
 *
 */
public class AppletInitializationException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown when a required applet parameter is missing. The message names the parameter.
	 */
	public AppletInitializationException(String message)
	{
		super(message);
	}
}
