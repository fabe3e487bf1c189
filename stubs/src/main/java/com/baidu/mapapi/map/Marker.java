package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Marker: the overlay added from MarkerOptions; shows nothing. */
public final class Marker extends Overlay {
	Marker() {
	}
}
