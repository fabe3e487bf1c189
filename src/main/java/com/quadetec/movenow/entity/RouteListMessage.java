/*
 * A run track as an ordered list of points, each holding latitude and longitude as strings that
 * need parsing before use as coordinates.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 跑步轨迹
 */
public class RouteListMessage {

	private List<RouteMessage> rundata;

	public List<RouteMessage> getRundata() {
		return rundata;
	}

	/**
	 * 轨迹上的一个点
	 */
	public static class RouteMessage {

		private String latitude;
		private String longitude;

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

	}

}
