package com.sun.opengl.util;

/**
 * Stand-in for JOGL 1.1.1's GLUT: bitmap text drawn by JOGL 2.6.0's GLUT on the current GL.
 */
public class GLUT {

	public static final int BITMAP_HELVETICA_18 = com.jogamp.opengl.util.gl2.GLUT.BITMAP_HELVETICA_18;

	private final com.jogamp.opengl.util.gl2.GLUT glut = new com.jogamp.opengl.util.gl2.GLUT();

	public void glutBitmapString(int font, String string) {
		glut.glutBitmapString(font, string);
	}
}
