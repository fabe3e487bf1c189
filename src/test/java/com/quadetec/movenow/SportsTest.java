package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.view.TabView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import movenowserver.AccountApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SportsTest {

	Map<String, Object> me;

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void host() {
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Host.install();
		Host.server.store.clear();
		GlobalApplication.token = null;
		me = AccountApi.addUser(Host.server.store, "13800000001", "secret");
	}

	static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	/** From the launcher to the main screen, logged in with the stored credentials, on the dong tab. */
	static StartActivity dong() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstIn", true)
				.putString("username", "13800000001").putString("password", "secret").commit();
		Context app = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		StartActivity start = Host.follow(main);
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		return start;
	}

	/** One step: the acceleration rises well above gravity and falls back. */
	static void step() {
		for (float z : new float[] { 13f, 9.8f }) {
			SensorManager m = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
			sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, z }).build());
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void todaysStepsAreCountedShownAndUploaded() throws Exception {
		StartActivity start = dong();
		TextView today = start.findViewById(R.id.step_today);
		step();
		for (int i = 0; i < 10; i++) {
			step();
		}
		Host.waitFor(() -> "10".equals(today.getText().toString()));
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(3);
		Host.waitFor(() -> !Host.server.store.table("steps").isEmpty());
		List<Map<String, Object>> rows = Host.server.store.table("steps");
		System.out.println(rows);
	}
}
