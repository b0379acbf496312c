/*
 * Reads six applet parameters, hands the two image locations and a temp folder under the user's
 * home to the image loader, and builds the OpenGL view from the results. init sets the temp folder
 * first, then loadAppletParameters checks that each parameter is present and passes them to
 * processInput, which fills the image, upload address and background color fields. init then gives
 * those fields to a Renderer, wires a GLDisplay with the Renderer as GL listener and an
 * InputHandler for keys and mouse, and adds the canvas. start and stop only forward to the
 * GLDisplay, so init must have run first.
 */
package com.brilalia.applet.heightmap.applet;

import com.brilalia.applet.heightmap.exceptions.AppletInitializationException;
import com.brilalia.applet.heightmap.exceptions.ImageLoadingException;
import com.brilalia.applet.heightmap.input.InputHandler;
import com.brilalia.applet.heightmap.render.GLDisplay;
import com.brilalia.applet.heightmap.render.Renderer;
import com.brilalia.applet.heightmap.util.ExceptionUtil;
import com.brilalia.applet.heightmap.util.GraphicsUtil;
import com.brilalia.applet.heightmap.util.ImageUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.media.opengl.GLCanvas;

/**
 * 
 * Main applet class
 * 
 */
public class Simple3DLandscapeApplet extends Applet {

	private static final long serialVersionUID = 1L;

	private static final String TEMP_DIR = "temp";

	/**
	 * Read once when the class loads; init builds the temp folder path on top of it.
	 */
	private static final String PROPERTY_USER_HOME = System.getProperty("user.home");
	private static final String PARAM_HEIGHTMAP = "heightmap";
	private static final String PARAM_TEXTURE = "texture";
	private static final String PARAM_UPLOAD_CGI = "uploadCGI";
	private static final String PARAM_BG_COLOR_RED_CHANNEL = "bgColorRedChannel";
	private static final String PARAM_BG_COLOR_GREEN_CHANNEL = "bgColorGreenChannel";
	private static final String PARAM_BG_COLOR_BLUE_CHANNEL = "bgColorBlueChannel";
	
	private static final ImageUtil ImgUtil = ImageUtil.getInstance();
	
	/**
	 * Starts as the relative path temp and is replaced in init with temp inside the user's home;
	 * being static, it holds whichever value was set last.
	 */
	private static File tempDir = new File(TEMP_DIR);

	private GLDisplay glDisplay;
	private GLCanvas glcanvas;
	private Renderer renderer;
	private InputHandler inputHandler;
	
	private File fHeightMapImage;
	private File fTextureImage;
	private String uploadCGIURL;
	private Color bgColor;

	public void init() {

		File fHomeDir = new File(PROPERTY_USER_HOME);
		// Must be set before loadAppletParameters, since processInput hands tempDir to each image
		// load.
		tempDir = new File(fHomeDir, TEMP_DIR);
		// Each failure is reported through ExceptionUtil and printed, and init goes on; any field
		// not reached before the failure is still null when passed to the Renderer.
		try {
			loadAppletParameters();
		} catch (AppletInitializationException e) {
			ExceptionUtil.showErrorMessage(this, "Applet initialization error:\n" + e.getMessage());
			e.printStackTrace();
		} catch (ImageLoadingException e) {
			ExceptionUtil.showErrorMessage(this, "Cannot load texture and/or heightmap images:\n" + e.getMessage());
			e.printStackTrace();
		} catch (URISyntaxException e) {
			ExceptionUtil.showErrorMessage(this, "Wrong URL provided for at lest one of the images:\n" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			ExceptionUtil.showErrorMessage(this, "Exception occured while loading the images:\n" + e.getMessage());
			e.printStackTrace();
		}
		GraphicsUtil.setDimension(getSize());
		// The Renderer takes all loaded state at construction, so the parameter fields must be
		// filled before this line.
		renderer = new Renderer(fHeightMapImage, fTextureImage, uploadCGIURL, tempDir, bgColor, this);
		glDisplay = new GLDisplay(getSize(), 60);
		inputHandler = new InputHandler(renderer, glDisplay);
		// The Renderer receives the display's GL callbacks, and the same InputHandler serves as
		// both key and mouse listener.
		glDisplay.addGLEventListener(renderer);
		glDisplay.addKeyListener(inputHandler);
		glDisplay.addMouseListener(inputHandler);
		glcanvas = glDisplay.getGlCanvas();
		add(glcanvas, BorderLayout.CENTER);
	}

	/**
	 * Depends on init having created glDisplay.
	 */
	public void start() {
		glDisplay.start();
	}

	public void stop() {
		glDisplay.stop();
	}

	public void destroy() {
	}

	/**
	 * Reads the parameters in a fixed order and throws on the first one that is absent, so later
	 * parameters are not read and processInput does not run. Only presence is checked here; the
	 * values are checked in processInput.
	 */
	private void loadAppletParameters() throws AppletInitializationException, ImageLoadingException, URISyntaxException, IOException {

		String heightMapImage = getParameter(PARAM_HEIGHTMAP);
		if (heightMapImage == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_HEIGHTMAP);
		}
		String textureImage = getParameter(PARAM_TEXTURE);
		if (textureImage == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_TEXTURE);
		}
		String uploadCGI = getParameter(PARAM_UPLOAD_CGI);
		if (uploadCGI == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_UPLOAD_CGI);
		}
		String bgColorRedChannel = getParameter(PARAM_BG_COLOR_RED_CHANNEL);
		if (bgColorRedChannel == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_BG_COLOR_RED_CHANNEL);
		}
		String bgColorGreenChannel = getParameter(PARAM_BG_COLOR_GREEN_CHANNEL);
		if (bgColorGreenChannel == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_BG_COLOR_GREEN_CHANNEL);
		}
		String bgColorBlueChannel = getParameter(PARAM_BG_COLOR_BLUE_CHANNEL);
		if (bgColorBlueChannel == null) {
			throw new AppletInitializationException("Cannot load parameter: " + PARAM_BG_COLOR_BLUE_CHANNEL);
		}
		
		this.processInput(heightMapImage, textureImage, uploadCGI, bgColorRedChannel, bgColorGreenChannel, bgColorBlueChannel);
	}

	/**
	 * Stores the upload address as given, loads the heightmap and then the texture with a
	 * different boolean flag for each, and derives the background color last.
	 */
	private void processInput(String heightMapImage, String textureImage, String uploadCGI, String bgColorRedChannel, String bgColorGreenChannel, String bgColorBlueChannel)
			throws ImageLoadingException, URISyntaxException, IOException {
		
		uploadCGIURL = uploadCGI;
		this.fHeightMapImage = ImgUtil.loadImage(heightMapImage, false, tempDir);
		this.fTextureImage = ImgUtil.loadImage(textureImage, true, tempDir);
		try {
			// A non-numeric channel such as abc throws NumberFormatException, caught below, and
			// the whole color falls back to gray 50,50,50 even if the other channels were valid.
			int red = Integer.parseInt(bgColorRedChannel);
			int green = Integer.parseInt(bgColorGreenChannel);
			int blue = Integer.parseInt(bgColorBlueChannel);
			// Keeps each channel in 0..255: negatives become 0 and larger values wrap, so 300
			// gives 300 % 256 = 44 while 255 stays 255.
			red = red < 0 ? 0 : red % 256;
			green = green < 0 ? 0 : green % 256;
			blue = blue < 0 ? 0 : blue % 256;
			this.bgColor = new Color(red , green , blue);
		} catch (Exception parsingException) {
			// fallback in case of wrong input:
			bgColor = new Color(50, 50, 50);
		}
	}

	public String getAppletInfo() {
		return "This applet generates a 3D landscape based on a texture file and a heightmap file\n"
				+ "The heightmap should be grayscale and the highest altitudes should be white while the lowest should be black\n"
				+ "The texture file should have the same size as the heightmap, if not it will be resized\n"
				+ "You can use various controls to interact with the 3D landscape, such as rotating, zooming, panning and taking a screenshot.\n" 
				+ "Press F1 for help overlay!";
	}

	/**
	 * Describes the six parameters that loadAppletParameters requires; all are listed as String,
	 * and the three color channels are parsed to int in processInput.
	 */
	public String[][] getParameterInfo() {
		String[][] info = { 
				
				{ PARAM_HEIGHTMAP, "String", 
						"The location of the heightmap image. Please use https, http or file as protocols." },
				
				{ PARAM_TEXTURE, "String",
						"The location of the texture image. Please use https, http or file as protocols." },

				{ PARAM_UPLOAD_CGI, "String", 
						"The address of the cgi script on the server which will save the image sent via http post request by the applet." },
				
				{ PARAM_BG_COLOR_RED_CHANNEL, "String",
						"The 0-255 value for the red channel of the background color" },
						
				{ PARAM_BG_COLOR_GREEN_CHANNEL, "String",
						"The 0-255 value for the green channel of the background color" },
						
				{ PARAM_BG_COLOR_BLUE_CHANNEL, "String",
						"The 0-255 value for the blue channel of the background color" } 
				};
		return info;
	}
}
