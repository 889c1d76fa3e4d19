/*
 * Walks the app's start-up screens one by one. start picks the launcher entry named by ss.launcher
 * from the manifest query and builds it. It then repeatedly lets delays and background work pass,
 * records the screen with show, and builds whatever activity that screen started next. show prints
 * every visible text and draws the window into a PNG numbered by screens. The walk ends when a
 * screen starts nothing or six screens have been drawn.
 */
package com.ss.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: runs the launcher activity of the manifest under Robolectric with the stub
 * server, follows the activities it starts, and prints and draws (target/screen-N.png)
 * each screen it reaches. On the guide it turns to the last page and taps its button, as a user
 * would. -Dss.launcher=NAME picks another launcher entry (e.g. MainHiretimeActivity).
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	private int screens;

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.ss.app");
		String wanted = System.getProperty("ss.launcher", "WelcomeActivity");
		for (ResolveInfo info : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0)) {
			// Matches by name suffix; if several entries match, the last one listed wins.
			if (info.activityInfo.name.endsWith(wanted)) {
				main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
				.setup().get();
		while (activity != null && screens < 6) {
			// idleFor passes simulated delays such as splash timers. The waitFor after it keeps
			// running the looper for three real seconds so replies from background threads can
			// land.
			idleFor(3500);
			long settled = System.currentTimeMillis() + 3000;
			waitFor(() -> System.currentTimeMillis() > settled);
			show(activity);
			if (activity instanceof GuideActivity) {
				ViewPager pager = activity.findViewById(R.id.view_pager);
				// Jumps straight to the last guide page and gives the page change two simulated
				// seconds before tapping.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				idleFor(2000);
				activity.findViewById(R.id.button).performClick();
			}
			Intent intent = shadowOf(activity).getNextStartedActivity();
			activity = intent == null ? null : Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measured and laid out at exactly 480 by 800 so the drawing fills the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + (++screens) + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   drawn to " + file);
	}

	private void printTexts(View view) {
		// A view that is not visible is skipped together with its whole subtree, so hidden texts
		// are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
