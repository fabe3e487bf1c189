package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: what BaiduMap.addOverlay gives back; shows nothing. */
public class Overlay {
	Overlay() {
	}
}
