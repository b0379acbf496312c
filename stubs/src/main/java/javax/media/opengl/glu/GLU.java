package javax.media.opengl.glu;

/**
 * Stand-in for JOGL 1.1.1's GLU: the calls that the project makes, handed on to JOGL 2.6.0's GLU,
 * which acts on the GL that is current.
 */
public class GLU {

	private final com.jogamp.opengl.glu.GLU glu = new com.jogamp.opengl.glu.GLU();

	public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
			double upX, double upY, double upZ) {
		glu.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
		glu.gluPerspective(fovy, aspect, zNear, zFar);
	}
}
