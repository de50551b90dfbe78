/*
 * Static helpers shared by the UI. Platform flags are computed once at class load, and strings
 * come from the Strings bundle. Resource URLs resolve against a base taken from the resourceBase
 * property or from where the icon image lives, and loadLibrary finds native code beside that base.
 * Layout and HTML pane factories, aspect-ratio fitting and stepwise image scaling complete the
 * set.
 */
package com.calnotra.colorthis;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

public class Util {
	private static boolean ready = false;
	private static boolean isMac;
	private static boolean isTiger;
	private static boolean isLeopard;
	private static boolean isSnowLeopard;

	/**
	 * Loaded when the class initializes. If the bundle is missing, initialization fails and no
	 * helper here can be used.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("Strings");

	static {
		String osName = System.getProperty("os.name");
		isMac = osName.toLowerCase().startsWith("mac os x");

		String osVersion = System.getProperty("os.version");
		// Version flags are set on any OS; the accessors combine them with isMac.
		isTiger = osVersion.toLowerCase().startsWith("10.4");
		isLeopard = osVersion.toLowerCase().startsWith("10.5");
		isSnowLeopard = osVersion.toLowerCase().startsWith("10.6");
	}

	public static MigLayout createLayout(String layoutConstraints) {
		return new MigLayout(layoutConstraints);
	}

	public static boolean isMac() {
		return isMac;
	}

	public static boolean isTiger() {
		return isMac && isTiger;
	}

	public static boolean isLeopard() {
		return isMac && isLeopard;
	}

	public static boolean isSnowLeopard() {
		return isMac && isSnowLeopard;
	}

	public static boolean isNotMac() {
		return !isMac;
	}

	/**
	 * Picks .jnilib on macOS and .dll on every other OS. The libraryDir property wins. Otherwise a
	 * base of jar:file:/app/lib/app.jar!/ becomes /app/lib/app.jar!, and its parent /app/lib is
	 * where the library is loaded from.
	 */
	public static void loadLibrary(String name) {
		String ext;
		if (isMac) {
			ext = ".jnilib";
		} else {
			ext = ".dll";
		}
		String libName = name + ext;

		File lib;
		String path;
		if ((path = System.getProperty("libraryDir")) != null) {
			lib = new File(path, libName);
		} else {
			URL base = Util.getResourceBase();
			path = base.toString();

			if (path.startsWith("jar:file:")) {
				path = path.substring("jar:file:".length());
			}
			if (path.endsWith("!/")) {
				path = path.substring(0, path.length() - 1);
			}
			lib = new File(new File(path).getParentFile(), libName);
		}
		System.out.printf("path = %s\n", lib.getAbsolutePath());

		System.load(lib.getAbsolutePath());
	}

	/**
	 * Keys wrapped in !! are literal text, so !!Hello!! yields Hello. A key missing from the
	 * bundle is logged and used as its own text. Any non-null result passes through MessageFormat,
	 * even without arguments, so single quotes act as quoting; a rejected pattern is returned
	 * unformatted.
	 */
	public static String getMessage(String key, Object... args) {
		if (key == null)
			return null;

		if (key.startsWith("!!") && key.endsWith("!!"))
			key = key.substring(2, key.length() - 2);
		else {
			try {
				key = bundle.getString(key);
			} catch (MissingResourceException ex) {
				System.err.printf("Failed to find bundle key '%s'\n", key);
			}
		}

		try {
			String str = MessageFormat.format(key, args);
			return str;
		} catch (IllegalArgumentException ex) {
			return key;
		}
	}

	public static URL getResourceUrl(String s) {
		URL base = Util.getResourceBase();
		if (base == null)
			return null;

		URL url = null;
		try {
			StringBuilder sb = new StringBuilder(base.toString());
			if (sb.charAt(sb.length() - 1) == '/')
				sb.deleteCharAt(sb.length() - 1);
			if (!s.startsWith("/"))
				sb.append('/');
			sb.append(s);
			url = new URL(sb.toString());
		} catch (MalformedURLException ex) {
		}

		return url;
	}

	public static URL getResourceBase() {
		String path;
		if ((path = System.getProperty("resourceBase")) != null) {
			String urlStr = "file://" + path + "/";
			try {
				URL url = new URL(urlStr);
				return url;
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		URL url = null;
		String str = "/images/icon.png";
		Class<?> clazz = null;
		try {
			clazz = Class.forName("com.calnotra.colorthis.Util");
		} catch (ClassNotFoundException ex) {
			System.out.println("Could not find class!");
			return null;
		}

		// Otherwise the base is where /images/icon.png is found on the classpath, minus that
		// suffix: jar:file:/x/app.jar!/images/icon.png becomes jar:file:/x/app.jar!/. If the icon
		// is not found, this returns null.
		url = clazz.getResource(str);
		if (url != null) {
			StringBuffer buf = new StringBuffer(url.toString());
			int count = buf.length() - str.length();
			buf.setLength(count);
			try {
				url = new URL(buf.toString() + "/");
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				System.out.println("Failed to create URL");
				return null;
			}
		} else {
			System.out.println("Could not find resource!");
		}

		return url;
	}

	/**
	 * Builds a size whose width over height equals ratio, then shrinks it by its larger overflow
	 * to fit the box. For ratio 0.5 in 400 by 300 it starts at 400 by 800; ratioY is about 2.67,
	 * so the result is 150 by 300. The compound divisions truncate to int.
	 */
	public static Dimension fitSize(float ratio, int width, int height) {
		int w = 0, h = 0;
		if (ratio < 1) { // width smaller height
			w = width;
			h = (int) ((float) width / ratio);
		} else if (ratio > 1) {
			w = (int) ((float) height * ratio);
			h = height;
		} else {
			w = h = Math.min(width, height);
		}

		float ratioX = w / (float) width;
		float ratioY = h / (float) height;
		if (ratioX > 1 && ratioY > 1) {
			float max = Math.max(ratioX, ratioY);
			w /= max;
			h /= max;
		} else if (ratioX > 1) {
			w /= ratioX;
			h /= ratioX;
		} else if (ratioY > 1) {
			w /= ratioY;
			h /= ratioY;
		}

		return new Dimension(w, h);
	}

	public static Font getLabelFont() {
		return UIManager.getFont("Label.font");
	}

	public static JEditorPane createHtmlPane(String text) {
		String htmlText;
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body>");
		sb.append(text);
		sb.append("</body></html>");
		htmlText = sb.toString();

		// A stylesheet rule copies the label font family and size, so the HTML reads like a plain
		// label. The text is inserted as raw HTML.
		JEditorPane pane = new JEditorPane(new HTMLEditorKit().getContentType(), htmlText);
		pane.setText(htmlText);
		Font font = getLabelFont();
		String fontRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
		((HTMLDocument) pane.getDocument()).getStyleSheet().addRule(fontRule);

		return pane;
	}

	/**
	 * Load errors are printed and give null; otherwise the image is scaled to imageSize wide and
	 * overlaySize high.
	 */
	public static BufferedImage loadImage(URL url, int imageSize, int overlaySize) {
		BufferedImage image = null;
		try {
			image = ImageLoader.load(url);
		} catch (LocalizedException e) {
			e.printStackTrace();
		}
		return image == null ? null : Util.scaleImage(image, imageSize, overlaySize);
	}

	public static BufferedImage scaleImage(BufferedImage srcImage, int w, int h) {
		return scaleImageWithHint(srcImage, w, h, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
	}

	/**
	 * Halves each oversized dimension on every pass until the next halving would fall below the
	 * target, then jumps to the target; an undersized one grows to it at once. For 200 to 32 that
	 * is 100, 50, then 32. Stepping down like this keeps bilinear results smooth on large
	 * reductions.
	 */
	private static BufferedImage scaleImageWithHint(BufferedImage image, int width, int height, Object hint,
			boolean iterate) {
		int type = (image.getTransparency() == Transparency.OPAQUE) ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB;
		BufferedImage scaledImage = image;
		BufferedImage tmpImage = null;
		Graphics2D g2 = null;
		int w = scaledImage.getWidth();
		int h = scaledImage.getHeight();
		boolean isTranslucent = image.getTransparency() != Transparency.OPAQUE;

		int prevw = image.getWidth();
		int prevh = image.getHeight();

		do {
			// Each axis moves on its own, so one may grow while the other halves: 10 by 200 to 32
			// by 32 goes 32 by 100, 32 by 50, then 32 by 32.
			if (w < width || w > width && prevw / 2 < width)
				w = width;
			else if (w > width)
				w = prevw / 2;

			if (h < height || h > height && prevh / 2 < height)
				h = height;
			else if (h > height)
				h = prevh / 2;

			// Opaque passes reuse the first buffer, drawing from itself into its top-left corner.
			// Translucent passes need a fresh buffer, since drawing with the default source-over
			// rule would blend with the previous pass's pixels.
			if (tmpImage == null || isTranslucent) {
				tmpImage = new BufferedImage(w, h, type);
				g2 = tmpImage.createGraphics();
			}

			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g2.drawImage(scaledImage, 0, 0, w, h, 0, 0, prevw, prevh, null);
			prevw = w;
			prevh = h;
			scaledImage = tmpImage;
		} while (w != width || h != height);

		if (g2 != null)
			g2.dispose();

		// The reused opaque buffer keeps its first-pass size, so this final copy into an exact
		// width by height image drops the leftover area.
		tmpImage = new BufferedImage(width, height, type);
		g2 = tmpImage.createGraphics();
		g2.drawImage(scaledImage, 0, 0, null);
		g2.dispose();
		return tmpImage;
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte buf[] = new byte[2048];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	/**
	 * Reads to end of stream without closing it, so the caller keeps ownership of in.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}
}
