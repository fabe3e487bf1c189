package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image; holds none. */
public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
