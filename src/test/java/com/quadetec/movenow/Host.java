package com.quadetec.movenow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.quadetec.movenow.http.HttpService;
import com.quadetec.movenow.stepUtils.StepService;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import movenowserver.MoveNowServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric is the app's host: this does Android's part and no more. It starts the server
 * replacement once and points the app at it (the movenow.server setting), makes the app's data
 * folder, and binds the app's services as Android would.
 */
public final class Host {

	public static MoveNowServer server;

	/** Call before the application is created (from @BeforeClass). */
	public static synchronized MoveNowServer startServer() throws Exception {
		if (server == null) {
			server = new MoveNowServer();
			System.setProperty("movenow.server", server.url());
		}
		return server;
	}

	/** Android's part for the running application. */
	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		new File("/data/data/com.quadetec.movenow").mkdirs();
		bind(app, HttpService.class, Robolectric.setupService(HttpService.class).onBind(new Intent()));
		bind(app, StepService.class, Robolectric.setupService(StepService.class).onBind(new Intent()));
	}

	private static void bind(Application app, Class<?> service, IBinder binder) {
		Intent intent = new Intent(app, service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
	}

	/**
	 * Runs the main looper, its clock 10 ms further each round, until the condition holds (the
	 * server answers on other threads).
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity that the given one started, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
