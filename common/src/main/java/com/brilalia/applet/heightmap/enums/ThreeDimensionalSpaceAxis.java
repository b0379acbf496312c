/*
 * Names the three spatial axes passed to rotation and pan calls.
 */
package com.brilalia.applet.heightmap.enums;

/**
 * 3D axises
 *
 */
public enum ThreeDimensionalSpaceAxis {
	X_AXIS, 
	Y_AXIS, 
	Z_AXIS;
}
