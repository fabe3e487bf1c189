/*
 * Counts steps from the magnitude of the accelerometer signal. onSensorChanged tracks whether the
 * signal is rising or falling and records each valley; when a peak is found, it checks the peak's
 * height above that valley and the time since the last step before calling addStep. The count and
 * its date are kept both in fields and in SharedPreferences, so a restarted service resumes
 * today's total, and getTodayStep resets both when the date changes. Bound clients ask for the
 * total through a Messenger.
 */
package com.quadetec.movenow.stepUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步服务：用加速度传感器数步（峰值检测），当天步数存在 SharedPreferences "step" 中，换日清零。
 * 客户端发 Constant.MSG_FROM_CLIENT，服务回 Constant.MSG_FROM_SERVER，Bundle 里 int "step" 为今日步数。
 */
public class StepService extends Service implements SensorEventListener {

	/** 波峰与波谷至少相差的加速度（m/s²） */
	private static final float THRESHOLD = 2.0f;
	/** 两步之间最短的毫秒数 */
	private static final long MIN_INTERVAL = 250;

	private SensorManager sensorManager;
	private SharedPreferences prefs;
	private int todayStep;
	private String today;

	/**
	 * A lastValue of 0 means no reading yet; valley and rising hold the state of the current
	 * swing.
	 */
	private float lastValue;
	private float valley;
	private boolean rising = false;
	private long lastStepTime = 0;

	/**
	 * A reply is sent only when the client sets replyTo; all other messages are ignored.
	 */
	private Messenger messenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.MSG_FROM_CLIENT && msg.replyTo != null) {
				Message reply = Message.obtain(null, Constant.MSG_FROM_SERVER);
				Bundle bundle = new Bundle();
				bundle.putInt("step", getTodayStep());
				reply.setData(bundle);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("step", Context.MODE_PRIVATE);
		// With no saved date, today's date is used and the count defaults to 0.
		today = prefs.getString("date", getDate());
		todayStep = prefs.getInt("count", 0);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered, and the count never grows.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The magnitude ignores direction; at rest it stays near gravity, about 9.8.
		float value = (float) Math.sqrt(x * x + y * y + z * z);
		if (lastValue == 0) {
			// 第一个读数只作起点
			lastValue = value;
			valley = value;
			return;
		}
		if (rising && value < lastValue) {
			// 上一个值是波峰
			long now = System.currentTimeMillis();
			// Example: a valley of 8.5 and a peak of 11.0 differ by 2.5, which is above 2.0, so a
			// step counts if more than 250 ms have passed since the last one.
			if (lastValue - valley > THRESHOLD && now - lastStepTime > MIN_INTERVAL) {
				lastStepTime = now;
				addStep();
			}
			rising = false;
		} else if (!rising && value > lastValue) {
			// 上一个值是波谷
			valley = lastValue;
			rising = true;
		}
		lastValue = value;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void addStep() {
		// Runs the date check first, so the first step of a new day is added to a reset count
		// instead of yesterday's.
		getTodayStep();
		todayStep++;
		// The date is saved with the count so the two stay paired; apply writes in the background.
		prefs.edit().putString("date", today).putInt("count", todayStep).apply();
	}

	/** 今日步数，日期变了先清零 */
	private int getTodayStep() {
		String date = getDate();
		if (!date.equals(today)) {
			today = date;
			todayStep = 0;
			prefs.edit().putString("date", today).putInt("count", 0).apply();
		}
		return todayStep;
	}

	private String getDate() {
		// The default time zone decides when the day rolls over.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

}
