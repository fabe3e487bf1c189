/*
 * Marks a set of venues and, when one is given, the current position on a Baidu map, and lists the
 * venue names below; tapping a name animates the map to that venue. The nameList and latlngList
 * extras are parallel, so the name at position i belongs to the coordinate at index i, and a
 * missing list is treated as empty. The map is centred on the current position only when curlatlng
 * is present. Lifecycle calls are forwarded to the MapView.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.base.BaseActivity;

import java.util.ArrayList;

/**
 * 附近场馆：地图上标出当前位置（curlatlng）和各场馆（latlngList），下方列出场馆名（nameList），点名字移到该场馆。
 */
public class OverlayDemo extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Kept as a field because the click listener looks up coordinates by row position after
	 * onCreate has returned.
	 */
	private ArrayList<LatLng> latlngList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_overlay);
		setTitle("场馆位置");
		initTitleBackView();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		LatLng cur = getIntent().getParcelableExtra("curlatlng");
		latlngList = getIntent().getParcelableArrayListExtra("latlngList");
		ArrayList<String> nameList = getIntent().getStringArrayListExtra("nameList");
		if (latlngList == null) {
			latlngList = new ArrayList<LatLng>();
		}
		if (nameList == null) {
			nameList = new ArrayList<String>();
		}

		for (LatLng ll : latlngList) {
			mBaiduMap.addOverlay(new MarkerOptions().position(ll)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.coordinate)));
		}
		// Without curlatlng no user marker is drawn and the map keeps its initial view until a
		// name is tapped.
		if (cur != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(cur)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point)));
			moveTo(cur);
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, nameList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This bound check covers a name list longer than the coordinate list: tapping one
				// of the extra names does nothing.
				if (position < latlngList.size()) {
					moveTo(latlngList.get(position));
				}
			}
		});
	}

	private void moveTo(LatLng ll) {
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 15 shows a wider area than the single-venue screen's 17, and the map animates to
		// the new point instead of jumping.
		builder.target(ll).zoom(15.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

}
