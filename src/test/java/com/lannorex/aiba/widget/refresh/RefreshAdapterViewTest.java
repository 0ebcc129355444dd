package com.lannorex.aiba.widget.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshAdapterViewTest {

	private int refreshes;

	@Test
	public void pullingDownPastTheHeaderRefreshesOnlyWhenTheListIsAtItsTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshAdapterView refresh = new RefreshAdapterView(activity, null);
		ListView list = new ListView(activity);
		String[] rows = new String[50];
		java.util.Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		refresh.setOnRefreshListener(new RefreshScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		}, 1);
		activity.setContentView(refresh);

		pull(refresh);
		assertEquals(1, refreshes);
		refresh.stopRefresh();

		list.setSelection(30);
		layout(refresh);
		pull(refresh);
		assertEquals("a list scrolled down scrolls instead", 1, refreshes);
	}

	private static void pull(View view) {
		layout(view);
		touch(view, MotionEvent.ACTION_DOWN, 10);
		for (int y = 20; y <= 500; y += 60) {
			touch(view, MotionEvent.ACTION_MOVE, y);
		}
		touch(view, MotionEvent.ACTION_UP, 500);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}
}
