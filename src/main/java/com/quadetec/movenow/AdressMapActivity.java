/*
 * Shows one venue on a Baidu map, built from the lat and lng string extras, with a marker at that
 * point and the view centred there at zoom 17. If either extra is missing or is not a number, the
 * parse throws, a toast is shown and the map is left without a marker. The activity's resume,
 * pause and destroy calls are forwarded to the MapView.
 */
package com.quadetec.movenow;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.MyToast;

/**
 * 场馆位置：在地图上标出 extra lat、lng（字符串）所在的点。
 */
public class AdressMapActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_adress_map);
		setTitle("场馆位置");
		initTitleBackView();
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();
		LatLng ll;
		try {
			// Double.parseDouble throws NullPointerException for a null extra and
			// NumberFormatException for non-numeric text, and the catch below handles both.
			ll = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
					Double.parseDouble(getIntent().getStringExtra("lng")));
		} catch (Exception e) {
			MyToast.showToast(this, "该场馆没有位置信息", 2);
			// mMapView is already assigned before this early return, so the lifecycle forwarding
			// below still works.
			return;
		}
		baiduMap.addOverlay(new MarkerOptions().position(ll)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.coordinate)));
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(17.0f);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused and destroyed before super runs, the reverse of onResume, where super
		// runs first.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

}
