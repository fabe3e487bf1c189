/*
 * Wraps the Baidu location client and copies each usable fix into the shared loc entity. The
 * expected order is registerListener, then setLocationOption, usually with
 * getDefaultLocationClientOption, then start; stop ends the updates. On each accepted fix the city
 * name, stripped of 市, is looked up in the local city database, and the district under that city
 * gives the area id.
 */
package com.quadetec.movenow.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.sqlite.DBCityUtils;

import java.util.ArrayList;

/**
 * 百度定位的封装：每次定位成功都写入 loc，并从本地城市库查出区 id。
 */
public class LocationService {

	/**
	 * Public and updated in place by the listener, so readers see the latest fix, but nothing
	 * tells them when it changes.
	 */
	public LocationEntity loc = new LocationEntity();

	private Context context;
	private LocationClient client;
	/**
	 * Keeps the same listener from being added twice, which would make each fix be handled twice.
	 */
	private boolean registered = false;

	public LocationService(Context context) {
		this.context = context;
		client = new LocationClient(context);
	}

	/** 注册位置监听，重复调用只注册一次 */
	public void registerListener() {
		if (!registered) {
			client.registerLocationListener(listener);
			registered = true;
		}
	}

	/**
	 * Builds the options but does not apply them: GPS on, high-accuracy mode, bd09ll coordinates
	 * and a 3000 ms scan span, so fixes repeat about every three seconds once started.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

	private BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix with no city, or one that is neither a GPS nor a network result, is ignored,
			// leaving loc and located unchanged.
			if (location == null || location.getCity() == null
					|| (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
				return;
			}
			loc.setLatitude(String.valueOf(location.getLatitude()));
			loc.setLongitude(String.valueOf(location.getLongitude()));
			loc.setCity(location.getCity());
			loc.setDistrict(location.getDistrict());
			loc.setAddr(location.getAddrStr());
			// 城市名去掉"市"后在本地城市库中查出城市，再查区 id；查不到时保留原有的 id
			ArrayList<CityMessage> cities = DBCityUtils.getSearchCityID(context,
					location.getCity().replace("市", ""));
			// The first matching city wins, and its area id is the parent id when searching for
			// the district.
			if (cities != null && cities.size() > 0) {
				CityMessage city = cities.get(0);
				if (location.getDistrict() != null) {
					ArrayList<CityMessage> areas = DBCityUtils.getSearchAreaID(
							context, city.getArea_id() + "", location.getDistrict());
					if (areas != null && areas.size() > 0) {
						loc.setArea_id(areas.get(0).getArea_id() + "");
					}
				}
			}
			// Set even when neither lookup matched, so located means the coordinates and names are
			// current, not that area_id was found.
			loc.setLocated(true);
		}
	};

}
