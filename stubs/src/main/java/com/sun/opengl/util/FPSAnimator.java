package com.sun.opengl.util;

import com.jogamp.opengl.GLAutoDrawable;

/**
 * Stand-in for JOGL 1.1.1's FPSAnimator: JOGL 2.6.0's FPSAnimator, which redraws the drawable
 * (the JOGL 2.6.0 canvas under the GLCanvas stand-in) the given number of times a second.
 */
public class FPSAnimator {

	private final com.jogamp.opengl.util.FPSAnimator animator;

	public FPSAnimator(GLAutoDrawable drawable, int fps) {
		animator = new com.jogamp.opengl.util.FPSAnimator(drawable, fps);
	}

	public void start() {
		animator.start();
	}

	public void stop() {
		animator.stop();
	}
}
