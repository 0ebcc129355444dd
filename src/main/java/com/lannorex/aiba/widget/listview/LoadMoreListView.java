/*
 * A ListView that pages through a footer state machine with four states: more, loading, fail and
 * end. setState shows each one as footer text and a progress spinner. In the more state, reaching
 * the last row starts a load; tapping the footer in more or fail does too. startLoad switches to
 * loading and asks the LoadMoreListener for the next page. The state stays loading until the
 * caller reports back, which blocks repeat requests.
 */
package com.lannorex.aiba.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannorex.aiba.R;

/**
 * 滚到底部自动加载下一页的 ListView。底部一行显示 加载中 / 点击重试 / 没有更多;
 * 一页收到的条数少于每页条数即到底。第一页由调用方自己加载
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private static final int STATE_MORE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_FAIL = 2;
	private static final int STATE_END = 3;

	/**
	 * Starting in loading matches a first page the caller is already fetching, so scrolling cannot
	 * start a load until the caller reports a count.
	 */
	private int state = STATE_LOADING;
	private int pageSize = 20;
	private LoadMoreListener loadMoreListener;
	private BaseAdapter loadMoreAdapter;
	private View footer;
	private TextView footerText;
	private String endText;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.loadmore_text);
		footer.setOnClickListener(this);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setLoadMoreAdapter(BaseAdapter adapter) {
		loadMoreAdapter = adapter;
		if (getFooterViewsCount() == 0) {
			// The footer is added only once and cannot be selected; later calls with a new adapter
			// reuse it.
			addFooterView(footer, null, false);
		}
		setAdapter(adapter);
		setState(state);
	}

	/**
	 * @param count 这一页收到的条数, 少于每页条数即已到底
	 */
	public void loadMoreState(int count) {
		// With pageSize 20, a page of 20 items leaves more to fetch, while a page of 12 marks the
		// end; an exact multiple costs one extra, empty request.
		setState(count < pageSize ? STATE_END : STATE_MORE);
	}

	public void loadMoreStart() {
		setState(STATE_LOADING);
	}

	public void loadMoreFail() {
		setState(STATE_FAIL);
	}

	public void loadMoreEnd() {
		setState(STATE_END);
	}

	/**
	 * 列表为空而到底时显示的文字
	 */
	public void loadendText(String text) {
		endText = text;
		setState(state);
	}

	private void setState(int state) {
		this.state = state;
		footer.findViewById(R.id.loadmore_progress).setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		if (state == STATE_END && endText != null && loadMoreAdapter != null && loadMoreAdapter.isEmpty()) {
			footerText.setText(endText);
		} else {
			footerText.setText(state == STATE_MORE ? R.string.loadmore_more : state == STATE_LOADING ? R.string.loadmore_loading
					: state == STATE_FAIL ? R.string.loadmore_fail : R.string.loadmore_end);
		}
	}

	private void startLoad() {
		setState(STATE_LOADING);
		if (loadMoreListener != null) {
			loadMoreListener.loadMore();
		}
	}

	@Override
	public void onClick(View v) {
		if (state == STATE_MORE || state == STATE_FAIL) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this fires once the footer row is on screen; the
		// state check stops repeated scroll callbacks from starting a second load.
		if (state == STATE_MORE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface LoadMoreListener {
		void loadMore();
	}
}
