package javax.media.opengl;

/**
 * Stand-in for JOGL 1.1.1's GLAutoDrawable: the drawable that GLEventListeners are handed.
 */
public interface GLAutoDrawable {

	GL getGL();
}
