package com.custom.nostra13.universalimageloader.core.assist;

/**
 * Thin layer over the served universal-image-loader's ImageSize: a width and height in pixels.
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

	public ImageSize(int width, int height) {
		super(width, height);
	}
}
