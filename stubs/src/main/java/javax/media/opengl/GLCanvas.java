package javax.media.opengl;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JOGL 1.1.1's GLCanvas: a JOGL 2.6.0 AWT GLCanvas with a GL2 profile that takes
 * JOGL 1.1.1 listeners and hands them a GLAutoDrawable whose GL calls reach JOGL 2.6.0.
 *
 * JOGL 2.6.0 keeps the AWT lock on the canvas while it draws, which would freeze a dialog that a
 * listener opens from display; a listener's display therefore runs with the surface unlocked.
 */
public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

	private static final long serialVersionUID = 1L;

	private final Map<GLEventListener, com.jogamp.opengl.GLEventListener> adapters = new HashMap<>();
	private final GLAutoDrawable drawable = () -> new GL(getGL().getGL2());

	public GLCanvas() {
		super(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
	}

	public void addGLEventListener(GLEventListener listener) {
		com.jogamp.opengl.GLEventListener adapter = new com.jogamp.opengl.GLEventListener() {
			@Override
			public void init(com.jogamp.opengl.GLAutoDrawable glDrawable) {
				listener.init(drawable);
			}

			@Override
			public void display(com.jogamp.opengl.GLAutoDrawable glDrawable) {
				getNativeSurface().unlockSurface();
				try {
					listener.display(drawable);
				} finally {
					getNativeSurface().lockSurface();
				}
			}

			@Override
			public void reshape(com.jogamp.opengl.GLAutoDrawable glDrawable, int x, int y, int width, int height) {
				listener.reshape(drawable, x, y, width, height);
			}

			@Override
			public void dispose(com.jogamp.opengl.GLAutoDrawable glDrawable) {
			}
		};
		adapters.put(listener, adapter);
		addGLEventListener(adapter);
	}

	public void removeGLEventListener(GLEventListener listener) {
		removeGLEventListener(adapters.remove(listener));
	}
}
