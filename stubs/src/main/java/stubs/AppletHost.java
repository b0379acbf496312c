package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the browser's Java plug-in, the host that ran the applet in its page (no applet host
 * runs on the JDK here). It does the browser's part and no more: a window, the applet sized to the
 * tag's width and height, its parameters, the page's address as document base, the page's cookies
 * through java.net.CookieHandler, then init() and start(), and stop() and destroy() on close.
 *
 * Usage: AppletHost &lt;applet class&gt; &lt;width&gt; &lt;height&gt; [name=value]... [--cookie=name=value]...
 */
public class AppletHost {

	/** The page that holds the applet tag. */
	private static final String DOCUMENT_BASE = "http://localhost/";

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		List<String> cookies = new ArrayList<>();
		for (int i = 3; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (pair[0].equals("--cookie")) {
				cookies.add(pair[1]);
			} else {
				parameters.put(pair[0], pair[1]);
			}
		}
		URL documentBase = new URL(DOCUMENT_BASE);
		CookieManager cookieManager = new CookieManager();
		cookieManager.put(documentBase.toURI(), Map.of("Set-Cookie", cookies));
		CookieHandler.setDefault(cookieManager);

		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return documentBase;
			}

			public URL getCodeBase() {
				return documentBase;
			}

			public String getParameter(String name) {
				return parameters.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.setPreferredSize(new Dimension(Integer.parseInt(args[1]), Integer.parseInt(args[2])));
		Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}
}
