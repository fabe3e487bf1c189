package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: a location device that finds nothing by
 * itself. The static feed(BDLocation), called by a test, sets the device's position
 * and reports it to the listeners of every started client; requestLocation on a started client
 * reports the last fed position again. With nothing fed (or after feed(null)) no listener hears
 * anything. Listeners are called on the main thread, posted as a real device's answers are.
 */
public final class LocationClient {
	private static final List<LocationClient> started = new ArrayList<LocationClient>();
	private static BDLocation position;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean isStarted;

	public LocationClient(Context context) {
	}

	/** Sets the device's position (null: none) and reports it to every started client. */
	public static synchronized void feed(BDLocation location) {
		position = location;
		if (location != null) {
			for (LocationClient client : started) {
				client.report(location);
			}
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		synchronized (LocationClient.class) {
			if (!isStarted) {
				isStarted = true;
				started.add(this);
			}
		}
	}

	public void stop() {
		synchronized (LocationClient.class) {
			isStarted = false;
			started.remove(this);
		}
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void requestLocation() {
		synchronized (LocationClient.class) {
			if (isStarted && position != null) {
				report(position);
			}
		}
	}

	private void report(final BDLocation location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isStarted) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
