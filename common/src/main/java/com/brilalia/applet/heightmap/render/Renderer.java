/*
 * Draws a heightmap image as a grid of colored quads with JOGL and applies camera changes
 * requested by the user. Input code only sets boolean flags through the public setters. display
 * reads those flags, moves zoom, rotation and pan by fixed steps, and draws the terrain. It then
 * runs any pending export, upload, image-change or background-color dialog and clears that
 * request. init loads both images and sizes the height buffer, grid step and texture; images
 * replaced by URL are reloaded as a pair, and reshape sets up the perspective projection.
 */
package com.brilalia.applet.heightmap.render;

import com.brilalia.applet.heightmap.enums.LandscapeFillMode;
import com.brilalia.applet.heightmap.enums.LandscapeRenderMode;
import com.brilalia.applet.heightmap.enums.ThreeDimensionalSpaceAxis;
import com.brilalia.applet.heightmap.exceptions.ImageLoadingException;
import com.brilalia.applet.heightmap.util.CookieUtilities;
import com.brilalia.applet.heightmap.util.ExceptionUtil;
import com.brilalia.applet.heightmap.util.FileUploader;
import com.brilalia.applet.heightmap.util.GraphicsUtil;
import com.brilalia.applet.heightmap.util.ImageUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

public class Renderer implements GLEventListener {

    /**
     * One shared loader, used for image size, heightmap bytes, the scaled texture and URL
     * downloads.
     */
    private static final ImageUtil ImgUtil = ImageUtil.getInstance();

    private static final String COOKIE_NAME = "imname";

    /**
     * Steps applied once per display call while a key is held. For example, holding + for 10
     * frames raises scaleFactor from 0.15 to 0.18.
     */
    private static final float ZOOM_INCREMENT = 0.003f;
    private static final float ROTATION_INCREMENT = 2f;
    private static final float PAN_INCREMENT = 6f;

    /**
     * Upper bounds on the map size; reLoadTextureAndHeightMapImages clamps each side of the
     * heightmap image to these.
     */
    private static final int MAX_IMAGE_WIDTH = 1920;
    private static final int MAX_IMAGE_HEIGHT = 1200;

    /**
     * Vertical scale relative to horizontal. A height byte of 200 at scaleFactor 0.15 spans
     * 200*0.15*0.1 = 3 units, while 200 units of horizontal distance span 30.
     */
    private static final float HEIGHT_RATIO = 0.1f;

    /**
     * Default text in the name prompt. It is replaced by the last valid name typed, so the next
     * upload prompt starts with that name.
     */
    private String userInputName = "Unknown";

    /**
     * Current sources for the map; replaced when a new image is fetched by URL and reread together
     * on every reload.
     */
    private File heightMapInputFile;
    private File textureInputFile;
    private String uploadCGI;
    private File tempDir;

    private Applet appletInstance = null;
    /**
     * Used as the GL clear color and as the color made transparent on export. The constructor
     * overwrites this default.
     */
    private Color bkgColor = new Color(50, 50, 50);

    // Map dimensions
    private int mapWidth = MAX_IMAGE_WIDTH;
    /**
     * mapWidth and mapHeight match the length of heightMap and are reassigned together with it.
     * getHeight uses mapWidth as the row stride.
     */
    private int mapHeight = MAX_IMAGE_HEIGHT;

    /**
     * Row-major, one unsigned byte per pixel at index x + y*mapWidth. init replaces this first
     * buffer.
     */
    private byte[] heightMap = new byte[mapWidth * mapHeight];

    // Zoom options
    private boolean hasZoomedIn;
    /**
     * Held flags: true from key press to key release, read once per frame.
     */
    private boolean hasZoomedOut;

    /**
     * Uniform scale, also multiplied by HEIGHT_RATIO on the vertical axis.
     * updateGeometricTransformations applies no bound to it.
     */
    private float scaleFactor = 0.15f;

    // Rotation options

    private boolean hasRotatedLeft;
    private boolean hasRotatedRight;
    private boolean hasRotatedUp;
    private boolean hasRotatedDown;

    /**
     * Angles in degrees, summed without wrapping. The Y angle turns the map left and right; the X
     * angle tilts it.
     */
    private float rotationAngleLfRgY = 0f;
    private float rotationAngleUpDnX = 0f;

    // Pan options
    private boolean hasPannedLeft;
    private boolean hasPannedRight;
    private boolean hasPannedUp;
    private boolean hasPannedDown;

    /**
     * Translation in world units, applied before the rotations in display.
     */
    private float panFactorZ = 0f;
    private float panFactorY = 0f;

    // Reset geometric transformations to defaults
    private boolean resetGeoTransf;

    // Export JOGL image to graphic file
    private boolean exportGraphAsImg;
    /**
     * One-shot requests: display handles each one once and then clears it.
     */
    private boolean exportGraphAsImgAndUploadToServer;

    private boolean newTextureImageSelected;
    private boolean newHeightmapImageSelected;
    private boolean newBackgroundColorSelected;

    // Render mode
    private int stepSize = 5;
    /**
     * Supplies both the glBegin primitive and the polygon mode used in display.
     */
    private LandscapeRenderMode renderMode = LandscapeRenderMode.SOLID_FILL;

    // Texture Mode
    LandscapeFillMode landscapeFillMode = LandscapeFillMode.TEXTURE;

    /**
     * Texture sized to the map, sampled at map x and z in setVertexColor.
     */
    private BufferedImage mapTextureImage ;

    private GLU glu = new GLU();

    /**
     * Stores references only; no image is read until init.
     */
    public Renderer(File heightMapImage, File textureImage, String uploadCGIURL, File tempDir, Color bgColor, Applet appletInstance) {
        this.heightMapInputFile = heightMapImage;
        this.textureInputFile = textureImage;
        this.uploadCGI = uploadCGIURL;
        this.tempDir = tempDir;
        this.bkgColor = bgColor;
        this.appletInstance = appletInstance;
    }

    /**
     * Sets the pan flag for the given axis: Y pans up, Z pans left.
     */
    public void panLeft(boolean panLeft, ThreeDimensionalSpaceAxis axis) {
        // An X_AXIS value matches no case and changes nothing.
        switch (axis) {
            case Y_AXIS:
                this.hasPannedUp = panLeft;
                break;
            case Z_AXIS:
                this.hasPannedLeft = panLeft;
                break;
        }
    }

    /**
     * Sets the pan flag for the given axis: Y pans down, Z pans right.
     */
    public void panRight(boolean panRight, ThreeDimensionalSpaceAxis axis) {
        // An X_AXIS value matches no case and changes nothing.
        switch (axis) {
            case Y_AXIS:
                this.hasPannedDown = panRight;
                break;
            case Z_AXIS:
                this.hasPannedRight = panRight;
                break;
        }
    }

    /**
     * Sets the rotation flag for the given axis: X rotates up, Y rotates left.
     */
    public void rotateLeft(boolean rotateLeft, ThreeDimensionalSpaceAxis axis) {
        // A Z_AXIS value matches no case and changes nothing.
        switch (axis) {
            case X_AXIS:
                this.hasRotatedUp = rotateLeft;
                break;
            case Y_AXIS:
                this.hasRotatedLeft = rotateLeft;
                break;
        }
    }

    /**
     * Sets the rotation flag for the given axis: X rotates down, Y rotates right.
     */
    public void rotateRight(boolean rotateRight, ThreeDimensionalSpaceAxis axis) {
        // A Z_AXIS value matches no case and changes nothing.
        switch (axis) {
            case X_AXIS:
                this.hasRotatedDown = rotateRight;
                break;
            case Y_AXIS:
                this.hasRotatedRight = rotateRight;
                break;
        }
    }

    public void zoomIn(boolean zoomIn) {
        // Read in updateGeometricTransformations on every frame. If zoom in and zoom out are both
        // held, the two steps cancel.
        this.hasZoomedIn = zoomIn;
    }

    public void zoomOut(boolean zoomOut) {
        this.hasZoomedOut = zoomOut;
    }

    public void resetTransformations(boolean reset) {
        // While true, every frame resets the view after the increments run, so holding Space keeps
        // the view at its defaults.
        this.resetGeoTransf = reset;
    }

    public void exportGraphicsAsImage(boolean export) {
        // Only records the request; the dialog opens on the next display call, which clears the
        // flag.
        this.exportGraphAsImg = export;
    }

    public void exportGraphicsAsImageAndUploadToServer(boolean export) {
        this.exportGraphAsImgAndUploadToServer = export;
    }

    public void changeTextureImage(boolean newTexture) {
        this.newTextureImageSelected = newTexture;
    }

    public void changeHeightmapImage(boolean newHeightMap) {
        this.newHeightmapImageSelected = newHeightMap;
    }

    public void changeBackgroundColor(boolean newColor) {
        this.newBackgroundColorSelected = newColor;
    }

    public LandscapeRenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(LandscapeRenderMode renderMode) {
        // Null is refused because display reads renderMode on every frame.
        if (renderMode == null) {
            throw new IllegalArgumentException();
        }
        this.renderMode = renderMode;
    }

    public LandscapeFillMode getLandscapeFillMode() {
        return landscapeFillMode;
    }

    public void setLandscapeFillMode(LandscapeFillMode fillMode) {
        // Null is refused; setVertexColor would otherwise take the gradient branch for every
        // vertex.
        if (fillMode == null) {
            throw new IllegalArgumentException();
        }
        landscapeFillMode = fillMode;
    }

    @Override
    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        // The clear color comes from the constructor's background color. The LEQUAL depth test
        // lets a fragment at equal depth pass.
        gl.glClearColor(bkgColor.getRed()/256f, bkgColor.getGreen()/256f,bkgColor.getBlue()/256f, 0.5f);
        gl.glClearDepth(1.0);
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glDepthFunc(GL.GL_LEQUAL);
        gl.glHint(GL.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

        // Images load here so the buffer and texture exist before the first display. init cannot
        // throw IOException, so it is rethrown unchecked.
        try {
            reLoadTextureAndHeightMapImages();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Order matters: the size is read first so the buffer can be allocated before pixels are
     * loaded into it. The texture is scaled to the same clamped size so setVertexColor can index
     * it with map coordinates. Both images are always reloaded, and the map fields change only
     * once both have loaded, so a failed load keeps the old map and texture in step.
     */
    private void reLoadTextureAndHeightMapImages() throws IOException {
        Dimension size = ImgUtil.getImageSize(heightMapInputFile);
        int width = Math.min(size.width, MAX_IMAGE_WIDTH);
        int height = Math.min(size.height, MAX_IMAGE_HEIGHT);

        byte[] newHeightMap = new byte[width * height];
        ImgUtil.loadHightMapImage(heightMapInputFile, newHeightMap);
        mapTextureImage = ImgUtil.loadTextureImage(textureInputFile, new Dimension(width, height));

        mapWidth = width;
        mapHeight = height;
        heightMap = newHeightMap;
        // The grid step grows with the larger side, which keeps a row near 250 cells or fewer. A
        // 1920x1200 map gives 1+1920/250 = 8; a 500x300 map gives 1+2 = 3.
        stepSize=1+Math.max(mapWidth, mapHeight)/250;
    }

    private void renderHeightMap(GL gl, byte[] pHeightMap) {
        // The primitive comes from renderMode; each grid cell below emits four vertices in a fixed
        // order.
        gl.glBegin(renderMode.getGlBeginValue());

        // The loops stop a step short of each edge, so X+stepSize and Y+stepSize stay inside the
        // map. For width 1000 and step 5, X ends at 990, whose far corner is 995.
        for (int X = 0; X < mapWidth - stepSize; X += stepSize) {
            for (int Y = 0; Y < mapHeight - stepSize; Y += stepSize) {
                // One quad per grid cell
                int x = X;
                // Image column becomes GL x, the pixel's height becomes GL y, and image row
                // becomes GL z.
                int y = getHeight(pHeightMap, X, Y);
                int z = Y;
                setVertexColor(gl, pHeightMap, x, z);
                gl.glVertex3i(x, y, z );

                x = X;
                y = getHeight(pHeightMap, X, Y + stepSize);
                z = Y + stepSize;
                setVertexColor(gl, pHeightMap, x, z);
                gl.glVertex3i(x, y, z );

                // The corners go (X,Y), (X,Y+s), (X+s,Y+s), (X+s,Y), walking around the cell so
                // the four make one quad and not a crossed shape.
                x = X + stepSize;
                y = getHeight(pHeightMap, X + stepSize, Y + stepSize);
                z = Y + stepSize;
                setVertexColor(gl, pHeightMap, x, z);
                gl.glVertex3i(x, y, z );

                x = X + stepSize;
                y = getHeight(pHeightMap, X + stepSize, Y);
                z = Y;
                setVertexColor(gl, pHeightMap, x, z);
                gl.glVertex3i(x, y, z );

            }
        }

        // Closes the single glBegin opened before the loops.
        gl.glEnd();
		// Reset the current color to white
		gl.glColor4f(1f, 1f, 1f, 1f);
    }

    private void setVertexColor(GL gl, byte[] pHeightMap, int x, int y) {
        if (landscapeFillMode == LandscapeFillMode.TEXTURE) {
            // Samples the texture at map coordinates, so it needs at least mapWidth by mapHeight
            // pixels; that is the size reLoadTextureAndHeightMapImages requests.
            int rgb = mapTextureImage.getRGB(x, y);
            Color c = new Color(rgb);
            gl.glColor3f(c.getRed()/256f, c.getGreen()/256f, c.getBlue()/256f);
        } else { // LandscapeFillMode.GRADIENT
            // Green brightens with height: 0 gives 0.2 and 128 gives 0.7.
            float fColor = 0.2f + (getHeight(pHeightMap, x, y) / 256.0f);
            gl.glColor3f(0.0f, fColor, 0.0f);
        }
    }

    private int getHeight(byte[] pHeightMap, int X, int Y) {
        // The modulo wraps coordinates of mapWidth or more back to the start. For width 100, x 103
        // reads column 3.
        int x = X % mapWidth;
        int y = Y % mapHeight;
        // & 0xFF turns the signed byte into 0..255, so a stored -1 reads as 255.
        return pHeightMap[x + (y * mapWidth)] & 0xFF;
    }

    private void updateGeometricTransformations() {

        // Each held flag adds one step per frame. The reset check comes last, so it overrides any
        // steps taken in the same frame.
        if (hasZoomedIn) {
            scaleFactor += ZOOM_INCREMENT;
        }

        if (hasZoomedOut) {
            scaleFactor -= ZOOM_INCREMENT;
        }

        if (hasRotatedLeft) {
            rotationAngleLfRgY += ROTATION_INCREMENT;
        }

        if (hasRotatedRight) {
            rotationAngleLfRgY -= ROTATION_INCREMENT;
        }

        if (hasRotatedUp) {
            rotationAngleUpDnX += ROTATION_INCREMENT;
        }

        if (hasRotatedDown) {
            rotationAngleUpDnX -= ROTATION_INCREMENT;
        }

        if (hasPannedLeft) {
            panFactorZ += PAN_INCREMENT;
        }

        if (hasPannedRight) {
            panFactorZ -= PAN_INCREMENT;
        }

        if (hasPannedUp) {
            panFactorY += PAN_INCREMENT;
        }

        if (hasPannedDown) {
            panFactorY -= PAN_INCREMENT;
        }

        if (resetGeoTransf) {
            scaleFactor = 0.15f;

            rotationAngleLfRgY = 0f;
            rotationAngleUpDnX = 0f;

            panFactorZ = 0f;
            panFactorY = 0f;
        }

    }

    @Override
    public void display(GLAutoDrawable drawable) {

        // Transforms advance once per frame, so movement speed follows the frame rate.
        updateGeometricTransformations();

        GL gl = drawable.getGL();
        // The polygon mode is set on every frame because a left click can change renderMode
        // between frames.
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, renderMode.getGlPolygonMode());

        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        // The modelview is rebuilt from identity on every frame; the stored angles and offsets,
        // not the matrix, carry the view between frames.
        gl.glLoadIdentity();

        // Fixed camera: the eye, the target and a +Y up vector.
        glu.gluLookAt(212, 60, 194, 186, 55, 171, 0, 1, 0);

        // Applied before the rotations, so panning moves along axes the rotations do not turn.
        gl.glTranslatef(0.0f, panFactorY, panFactorZ);

        // Because of the call order, vertices are scaled first, then tilted about X, then turned
        // about Y, then translated.
        gl.glRotatef(rotationAngleLfRgY, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(rotationAngleUpDnX, 1.0f, 0.0f, 0.0f);

        // Heights are compressed by HEIGHT_RATIO on top of the zoom.
        gl.glScalef(scaleFactor, scaleFactor * HEIGHT_RATIO, scaleFactor);

        renderHeightMap(gl, heightMap);

        // Export runs after drawing, so the saved frame holds this frame's terrain. Yes passes the
        // background as the color to make transparent; No passes null.
        if (exportGraphAsImg) {
            int option = JOptionPane.showConfirmDialog(null, "Would you like to make the background of the image transparent?", "Transparent Background", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                GraphicsUtil.getInstance().saveFrameAsPNGUsingFileChooser(gl, bkgColor);
            }
            else {
                GraphicsUtil.getInstance().saveFrameAsPNGUsingFileChooser(gl, null);
            }
            exportGraphAsImg = false;
        }

        if (exportGraphAsImgAndUploadToServer) {
            // The upload method clears its own flag when it finishes.
            exportGraphicImagetoServer(gl);
        }

        // Each change dialog runs once and then clears its flag; new images are drawn from the
        // next frame on.
        if (newTextureImageSelected) {
            selectNewTextureImage();
            newTextureImageSelected = false;
        }

        if (newHeightmapImageSelected ) {
            selectNewHeightmapImage();
            newHeightmapImageSelected = false;
        }

        if (newBackgroundColorSelected) {
            changeBackgroundColorDialog(gl);
            newBackgroundColorSelected = false;
        }
    }

    private void changeBackgroundColorDialog(GL gl) {
        // A cancelled chooser returns null and the old color is kept, but the clear color is still
        // set again from it.
        Color newColor = JColorChooser.showDialog(null, "Choose Background Color", bkgColor);
        if (newColor != null) {
            bkgColor = newColor;
        }
        float red = bkgColor.getRed() / 256f;
        float green = bkgColor.getGreen() / 256f;
        float blue = bkgColor.getBlue() / 256f;
        float alpha = 0.5f;
        gl.glClearColor(red, green, blue, alpha);

    }

    private void exportGraphicImagetoServer(GL gl) {
        Color transpColor = null;
        int option = JOptionPane.showConfirmDialog(null, "Would you like to make the background of the image transparent?", "Transparent Background", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            transpColor = bkgColor;
        }

        String userName = "";
        try {
            // A missing cookie, or any failure while reading it, leaves an empty name, which leads
            // to the prompt below.
            userName = CookieUtilities.getCookie(appletInstance, COOKIE_NAME);
            if (userName==null) userName = "";
        } catch (Exception e) {
             userName = ""; }

        // Prompt user for a user name if such cannot be found in the
        // cookie files
        if (!isValidUsername(userName)) {
            // A cancelled or empty entry leaves userName empty, and the file is then named without
            // a user part.
            String newUserName = (String)JOptionPane.showInputDialog(null, "Please input your name below: ", "Input Username", JOptionPane.PLAIN_MESSAGE, null, null, userInputName);
            if (isValidUsername(newUserName)) {
                userName = newUserName;
                userInputName = newUserName;
            }
        }

        try {
            // The name is seconds since the epoch, then _imgrid, an optional _user part, then
            // .png, as in 12345_imgrid_user.png.
            long date = System.currentTimeMillis() / 1000;
            String filename = date + "_imgrid";

            if (isValidUsername(userName)) {
                filename += "_" + userName;
            }

            filename += ".png";

            File fTempFile = new File(tempDir, filename);

            // The directory is created before the file inside it.
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }

            if (!fTempFile.exists()) {
                fTempFile.createNewFile();
            }

            // The frame is written to the temp file first; the uploader then sends that file.
            GraphicsUtil.getInstance().saveFrameAsPNG(gl, fTempFile, transpColor);

            // A false result gets an error dialog, while a thrown IOException gets the catch
            // below.
            boolean success = FileUploader.uploadFileToServer(fTempFile, uploadCGI);

            if (success) {
                JOptionPane.showMessageDialog(null, "Image successfuly uploaded to the server", "Upload status", JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(null, "Failed to upload image to the server", "Upload status", JOptionPane.ERROR_MESSAGE);
            }

        }
        catch (IOException e) {
            ExceptionUtil.showErrorMessage(null, "Error occured while uploading image to the server:\n " + e.getMessage());
            e.printStackTrace();
        }

        // Cleared after success, after failure and after a caught IOException, so each request
        // uploads once.
        exportGraphAsImgAndUploadToServer = false;
    }

    private boolean isValidUsername(String userName) {
        return userName != null && userName != "" && userName.length()>0;
    }

    private void selectNewHeightmapImage() {
        String url = (String)JOptionPane.showInputDialog(null, "Provide the URL that points to the new heightmap image in the textbox below: ", "Change HeightMap", JOptionPane.PLAIN_MESSAGE, null, null, "http://www.images.example/images/shaders_offest_heightmap.jpg");
        // A cancelled or empty entry changes nothing.
        if ((url != null) && (url.length() > 0)) {
            replaceHeightMapToSpecifiedByURL(url);
        }
    }

    private void selectNewTextureImage() {
        String url = (String)JOptionPane.showInputDialog(null, "Provide the URL that points to the new texture image in the textbox below: ", "Change Texture", JOptionPane.PLAIN_MESSAGE, null, null, "http://www.images.example/images/shaders_offest_complete.jpg");
        if ((url != null) && (url.length() > 0)) {
            replaceTextureToSpecifiedByURL(url);
        }
    }

    /**
     * The file field is replaced before the reload. Download and reload errors are shown in a
     * dialog and not thrown, so display keeps running.
     */
    private void replaceTextureToSpecifiedByURL(String url) {
        try {
            // load image
            textureInputFile = ImgUtil.loadImage(url, true, tempDir);
            // sizes and loads new image property values into internal attributes
            reLoadTextureAndHeightMapImages();
        } catch (ImageLoadingException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load texture image due to problem below:\n" + e.getMessage());
            e.printStackTrace();
        } catch (URISyntaxException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load texture image due to invalid URL:\n" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load texture image due to I/O Exception:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Like the texture path, but it replaces the heightmap file; the reload resizes the buffer,
     * the texture and the grid step to the new image.
     */
    private void replaceHeightMapToSpecifiedByURL(String url) {
        try {
            // load image
            heightMapInputFile = ImgUtil.loadImage(url, false, tempDir);
            // sizes and loads new image property values into internal attributes
            reLoadTextureAndHeightMapImages();
        } catch (ImageLoadingException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load heightmap image due to problem below:\n" + e.getMessage());
            e.printStackTrace();
        } catch (URISyntaxException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load heightmap image due to invalid URL:\n" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            ExceptionUtil.showErrorMessage(null, "Cannot load heightmap image due to I/O Exception:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged,
            boolean deviceChanged) {
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int xstart, int ystart,
            int width, int height) {
        GL gl = drawable.getGL();
        // A zero height would divide by zero in the aspect ratio below, so 1 is used.
        height = (height == 0) ? 1 : height;
        gl.glViewport(0, 0, width, height);
        // Projection with a 45 degree field of view, near plane 1 and far plane 1000; geometry
        // outside that depth range is clipped.
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();

        // coordinate system
        glu.gluPerspective(45.0, (float) width / (float) height, 1.0, 1000.0);
        // Switches back so that display's glLoadIdentity and transforms act on the modelview
        // matrix.
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();

    }

}
