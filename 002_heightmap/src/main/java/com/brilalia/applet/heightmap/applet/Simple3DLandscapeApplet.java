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
 * This applet will render a simple 3D landscape using two images as input: a heightmap image and a texture image
 */
public class Simple3DLandscapeApplet extends Applet
{
	// ================================ CONSTANTS ================================
	private static final long serialVersionUID = 1L;
	private static final String TEMP_DIR = "temp";
	/**
	 * Read once when the class loads; later changes to user.home are not picked up.
	 */
	private static final String PROPERTY_USER_HOME = System.getProperty("user.home");		// normally the home dir where this user's documents live
	private static final String PARAM_HEIGHTMAP = "heightmap";
	private static final String PARAM_TEXTURE = "texture";
	private static final String PARAM_UPLOAD_CGI = "uploadCGI";
	private static final String PARAM_BG_COLOR_RED_CHANNEL = "bgColorRedChannel";
	private static final String PARAM_BG_COLOR_GREEN_CHANNEL = "bgColorGreenChannel";
	private static final String PARAM_BG_COLOR_BLUE_CHANNEL = "bgColorBlueChannel";
	private static final ImageUtil ImgUtil = ImageUtil.getInstance();
	/**
	 * Relative to the working directory until init replaces it with the temp folder under
	 * user.home.
	 */
	private static File tempDir = new File(TEMP_DIR);

	// ================================ MEMBERS ==================================
	private GLDisplay glDisplay;
	private GLCanvas glcanvas;
	private Renderer renderer;
	private InputHandler inputHandler;
	private File fHeightMapImage;
	private File fTextureImage;
	private String uploadCGIURL;
	private Color bgColor;
	
	// =========================== APPLET OVERRIDES ==============================
	
	/**
	 * This function is used to print all environment variables needed to set the native library path
	 */
	public void printEnvironmentVariables() {
		System.out.println("******************************************************************************************************");
		System.out.println("TEMP : "+System.getProperty("java.io.tmpdir"));
		System.out.println("PATH : "+System.getProperty("java.library.path"));
		System.out.println("CLASSPATH : "+System.getProperty("java.class.path"));
		System.out.println("SYSTEM DIR : "+System.getProperty("user.home"));
		System.out.println("CURRENT DIR: "+System.getProperty("user.dir"));
		System.out.println("******************************************************************************************************");
	}
	
	@Override
	public void init()
	{
		printEnvironmentVariables();
		// load the parameters passed into the applet through the html source
		File fHomeDir = new File(PROPERTY_USER_HOME);
		tempDir = new File(fHomeDir, TEMP_DIR);
		// Each failure is shown to the user and init then continues, so any image file or colour
		// not yet set stays null and is still passed to Renderer below.
		try
		{
			loadAppletParameters();
		}
		catch (AppletInitializationException e) 
		{
			ExceptionUtil.showErrorMessage(this, "Applet initialization error:\n"+e.getMessage());
			e.printStackTrace();
		}
		catch (ImageLoadingException e) 
		{
			ExceptionUtil.showErrorMessage(this, "Cannot load texture and/or heightmap images:\n"+e.getMessage());
			e.printStackTrace();
		} 
		catch (URISyntaxException e) 
		{
			ExceptionUtil.showErrorMessage(this, "Wrong URL provided for at lest one of the images:\n"+e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			ExceptionUtil.showErrorMessage(this, "Exception occured while loading the images:\n"+e.getMessage());
			e.printStackTrace();
		}
		
		GraphicsUtil.setDimension(this.getSize());
		
		renderer = new Renderer(fHeightMapImage, fTextureImage, 
				uploadCGIURL, tempDir, bgColor, this);
		glDisplay = new GLDisplay(this.getSize(), 60);
		inputHandler = new InputHandler(renderer, glDisplay);
		glDisplay.addGLEventListener(renderer);
		glDisplay.addKeyListener(inputHandler);
		glDisplay.addMouseListener(inputHandler);
		glcanvas = glDisplay.getGlCanvas();
		
		add(glcanvas, BorderLayout.CENTER);
	}
	
	@Override
	public void start()
	{
		glDisplay.start();
	}
	
	@Override
	public void stop()
	{
		glDisplay.stop();
	}
	
	@Override
	public void destroy()
	{
	}
	
	/**
	 * Loads the applet parameters from the web html tag attributes
	 * @throws AppletInitializationException If one of the required parameters is not provided
	 * @throws ImageLoadingException If the heightmap or texture files cannot be loaded
	 * @throws URISyntaxException If the heightmap or texture files are given as a malformed uri string
	 * @throws IOException Thrown if a field relating to the filesystem are incorrect or othere IO errors
	 */
	private void loadAppletParameters() throws AppletInitializationException, 
			ImageLoadingException, URISyntaxException, IOException
	{
		// Parameters are checked in this order; the first missing one throws, so the message names
		// only that one, and processInput never runs.
		String heightMapImage = this.getParameter(PARAM_HEIGHTMAP);
		if(heightMapImage == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_HEIGHTMAP);
		}
		String textureImage = this.getParameter(PARAM_TEXTURE);
		if(textureImage == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_TEXTURE);
		}
		
		String uploadCGI = this.getParameter(PARAM_UPLOAD_CGI);
		if(uploadCGI == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_UPLOAD_CGI);
		}
		
		String bgColorRedChannel = this.getParameter(PARAM_BG_COLOR_RED_CHANNEL);
		if(bgColorRedChannel == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_BG_COLOR_RED_CHANNEL);
		}
		
		String bgColorGreenChannel = this.getParameter(PARAM_BG_COLOR_GREEN_CHANNEL);
		if(bgColorGreenChannel == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_BG_COLOR_GREEN_CHANNEL);
		}
		
		String bgColorBlueChannel = this.getParameter(PARAM_BG_COLOR_BLUE_CHANNEL);
		if(bgColorBlueChannel == null){
			throw new AppletInitializationException("Cannot load parameter: "+PARAM_BG_COLOR_BLUE_CHANNEL);
		}
	
		processInput(heightMapImage, textureImage, uploadCGI, 
				bgColorRedChannel, bgColorGreenChannel, bgColorBlueChannel);
	}
	
	/**
	 * Processes the passed in strings, loads the images and sets the upload address and background color
	 * @param heightMapImage the string containing a path to the file for a heighmap image
	 * @param textureImage the string containing a path to the file for a texture image
	 * @param uploadCGI the string containing a path to the address where an image will be uploaded when the user takes a screenshot
	 * @param bgColorRedChannel the string containing a red channel 0-255
	 * @param bgColorGreenChannel the string containing a green channel 0-255
	 * @param bgColorBlueChannel the string containing a blue channel 0-255
	 * @throws ImageLoadingException if the heightmap or texture images cannot be found
	 * @throws URISyntaxException if one of the images get a malformed URI when predicted as an address
	 * @throws IOException if an IO error occurred while loading the images
	 */
	private void processInput(String heightMapImage, String textureImage, String uploadCGI, 
			String bgColorRedChannel, String bgColorGreenChannel, String bgColorBlueChannel) throws ImageLoadingException, URISyntaxException, IOException
	{
		// Set before the images load, so the upload address is kept even if image loading throws.
		uploadCGIURL = uploadCGI;
		
		// If the heightmap fails to load, the texture is never attempted.
		fHeightMapImage = ImgUtil.loadImage(heightMapImage, false, tempDir);
		fTextureImage = ImgUtil.loadImage(textureImage, true, tempDir);
		
		try
		{
			// A parse failure on any one channel discards all three and falls back to (50,50,50).
			int red = Integer.parseInt(bgColorRedChannel);
			int green = Integer.parseInt(bgColorGreenChannel);
			int blue = Integer.parseInt(bgColorBlueChannel);
			// Negatives clamp to 0 and values above 255 wrap, for example 300 becomes 44, 256
			// becomes 0 and -5 becomes 0.
			red = (red<0) ? 0 : (red % 256);
			green = (green<0) ? 0 : (green % 256);
			blue = (blue<0) ? 0 : (blue % 256);
			bgColor = new Color(red, green, blue);
		}
		catch(Exception parsingException)
		{
			// just get the default color and continue on
			bgColor = new Color(50,50,50);
		}
	}
	
	@Override
	public String getAppletInfo()
	{
		return "This applet generates a 3D landscape based on a texture file and a heightmap file\n"+
				"The heightmap should be grayscale and the highest altitudes should be white while the lowest should be black\n"+
				"The texture file should have the same size as the heightmap, if not it will be resized\n"+
				"You can use various controls to interact with the 3D landscape, such as rotating, zooming, panning and taking a screenshot.\n"+
				"Press F1 for help overlay!";
	}
	
	@Override
	public String[][] getParameterInfo()
	{
		// The names must match the PARAM constants read in loadAppletParameters, and all six are
		// required there.
		String[][] info = 
		{
		    {PARAM_HEIGHTMAP, "String", "The location of the heightmap image. Please use https, http or file as protocols."},
		    {PARAM_TEXTURE, "String", "The location of the texture image. Please use https, http or file as protocols."},
		    {PARAM_UPLOAD_CGI, "String", "The address of the cgi script on the server which will save the image sent via http post request by the applet."},
		    {PARAM_BG_COLOR_RED_CHANNEL, "String", "The 0-255 value for the red channel of the background color"},
		    {PARAM_BG_COLOR_GREEN_CHANNEL, "String", "The 0-255 value for the green channel of the background color"},
		    {PARAM_BG_COLOR_BLUE_CHANNEL, "String", "The 0-255 value for the blue channel of the background color"}
		};
		return info;
	}
}
