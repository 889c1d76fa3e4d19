/*
 * Gives every app test one shared stub server and the helpers that drive screens under
 * Robolectric. The static block points the app at the server. The helpers launch screens, follow
 * the intents they fire, feed touches, clicks and text, and run the main looper until background
 * replies land. The @After step stops timers and waits for the request and image pools to drain,
 * so nothing spills into the next test.
 */
package com.ss.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.customviews.pullable.PullToRefreshLayout;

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
		// The value is host:port followed by a slash, using the port the running server reports.
		System.setProperty("ss.server", "127.0.0.1:" + server.port() + "/");
	}

	/** Test data made through the stub server's endpoints. */
	protected final Fixtures fixtures = new Fixtures(server);

	/**
	 * Ends a test only once the work it started off the main thread (the screens' countdown
	 * timers, the app's requests and image loads) can post nothing more to the main looper, so
	 * that none of it runs in the test after it.
	 */
	@After
	public void finishBackgroundWork() {
		// Every lifecycle stage is searched, so paused, stopped and destroyed screens also have
		// their timers cancelled. Only fields declared on the activity's own class are looked at,
		// not inherited ones.
		for (Stage stage : Stage.values()) {
			for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
				for (Field field : activity.getClass().getDeclaredFields()) {
					if (field.getType() == Timer.class) {
						ReflectionHelpers.<Timer>getField(activity, field.getName()).cancel();
					}
				}
			}
		}
		// Timers are cancelled first so they cannot queue new work while the pools drain. The wait
		// holds until the AsyncTask pool, and ImageLoader's three executors when it has an engine,
		// have completed every task they took, and the main looper is idle.
		waitFor(() -> {
			Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
			return done(AsyncTask.THREAD_POOL_EXECUTOR) && (images == null
					|| done(ReflectionHelpers.getField(images, "taskDistributor"))
					&& done(ReflectionHelpers.getField(images, "taskExecutor"))
					&& done(ReflectionHelpers.getField(images, "taskExecutorForCachedImages")))
					&& shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/**
	 * An executor counts as drained when it has completed as many tasks as it was given; a null
	 * one counts as drained.
	 */
	private static boolean done(Object executor) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool == null || pool.getTaskCount() == pool.getCompletedTaskCount();
	}

	/** Runs the main looper, and the background work that posts to it, until cond holds. */
	protected static void waitFor(BooleanSupplier cond) {
		// The 15-second deadline is on the wall clock because real threads do the background work.
		// Each round runs what the looper holds, then sleeps 20 ms so those threads can progress.
		// The final idle runs whatever was posted just as cond became true.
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
		// Advances the simulated clock by ms, running each posted task due by then; idleFor(0)
		// runs only what is due now.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that from asked to start, as the system would, and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Pops the next started intent off Robolectric's queue, so each started activity is
		// followed once; the class must match by full name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertTrue(intent.getComponent().getClassName(),
				intent.getComponent().getClassName().equals(expected.getName()));
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
		return controller.setup().get();
	}

	/**
	 * Pulls a PullToRefreshLayout's list by dy at the end it pulls at (the finger first scrolls
	 * the list there), after the last pull's result has shown for its second.
	 */
	protected static void pullList(PullToRefreshLayout layout, int dy) {
		// The first wait clears the previous pull's result before pulling again; the layout's list
		// is its second child. For dy = -300 the list is scrolled to its last row and the finger
		// goes from y 400 to 100.
		idleFor(1100);
		ListView list = (ListView) layout.getChildAt(1);
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		idleFor(100);
		drag(layout, 50, 400, 0, dy);
		idleFor(150);
	}

	/**
	 * A finger put down at (x, y) on view, moved by (dx, dy) in twenty steps and lifted: on a
	 * PullToRefreshLayout a positive dy pulls down, a negative one pulls up.
	 */
	protected static void drag(View view, float x, float y, float dx, float dy) {
		// Event times are faked from the current uptime: a move every 10 ms and the lift at 300
		// ms. With dy = 200 from y 400, step 5 is at y 450 and the lift is at y 600.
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
		// Fails naming the resource entry if the screen lacks the view, and fails if performClick
		// reports that no listener handled it. The idle then runs what the click posted.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts text into the field id, as the user types it. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Types digits one by one into a GridPasswordView, after clearing it. */
	protected static void typePassword(View grid, String digits) {
		// Appending one character at a time fires the field's watchers once per digit, as typing
		// does.
		TextView input = grid.findViewById(R.id.inputView);
		input.setText("");
		for (char c : digits.toCharArray()) {
			input.append(String.valueOf(c));
		}
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	protected static void returnTo(Activity caller, Activity finished) {
		// receiveResult matches the finished screen's starting intent to the caller's request and
		// delivers its result code and data to the caller.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The code the server sent to mobile, as the user reads it from the SMS. */
	protected static String sentCode(String mobile) {
		// Locks the store because the server's threads write it; this throws a
		// NullPointerException if no code was sent to mobile.
		synchronized (server.store) {
			return server.store.smsCodes.get(mobile).smscode;
		}
	}

	/** Another code of the same length. */
	protected static String wrong(String code) {
		// Only the first character changes: "1234" becomes "2234" and "9876" becomes "0876", so
		// the length stays the same and the code differs.
		return code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1);
	}

	/** The project's detail screen as the lists open it, once its intro has loaded. */
	protected static AllchipKindListDetailActivity detail(String cfid) {
		Intent intent = new Intent().putExtra("cfid", cfid).putExtra("sort_name", "科技");
		AllchipKindListDetailActivity detail = Robolectric.buildActivity(AllchipKindListDetailActivity.class, intent)
				.setup().get();
		// A non-empty header title is taken as the sign that the intro has loaded.
		waitFor(() -> text(detail, R.id.header_title).length() > 0);
		return detail;
	}
}
