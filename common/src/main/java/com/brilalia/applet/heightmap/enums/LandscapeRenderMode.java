package com.brilalia.applet.heightmap.enums;

/**
 * 3D landscape render modes for OpenGL
 * 
 */
public enum LandscapeRenderMode {
	// Filled polygons, quads in this case (GL_QUADS, GL_FILL):
	SOLID_FILL(7, 6914),
	// Quads drawn as outlines only - looks like mesh (GL_QUADS, GL_LINE)
	WIREFRAME_MESH(7, 6913), 
	// Separate line segments between coordinates (GL_LINES, GL_FILL):
	WIREFRAME_LINES(1, 6914)

	;

	/**
	 * This holds the primitive passed to glBegin and the polygon mode. The raw numbers must stay
	 * in step with the GL constants named above.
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
