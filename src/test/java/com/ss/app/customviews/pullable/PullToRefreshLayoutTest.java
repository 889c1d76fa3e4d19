package com.ss.app.customviews.pullable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.ss.app.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private int refreshes, loads;

	private PullToRefreshLayout show(int layout, int id) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(layout);
		PullToRefreshLayout view = activity.findViewById(id);
		view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				refreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
				loads++;
			}
		});
		view.measure(480 | 1 << 30, 800 | 1 << 30);
		view.layout(0, 0, 480, 800);
		return view;
	}

	private void drag(PullToRefreshLayout view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void pullingDownFarEnoughRefreshesAndPullingUpLoadsMore() {
		PullToRefreshLayout view = show(R.layout.allchip_activity_person_account_detai_vp1_listview, R.id.refresh_view1);
		drag(view, 100, 130);
		assertEquals(0, refreshes);
		drag(view, 100, 500);
		assertEquals(1, refreshes);
		view.refreshFinish(PullToRefreshLayout.SUCCEED);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		drag(view, 600, 100);
		assertEquals(1, loads);
	}

	@Test
	public void aGridThatCannotPullUpNeverLoadsMore() {
		PullToRefreshLayout view = show(R.layout.allchip_activity_home_new_speciallist, R.id.refresh_view);
		drag(view, 600, 100);
		assertEquals(0, loads);
		drag(view, 100, 500);
		assertEquals(1, refreshes);
	}
}
