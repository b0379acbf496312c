package com.brilalia.applet.heightmap.render;

import com.sun.opengl.util.FPSAnimator;
import com.sun.opengl.util.GLUT;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;
import javax.swing.KeyStroke;

/**
 * The GL canvas of the applet, the animator that redraws it and the help overlay that F1 shows and
 * hides over the landscape, listing every key and mouse action registered for help.
 */
public class GLDisplay {

	private static final int LINE_HEIGHT = 22;
	private static final int KEY_COLUMN_X = 20;
	private static final int ACTION_COLUMN_X = 130;

	private final GLCanvas glCanvas = new GLCanvas();
	private final FPSAnimator animator;
	private final GLEventListener helpOverlay = new HelpOverlay();
	/** Each entry is the key or mouse action's name and what it does. */
	private final List<String[]> helpEntries = new ArrayList<String[]>();
	private boolean helpVisible;

	public GLDisplay(Dimension size, int fps) {
		glCanvas.setPreferredSize(size);
		glCanvas.addGLEventListener(helpOverlay);
		glCanvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F1) {
					helpVisible = !helpVisible;
				}
			}
		});
		animator = new FPSAnimator(glCanvas, fps);
	}

	/**
	 * The overlay stays the last listener, so it draws over what the others draw.
	 */
	public void addGLEventListener(GLEventListener listener) {
		glCanvas.removeGLEventListener(helpOverlay);
		glCanvas.addGLEventListener(listener);
		glCanvas.addGLEventListener(helpOverlay);
	}

	public void addKeyListener(KeyListener listener) {
		glCanvas.addKeyListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		glCanvas.addMouseListener(listener);
	}

	public GLCanvas getGlCanvas() {
		return glCanvas;
	}

	public void start() {
		animator.start();
		glCanvas.requestFocus();
	}

	public void stop() {
		animator.stop();
	}

	public void registerKeyStrokeForHelp(KeyStroke keyStroke, String description) {
		helpEntries.add(new String[] { KeyEvent.getKeyText(keyStroke.getKeyCode()), description });
	}

	/**
	 * Both the old button masks (BUTTON1_MASK) and the extended ones (BUTTON1_DOWN_MASK) are read.
	 */
	@SuppressWarnings("deprecation")
	public void registerMouseEventForHelp(int id, int modifiers, String description) {
		boolean left = (modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0;
		helpEntries.add(new String[] { left ? "Left click" : "Right click", description });
	}

	private class HelpOverlay implements GLEventListener {

		private final GLUT glut = new GLUT();
		private int height;

		public void init(GLAutoDrawable drawable) {
		}

		/**
		 * Each line is drawn in black one pixel down and right, then in white, so it reads over any
		 * colour of the landscape.
		 */
		public void display(GLAutoDrawable drawable) {
			if (!helpVisible) {
				return;
			}
			GL gl = drawable.getGL();
			gl.glDisable(GL.GL_DEPTH_TEST);
			for (int i = 0; i < helpEntries.size(); i++) {
				int y = height - LINE_HEIGHT * (i + 1);
				for (int shade = 0; shade <= 1; shade++) {
					gl.glColor3f(shade, shade, shade);
					gl.glWindowPos2i(KEY_COLUMN_X + 1 - shade, y - 1 + shade);
					glut.glutBitmapString(GLUT.BITMAP_HELVETICA_18, helpEntries.get(i)[0]);
					gl.glWindowPos2i(ACTION_COLUMN_X + 1 - shade, y - 1 + shade);
					glut.glutBitmapString(GLUT.BITMAP_HELVETICA_18, helpEntries.get(i)[1]);
				}
			}
			gl.glEnable(GL.GL_DEPTH_TEST);
		}

		public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
			this.height = height;
		}

		public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
		}
	}
}
