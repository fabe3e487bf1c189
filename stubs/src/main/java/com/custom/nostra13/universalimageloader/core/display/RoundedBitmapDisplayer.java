package com.custom.nostra13.universalimageloader.core.display;

/**
 * Thin layer over the served universal-image-loader's RoundedBitmapDisplayer: shows the loaded
 * image with corners rounded by the given radius in pixels.
 */
public class RoundedBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
