/*
 * Loads the native library libengine through Util.loadLibrary when the class initializes, so
 * readRawImage is bound before createImage calls it.
 */
package com.calnotra.colorthis;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class XPictUtil {

	static {
		Util.loadLibrary("libengine");
	}

	public static native EmptyHolder readRawImage();

	public static Image createImage() {
		EmptyHolder holder = XPictUtil.readRawImage();

		BufferedImage image = new BufferedImage(0, 0, BufferedImage.TYPE_INT_ARGB);
		WritableRaster raster = image.getWritableTile(0, 0);
		raster.setDataElements(0, 0, 0, 0, null);

		return image;
	}
}
