package com.brilalia.applet.heightmap.applet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * This applet carries the JOGL native libraries inside its own jar.
 * Before the landscape applet is initialized, the libraries matching the current
 * operating system and architecture are extracted to a new directory inside the temp directory and that
 * directory is added to the native library path.
 */
public class Embedded3DLandscapeApplet extends Simple3DLandscapeApplet {
	// ================================ CONSTANTS ====================================
	private static final String NATIVELIB = "/nativelib/";
	private static final String OS_ARCH = "os.arch";
	private static final String OS_NAME = "os.name";
	private static final String WINDOWS = "Windows";
	private static final String LINUX = "Linux";
	private static final String SOLARIS = "Solaris";
	private static final String MAC_OS_X = "Mac OS X";
	private static final String X86 = "x86";
	private static final String AMD64 = "amd64";
	private static final String SPARC = "sparc";
	private static final String SPARCV9 = "sparcv9";
	private static final String PPC = "ppc";
	private static final String LINUX_I586 = "linux-i586/";
	private static final String LINUX_AMD64 = "linux-amd64/";
	private static final String WINDOWS_I586 = "windows-i586/";
	private static final String WINDOWS_AMD64 = "windows-amd64/";
	private static final String SOLARIS_AMD64 = "solaris-amd64/";
	private static final String SOLARIS_I586 = "solaris-i586/";
	private static final String SOLARIS_SPARCV9 = "solaris-sparcv9/";
	private static final String SOLARIS_SPARC = "solaris-sparc/";
	private static final String MACOSX_PPC = "macosx-ppc";
	private static final String MACOSX_UNIVERSAL = "macosx-universal";
	private static final String LIBJOGL_CG_SO = "libjogl_cg.so";
	private static final String LIBJOGL_AWT_SO = "libjogl_awt.so";
	private static final String LIBJOGL_SO = "libjogl.so";
	private static final String LIBGLUEGEN_RT_SO = "libgluegen-rt.so";
	private static final String JOGL_CG_DLL = "jogl_cg.dll";
	private static final String JOGL_AWT_DLL = "jogl_awt.dll";
	private static final String JOGL_DLL = "jogl.dll";
	private static final String GLUEGEN_RT_DLL = "gluegen-rt.dll";
	private static final String LIBJOGL_CG_JNILIB = "libjogl_cg.jnilib";
	private static final String LIBJOGL_AWT_JNILIB = "libjogl_awt.jnilib";
	private static final String LIBJOGL_JNILIB = "libjogl.jnilib";
	private static final String LIBGLUEGEN_RT_JNILIB = "libgluegen-rt.jnilib";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Use this to set the java library path based on the environment
	 */
	public void setJavaLibraryPath()
	{	
		// Stays empty when no OS or architecture branch matches, and the length check at the end
		// then skips extraction entirely.
		String[] dlls = new String[0];
		String prefix = NATIVELIB;
		System.out.println("OS Name: "+System.getProperty(OS_NAME));
		System.out.println("OS Arch: "+System.getProperty(OS_ARCH));
		// The name is matched as a substring, so a value such as "Windows 10" or "Windows Server
		// 2019" takes this branch.
		if(System.getProperty(OS_NAME).indexOf(WINDOWS)!=-1)
		{
			if(System.getProperty(OS_ARCH).equals(X86)) 
			{
				prefix += WINDOWS_I586;
				dlls = new String[]{GLUEGEN_RT_DLL, JOGL_DLL, JOGL_AWT_DLL, JOGL_CG_DLL};
			}
			else if(System.getProperty(OS_ARCH).equals(AMD64)) 
			{
				prefix += WINDOWS_AMD64;
				dlls = new String[]{GLUEGEN_RT_DLL, JOGL_DLL, JOGL_AWT_DLL, JOGL_CG_DLL};
			}
			else 
			{
				System.out.println("ERROR: windows detected but not x86 or amd64"); 
			}
		}
		else if(System.getProperty(OS_NAME).indexOf(LINUX)!=-1)
		{
			if(System.getProperty(OS_ARCH).equals(AMD64))
			{
				prefix += LINUX_AMD64;
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO, LIBJOGL_CG_SO};
			}
			else
			{
				// Every Linux architecture other than amd64 falls back to the i586 libraries.
				prefix += LINUX_I586;
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO, LIBJOGL_CG_SO};
			}
		}
		else if(System.getProperty(OS_NAME).indexOf(SOLARIS)!=-1)
		{
			if(System.getProperty(OS_ARCH).equals(SPARC))
			{
				prefix += SOLARIS_SPARC;
				// The Solaris lists carry no cg library, unlike the Windows, Linux and Mac lists.
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO};
			}
			else if(System.getProperty(OS_ARCH).equals(SPARCV9))
			{
				prefix += SOLARIS_SPARCV9;
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO};
			}
			else if(System.getProperty(OS_ARCH).equals(X86))
			{
				prefix += SOLARIS_I586;
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO};
			}
			else if(System.getProperty(OS_ARCH).equals(AMD64))
			{
				prefix += SOLARIS_AMD64;
				dlls = new String[]{LIBGLUEGEN_RT_SO, LIBJOGL_SO, LIBJOGL_AWT_SO};
			}
			else
			{
				System.out.println("incompatable solaris type");
			}
		}
		else if (System.getProperty(OS_NAME).indexOf(MAC_OS_X)!=-1)
		{
			if (System.getProperty(OS_ARCH).equals(PPC))
			{
				// The Mac prefixes have no trailing slash; loadLib appends it, giving
				// "/nativelib/macosx-ppc/".
				prefix += MACOSX_PPC;
				dlls = new String[]{LIBGLUEGEN_RT_JNILIB, LIBJOGL_JNILIB, LIBJOGL_AWT_JNILIB, LIBJOGL_CG_JNILIB};
			}
			else 
			{
				// Any Mac architecture other than ppc uses the universal libraries.
				prefix += MACOSX_UNIVERSAL;
				dlls = new String[]{LIBGLUEGEN_RT_JNILIB, LIBJOGL_JNILIB, LIBJOGL_AWT_JNILIB, LIBJOGL_CG_JNILIB};
			}
		}
		else
		{
			System.out.println("OS not detected");
		}
		
		if(dlls.length > 0)
		{
			loadLib(prefix, dlls);
		}
	}

	/**
	 * This method will take native libraries stored in this same jar file and add them to the java.library.path value
	 * The final result will be that other parts of the program will be able to use system.loadLibrary()
	 * @param prefix resource directory inside the jar that holds the libraries
	 * @param names file names of the libraries to extract
	 */
	private static void loadLib(String prefix, String[] names) {
		try {
			String path = "";
			// Each call creates a fresh uniquely named directory, so files from an earlier run are
			// never overwritten or reused.
			File parentDir = Files.createTempDirectory("jogl").toFile();
			for(String name : names) {
			    if (!prefix.endsWith("/")) {
			        prefix += "/";
			    }
				// A missing resource yields null and the read below throws; the catch then skips
				// addDir, so no directory is registered, though files already written stay on
				// disk.
			    byte[] buffer = new byte[1024];
			    int read = -1;
			    File temp = new File(parentDir, name);
			    try (InputStream in = Embedded3DLandscapeApplet.class.getResourceAsStream(prefix+name);
			            FileOutputStream fos = new FileOutputStream(temp)) {
			        while((read = in.read(buffer)) != -1) {
			            fos.write(buffer, 0, read);
			        }
			    }
			    // Every file goes into parentDir, so this is the same directory on each pass; it
			    // stays "" only if names is empty.
			    path = temp.getParent();
			}
			// The directory is registered only after every library has been written.
			addDir(path);
			System.out.println("JOGL added to classpath");
		} catch(Exception e) {
			System.out.println("Failed to add files to classpath ");
			e.printStackTrace();
		}
	}
	
	/**
     * Adds the specified directory to the native library search path and the java.library.path property
     * @param s Directory to be added
     * @throws IOException Exception that can be thrown while trying to add the directory to the native library path
     */
    private static void addDir(String s) throws IOException 
    {
        try 
        {
	        // This enables the java.library.path to be modified at runtime
	        Field field = ClassLoader.class.getDeclaredField("usr_paths");
	        // usr_paths is a private static field of ClassLoader, so it must be made accessible
	        // and is read with a null target.
	        field.setAccessible(true);
	        String[] paths = (String[])field.get(null);
	        // Registering a directory that is already present returns early and leaves
	        // java.library.path unchanged.
	        for (int i = 0; i < paths.length; i++) 
	        {
	            if (s.equals(paths[i])) 
	            {
	                return;
	            }
	        }
	        // The array is replaced rather than grown in place, and the new directory is appended
	        // last, so it is searched after all existing entries.
	        String[] tmp = new String[paths.length+1];
	        System.arraycopy(paths,0,tmp,0,paths.length);
	        tmp[paths.length] = s;
	        field.set(null,tmp);
	        // Keeps the property in step with usr_paths so code that reads java.library.path also
	        // sees the new directory.
	        System.setProperty("java.library.path", System.getProperty("java.library.path") + File.pathSeparator + s);
        } 
        catch (IllegalAccessException e) 
        {
            // Reflection failures are turned into IOException, which loadLib catches and logs.
            throw new IOException("Failed to get permissions to set library path");
        } 
        catch (NoSuchFieldException e) 
        {
            throw new IOException("Failed to get field handle to set library path");
        }
    }
	
	// ======================= APPLET OVERRIDES ======================================
	
    @Override
	public void init() {
		// Must run before super.init(), which builds the renderer and GL display, so the native
		// directory is registered first.
		setJavaLibraryPath();
		super.init();
	}
	
	@Override
	public void start() {
		super.start();
	}
	
	@Override
	public void stop() {
		super.stop();
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	@Override
	public String getAppletInfo() {
		return super.getAppletInfo();
	}
	
	@Override
	public String[][] getParameterInfo() {
		return super.getParameterInfo();
	}
}
