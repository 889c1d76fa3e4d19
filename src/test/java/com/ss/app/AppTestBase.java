package com.ss.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, started once per Robolectric sandbox
 * before HttpUtil reads the ss.server setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public abstract class AppTestBase {

	protected static final StubServer server = StubServer.start(0);

	static {
		System.setProperty("ss.server", "127.0.0.1:" + server.port() + "/");
	}

	/** Test data made through the stub server's endpoints. */
	protected final Fixtures fixtures = new Fixtures(server);

	/** Runs the main looper, and the background work that posts to it, until cond holds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets posted work and delays of up to ms pass on the main looper. */
	protected static void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that from asked to start, as the system would, and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertTrue(intent.getComponent().getClassName(),
				intent.getComponent().getClassName().equals(expected.getName()));
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
		return controller.setup().get();
	}

	/**
	 * A finger put down at (x, y) on view, moved by (dx, dy) in twenty steps and lifted: on a
	 * PullToRefreshLayout a positive dy pulls down, a negative one pulls up.
	 */
	protected static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x + dx * i / 20, y + dy * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
