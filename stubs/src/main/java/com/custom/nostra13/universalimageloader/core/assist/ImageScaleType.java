package com.custom.nostra13.universalimageloader.core.assist;

/**
 * Thin layer over the served universal-image-loader's ImageScaleType: the same scale type under
 * the name the app imports.
 */
public enum ImageScaleType {
	EXACTLY_STRETCHED(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);

	public final com.nostra13.universalimageloader.core.assist.ImageScaleType served;

	ImageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType served) {
		this.served = served;
	}
}
