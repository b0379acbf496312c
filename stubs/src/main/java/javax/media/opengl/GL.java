/*
 * JOGL 1.1.1's GL is an interface that JOGL implements with the full set of GL calls. This stub is
 * instead a class, built only inside its package around one GL2, that offers just these few calls
 * and constants and passes each call straight to that GL2.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;

import java.nio.Buffer;

/**
 * Stand-in for JOGL 1.1.1's GL (its native libraries cannot be had here): only the calls and
 * constants that the project uses, each handed on to the JOGL 2.6.0 GL2 of the current frame.
 */
public class GL {

	public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	public static final int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	public static final int GL_FILL = GL2.GL_FILL;
	public static final int GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK;
	public static final int GL_LEQUAL = GL2.GL_LEQUAL;
	public static final int GL_LINE = GL2.GL_LINE;
	public static final int GL_LINES = GL2.GL_LINES;
	public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
	public static final int GL_NICEST = GL2.GL_NICEST;
	public static final int GL_PERSPECTIVE_CORRECTION_HINT = GL2.GL_PERSPECTIVE_CORRECTION_HINT;
	public static final int GL_PROJECTION = GL2.GL_PROJECTION;
	public static final int GL_QUADS = GL2.GL_QUADS;
	public static final int GL_RGBA = GL2.GL_RGBA;
	public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;

	private final GL2 gl;

	GL(GL2 gl) {
		this.gl = gl;
	}

	public void glBegin(int mode) {
		gl.glBegin(mode);
	}

	public void glClear(int mask) {
		gl.glClear(mask);
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		gl.glClearColor(red, green, blue, alpha);
	}

	public void glClearDepth(double depth) {
		gl.glClearDepth(depth);
	}

	public void glColor3f(float red, float green, float blue) {
		gl.glColor3f(red, green, blue);
	}

	public void glColor4f(float red, float green, float blue, float alpha) {
		gl.glColor4f(red, green, blue, alpha);
	}

	public void glDepthFunc(int func) {
		gl.glDepthFunc(func);
	}

	public void glDisable(int cap) {
		gl.glDisable(cap);
	}

	public void glEnable(int cap) {
		gl.glEnable(cap);
	}

	public void glEnd() {
		gl.glEnd();
	}

	public void glHint(int target, int mode) {
		gl.glHint(target, mode);
	}

	public void glLoadIdentity() {
		gl.glLoadIdentity();
	}

	public void glMatrixMode(int mode) {
		gl.glMatrixMode(mode);
	}

	public void glPolygonMode(int face, int mode) {
		gl.glPolygonMode(face, mode);
	}

	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		gl.glReadPixels(x, y, width, height, format, type, pixels);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		gl.glRotatef(angle, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		gl.glScalef(x, y, z);
	}

	public void glTranslatef(float x, float y, float z) {
		gl.glTranslatef(x, y, z);
	}

	public void glVertex3i(int x, int y, int z) {
		gl.glVertex3i(x, y, z);
	}

	public void glViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
	}

	public void glWindowPos2i(int x, int y) {
		gl.glWindowPos2i(x, y);
	}
}
