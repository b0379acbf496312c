package com.brilalia.applet.heightmap.enums;

import javax.media.opengl.GL;

/**
 * 3D landscape render modes for OpenGL
 * 
 */
public enum LandscapeRenderMode {
	// Filled polygons, quads in this case (GL_QUADS, GL_FILL):
	SOLID_FILL(GL.GL_QUADS, GL.GL_FILL),
	// Quads drawn as outlines only - looks like mesh (GL_QUADS, GL_LINE)
	WIREFRAME_MESH(GL.GL_QUADS, GL.GL_LINE), 
	// Separate line segments between coordinates (GL_LINES, GL_FILL):
	WIREFRAME_LINES(GL.GL_LINES, GL.GL_FILL)

	;

	/**
	 * This holds the primitive passed to glBegin and the polygon mode.
	 */
	private int glBeginValue;
	private int glPolygonMode;

	private LandscapeRenderMode(int glBeginValue, int glPolygonMode) {
		this.glBeginValue = glBeginValue;
		this.glPolygonMode = glPolygonMode;
	}

	public int getGlBeginValue() {
		return glBeginValue;
	}

	public int getGlPolygonMode() {
		return glPolygonMode;
	}
}
