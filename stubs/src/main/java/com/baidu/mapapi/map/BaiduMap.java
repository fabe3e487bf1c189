package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: takes the map status, location and overlay calls and
 * draws nothing. addOverlay gives a Marker for MarkerOptions, else a plain Overlay. snapshot hands
 * the callback, on the main thread, a blank image the size of the MapView.
 */
public class BaiduMap {
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options instanceof MarkerOptions ? new Marker() : new Overlay();
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap blank = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(blank);
			}
		});
	}
}
