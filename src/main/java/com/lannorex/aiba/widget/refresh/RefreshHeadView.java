/*
 * Header for pull-to-refresh with three visual states. Each state sets the description and shows
 * either the arrow, rotated 0 or 180 degrees, or the spinner. finishRefreshing stores the current
 * time in private SharedPreferences under this view's id, then redraws the last-updated text. The
 * constructor starts in the pull-down state; refreshUpdatedAtValue must be called to show a stored
 * time.
 */
package com.lannorex.aiba.widget.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannorex.aiba.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的头部: 箭头(松开刷新时倒转)、转圈、状态文字和上次更新时间。
 * 上次更新时间按头部的 id 分别记住
 */
public class RefreshHeadView extends LinearLayout {

	private ImageView arrow;
	private ProgressBar progress;
	private TextView description;
	private TextView updatedAt;
	private SharedPreferences preferences;

	public RefreshHeadView(Context context) {
		super(context);
		inflate(context, R.layout.refresh_head, this);
		arrow = (ImageView) findViewById(R.id.refresh_arrow);
		progress = (ProgressBar) findViewById(R.id.refresh_progress);
		description = (TextView) findViewById(R.id.refresh_description);
		updatedAt = (TextView) findViewById(R.id.refresh_updated_at);
		preferences = context.getSharedPreferences("refresh_updated_at", Context.MODE_PRIVATE);
		pullDownToRefresh();
	}

	public void refreshUpdatedAtValue() {
		// The key is getId() as text, so the id must be set before reading or writing, and views
		// without an id share one key. A missing entry reads as -1, which shows the not-updated
		// text.
		long time = preferences.getLong(String.valueOf(getId()), -1);
		if (time < 0) {
			updatedAt.setText(R.string.refresh_not_updated);
		} else {
			// The pattern gives month, day, hour and minute in the default locale, with no year.
			updatedAt.setText(getContext().getString(R.string.refresh_updated_at,
					new SimpleDateFormat("MM-dd HH:mm").format(new Date(time))));
		}
	}

	public void pullDownToRefresh() {
		showArrow(R.string.refresh_pull_down, 0);
	}

	public void releaseToRefresh() {
		showArrow(R.string.refresh_release, 180);
	}

	public void refreshing() {
		description.setText(R.string.refresh_refreshing);
		arrow.setVisibility(GONE);
		progress.setVisibility(VISIBLE);
	}

	public void finishRefreshing() {
		preferences.edit().putLong(String.valueOf(getId()), System.currentTimeMillis()).apply();
		refreshUpdatedAtValue();
	}

	private void showArrow(int text, float rotation) {
		description.setText(text);
		arrow.setRotation(rotation);
		arrow.setVisibility(VISIBLE);
		progress.setVisibility(GONE);
	}
}
