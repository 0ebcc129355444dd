package com.lannorex.aiba.widget.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannorex.aiba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewTest {

	private int loads;

	@Test
	public void asksForNextPageAtTheBottomUntilAPageComesShortAndRetriesOnTap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreListView list = new LoadMoreListView(activity, null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		list.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
			@Override
			public void loadMore() {
				loads++;
			}
		});
		list.setPageSize(3);
		list.setLoadMoreAdapter(adapter);
		activity.setContentView(list);

		adapter.addAll("a", "b", "c");
		list.loadMoreState(3);
		layout(list);
		assertEquals("a full page at the bottom asks for the next", 1, loads);

		adapter.add("d");
		list.loadMoreState(1);
		layout(list);
		assertEquals(1, loads);
		TextView footerText = (TextView) list.findViewById(R.id.loadmore_text);
		assertEquals(activity.getString(R.string.loadmore_end), footerText.getText().toString());

		list.loadMoreFail();
		layout(list);
		assertEquals("a failure does not retry by itself", 1, loads);
		((View) footerText.getParent()).performClick();
		assertEquals(2, loads);
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}
}
