/*
 * Turns keyboard and mouse input into calls on a shared Renderer. The constructor registers a help
 * text for each handled key and mouse button with the GLDisplay. Key presses and releases both go
 * through processKeyEvent: true on press and false on release, so the renderer holds a flag while
 * the key is down. Left and right clicks change the renderer's drawing modes at once, by reading
 * the current mode and setting the next one. The other mouse callbacks do nothing.
 */
package com.brilalia.applet.heightmap.input;

import com.brilalia.applet.heightmap.enums.LandscapeFillMode;
import com.brilalia.applet.heightmap.enums.LandscapeRenderMode;
import com.brilalia.applet.heightmap.enums.ThreeDimensionalSpaceAxis;
import com.brilalia.applet.heightmap.render.GLDisplay;
import com.brilalia.applet.heightmap.render.Renderer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.KeyStroke;

/**
 * Holds no state beyond the renderer reference; every effect of input lives in the Renderer's
 * flags and modes.
 */
public class InputHandler extends KeyAdapter implements MouseListener {

    /**
     * Receives every action; set once in the constructor.
     */
    private Renderer renderer;

    public InputHandler(Renderer renderer, GLDisplay glDisplay) {
        this.renderer = renderer;

        // Help entries are registered once, at construction. They only describe keys to the
        // display; which keys actually act is decided by processKeyEvent alone.
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), "Zoom in");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), "Zoom out");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "Rotate Left");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "Rotate Right");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "Rotate Up");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "Rotate Down");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "Pan Left");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "Pan Right");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Pan Up");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Pan Down");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "Reset to Default");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), "Change Heightmap Image");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "Change Texture Image");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0), "Export As Image on Client Machine");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), "Save Image in Server Gallery");
        glDisplay.registerKeyStrokeForHelp(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), "Change Background Color");
        // Mouse help pairs MOUSE_CLICKED with a button mask, matching the two branches in
        // mouseClicked.
        glDisplay.registerMouseEventForHelp(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1_DOWN_MASK, "Toggle solid / wireframe");
        glDisplay.registerMouseEventForHelp(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3_DOWN_MASK, "Toggle texture / gradient");
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // True starts a held action, which the renderer repeats on every frame until the matching
        // release sets the flag back to false.
        processKeyEvent(e, true);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // A release writes false to the same flag the press set. For one-shot actions such as
        // export, the renderer clears the flag itself after handling it, so here the release just
        // writes false again.
        processKeyEvent(e, false);
    }

    private void processKeyEvent(KeyEvent e, boolean pressed) {
        // Each key maps to one renderer flag. Home and End rotate about Y, Page Up and Page Down
        // rotate about X, Left and Right pan on Z, and Up and Down pan on Y. Keys with no case
        // fall to default and are ignored.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_PLUS:
                renderer.zoomIn(pressed);
                break;
            case KeyEvent.VK_MINUS:
                renderer.zoomOut(pressed);
                break;
            case KeyEvent.VK_HOME:
                renderer.rotateLeft(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
                break;
            case KeyEvent.VK_PAGE_UP:
                // Page Up calls rotateRight with X_AXIS, which sets the renderer's hasRotatedDown
                // flag. Page Down below calls rotateLeft, which sets hasRotatedUp.
                renderer.rotateRight(pressed, ThreeDimensionalSpaceAxis.X_AXIS);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                renderer.rotateLeft(pressed, ThreeDimensionalSpaceAxis.X_AXIS);
                break;
            case KeyEvent.VK_LEFT:
                renderer.panLeft(pressed, ThreeDimensionalSpaceAxis.Z_AXIS);
                break;
            case KeyEvent.VK_RIGHT:
                renderer.panRight(pressed, ThreeDimensionalSpaceAxis.Z_AXIS);
                break;
            case KeyEvent.VK_UP:
                // Up reuses panLeft with Y_AXIS, which the renderer maps to hasPannedUp. Down uses
                // panRight, which maps to hasPannedDown.
                renderer.panLeft(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
                break;
            case KeyEvent.VK_DOWN:
                renderer.panRight(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
                break;
            case KeyEvent.VK_SPACE:
                renderer.resetTransformations(pressed);
                break;
            case KeyEvent.VK_X:
                renderer.exportGraphicsAsImage(pressed);
                break;
            case KeyEvent.VK_C:
                renderer.exportGraphicsAsImageAndUploadToServer(pressed);
                break;
            case KeyEvent.VK_T:
                renderer.changeTextureImage(pressed);
                break;
            case KeyEvent.VK_H:
                renderer.changeHeightmapImage(pressed);
                break;
            case KeyEvent.VK_B:
                renderer.changeBackgroundColor(pressed);
                break;
            // End sets the opposite Y rotation flag to Home.
            case KeyEvent.VK_END:
                renderer.rotateRight(pressed, ThreeDimensionalSpaceAxis.Y_AXIS);
                break;
            default:
                break;
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Button 1 is tested first, so a click whose modifiers report both buttons counts only as
        // a left click.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0){
            LandscapeRenderMode renderMode = renderer.getRenderMode();
            // Left click cycles three modes: SOLID_FILL to WIREFRAME_MESH to WIREFRAME_LINES and
            // back. Any other mode value also goes to SOLID_FILL.
            if (renderMode == LandscapeRenderMode.SOLID_FILL) {
                renderer.setRenderMode(LandscapeRenderMode.WIREFRAME_MESH);
            } else if (renderMode == LandscapeRenderMode.WIREFRAME_MESH) {
                renderer.setRenderMode(LandscapeRenderMode.WIREFRAME_LINES);
            } else {
                renderer.setRenderMode(LandscapeRenderMode.SOLID_FILL);
            }
        } else if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0){
            LandscapeFillMode landscapeFillMode = renderer.getLandscapeFillMode();
            // Right click flips between two fill modes; any mode other than TEXTURE becomes
            // TEXTURE.
            if (landscapeFillMode == LandscapeFillMode.TEXTURE) {
                renderer.setLandscapeFillMode(LandscapeFillMode.GRADIENT);
            } else {
                renderer.setLandscapeFillMode(LandscapeFillMode.TEXTURE);
            }
        }
    }

    /**
     * Left empty because MouseListener requires these methods.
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
