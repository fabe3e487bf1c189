package com.custom.nostra13.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * Thin layer over the served universal-image-loader: the view of its memory cache that
 * ImageLoader.getMemoryCache gives, the keys (image URIs with their sizes) of what it holds.
 */
public interface MemoryCacheAware<K, V> {
	Collection<K> keys();
}
