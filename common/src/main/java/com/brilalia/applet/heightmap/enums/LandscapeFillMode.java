package com.brilalia.applet.heightmap.enums;

/**
 * Fill mode for the 3D landscape
 *
 */
public enum LandscapeFillMode
{
	// Fill target with corresponding texture data
	TEXTURE,
	// Fill target with generated gradient colors based on height data
	GRADIENT
}
