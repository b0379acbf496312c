/*
 * Shows a message in a modal Swing error dialog titled Error, centred over the given parent
 * component.
 */
package com.brilalia.applet.heightmap.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows errors to the user.
 */
public class ExceptionUtil {

	private ExceptionUtil() {
	}

	public static void showErrorMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
