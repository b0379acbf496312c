/*
 * Turns keyboard and mouse events on the GL display into calls on a single Renderer. The
 * constructor registers help text for each key and both mouse buttons with the GLDisplay, while
 * processKeyEvent holds the actual key-to-action map, so a new binding needs an entry in both
 * places. Key presses and releases reach the same Renderer method with a pressed flag of true or
 * false. Mouse clicks cycle render and fill modes through the Renderer's getters and setters.
 */
package com.brilalia.applet.heightmap.input;

import com.brilalia.applet.heightmap.enums.LandscapeFillMode;
import com.brilalia.applet.heightmap.enums.LandscapeRenderMode;
import com.brilalia.applet.heightmap.enums.ThreeDimensionalSpaceAxis;
import com.brilalia.applet.heightmap.render.GLDisplay;
import com.brilalia.applet.heightmap.render.Renderer;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.KeyStroke;

/**
 * Handles key and mouse input by assigning the appropriate actions
 * 
 * 
 */
public class InputHandler extends KeyAdapter implements MouseListener {

	/**
	 * Every action goes to this one Renderer; it is set in the constructor and never replaced.
	 */
	private Renderer renderer;

	/**
	 * 
	 * @param renderer
	 *            Renderer instance for manipulating the display
	 * @param glDisplay
	 *            GLDisplay instance for registering help overlay commands
	 */
	public InputHandler(Renderer renderer, GLDisplay glDisplay) {
		this.renderer = renderer;

		// Registers sixteen keys here; the labels describe the action, while the real mapping
		// lives in processKeyEvent.
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Zoom in");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Zoom out");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "Rotate Left");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "Rotate Right");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "Rotate Up");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "Rotate Down");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "Pan Left");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "Pan Right");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "Pan Up");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Pan Down");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "Reset to Default");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), "Change Heightmap Image");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "Change Texture Image");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0), "Export As Image on Client Machine");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), "Save Image in Server Gallery");
		glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), "Change Background Color");

		// These masks match the ones tested in mouseClicked: button 1 for render mode, button 3
		// for fill mode.
		glDisplay.registerMouseEventForHelp(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, "Toggle solid / wireframe");
		glDisplay.registerMouseEventForHelp(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON3_MASK, "Toggle texture / gradient");
	}

	/**
	 * Handles the pressing of special keys to interact with the 3D landscape
	 * display
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		processKeyEvent(e, true);
	}

	/**
	 * Handles the release of special keys to interact with the 3D landscape
	 * display
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		processKeyEvent(e, false);
	}

	/**
	 * Forwards the key with pressed true on key down and false on key up; codes not listed in the
	 * switch are ignored.
	 */
	private void processKeyEvent(KeyEvent e, boolean pressed) {

		switch (e.getKeyCode()) {
		case KeyEvent.VK_SPACE:
			// reset all changes in rotation, zoom and pan:
			renderer.resetTransformations(pressed);
			break;
		// Vertical rotation uses the X axis: Page Up calls rotateRight and Page Down rotateLeft,
		// labelled Rotate Up and Rotate Down in the help.
		case KeyEvent.VK_PAGE_UP:
			renderer.rotateRight(pressed, ThreeDimensionalSpaceAxis.X_AXIS);
			break;
		case KeyEvent.VK_PAGE_DOWN:
			renderer.rotateLeft(pressed, ThreeDimensionalSpaceAxis.X_AXIS);
			break;
		// End and Home pan along the Z axis, shown in help as Pan Left and Pan Right.
		case KeyEvent.VK_END:
			renderer.panLeft(pressed, ThreeDimensionalSpaceAxis.Z_AXIS);
			break;
		case KeyEvent.VK_HOME:
			renderer.panRight(pressed, ThreeDimensionalSpaceAxis.Z_AXIS);
			break;
		case KeyEvent.VK_LEFT:
			renderer.rotateLeft(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
			break;
		case KeyEvent.VK_UP:
			renderer.zoomIn(pressed);
			break;
		case KeyEvent.VK_RIGHT:
			renderer.rotateRight(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
			break;
		case KeyEvent.VK_DOWN:
			renderer.zoomOut(pressed);
			break;
		// The image, color and export actions also get the pressed flag, so each is called on
		// press with true and again on release with false.
		case KeyEvent.VK_B:
			renderer.changeBackgroundColor(pressed);
			break;
		case KeyEvent.VK_C:
			renderer.exportGraphicsAsImageAndUploadToServer(pressed);
			break;
		case KeyEvent.VK_H:
			renderer.changeHeightmapImage(pressed);
			break;
		case KeyEvent.VK_T:
			renderer.changeTextureImage(pressed);
			break;
		case KeyEvent.VK_X:
			renderer.exportGraphicsAsImage(pressed);
			break;
		// Delete and Insert pan along the Y axis, labelled Pan Down and Pan Up in the help.
		case KeyEvent.VK_DELETE:
			renderer.panRight(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
			break;
		case KeyEvent.VK_INSERT:
			renderer.panLeft(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
			break;
		}
	}

	/**
	 * Handles the selection of mouse buttons 1 and 3 for rendering settings:
	 * button 1 cycles through solid, wireframe mesh and wireframe lines and
	 * button 3 toggles between texture fill and gradient fill
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Button 1 is tested first, so a click with both masks set only changes the render mode.
		// It cycles SOLID_FILL to WIREFRAME_MESH to WIREFRAME_LINES and back; any other value,
		// null included, goes to SOLID_FILL.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			LandscapeRenderMode renderMode = renderer.getRenderMode();
			if (renderMode == LandscapeRenderMode.SOLID_FILL) {
				renderer.setRenderMode(LandscapeRenderMode.WIREFRAME_MESH);
			} else if (renderMode == LandscapeRenderMode.WIREFRAME_MESH) {
				renderer.setRenderMode(LandscapeRenderMode.WIREFRAME_LINES);
			} else {
				renderer.setRenderMode(LandscapeRenderMode.SOLID_FILL);
			}
		} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			LandscapeFillMode landscapeFillMode = renderer
					.getLandscapeFillMode();
			// Two-way toggle: TEXTURE becomes GRADIENT, and anything else becomes TEXTURE.
			if (landscapeFillMode == LandscapeFillMode.TEXTURE) {
				renderer.setLandscapeFillMode(LandscapeFillMode.GRADIENT);
			} else {
				renderer.setLandscapeFillMode(LandscapeFillMode.TEXTURE);
			}
		}
	}

	/**
	 * The remaining MouseListener methods are empty because only clicks trigger actions.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
