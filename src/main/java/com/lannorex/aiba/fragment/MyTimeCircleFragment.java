/*
 * Shows a paged list of the current user's own time-circle posts, with pull-to-refresh, load-more
 * and a network-error view that can retry. Each path sets page and calls getData, which requests
 * one page of 20, parses the JSON reply into TimeCircleBean and fills the adapter. Page 1 replaces
 * the adapter's list and later pages append; a failed later page steps the counter back so the
 * next load-more asks for it again. Taps on images or heads open a picture viewer or a profile
 * screen.
 */
package com.lannorex.aiba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.PersonnalDataActivity;
import com.lannorex.aiba.activity.ShowPicActivity;
import com.lannorex.aiba.adapter.TimeCircleAdapter;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.entity.TimeCircleBean;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的朋友圈列表
 */
public class MyTimeCircleFragment extends Fragment implements RefreshAdapterView.OnRefreshListener,
		NetWorkErrorView.NetErrorListener, LoadMoreListView.LoadMoreListener {
	private final String TAG = "MyTimeCircleFragment";
	private LoadMoreListView listview;
	private RefreshAdapterView refreshAdapterView;
	public TimeCircleAdapter mAdapter;
	private NetWorkErrorView errorview;
	private LoveBarApp app;
	private View view;
	/**
	 * Page of the latest request: reset to 1 by refresh and events, raised by load-more, lowered
	 * again when that load fails.
	 */
	private int page = 1;
	/**
	 * Set once the views exist, so freshdata does nothing before the first onCreateView.
	 */
	private boolean bInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)) // 视图重建时已注册
			EventBus.getDefault().register(this);

		app = (LoveBarApp) getActivity().getApplication();
		view = inflater.inflate(R.layout.fragment_timecircle_item, null);

		errorview = (NetWorkErrorView) view.findViewById(R.id.errorview);
		errorview.setNetErrorListener(this);
		listview = (LoadMoreListView) view.findViewById(R.id.time_all_list);
		listview.setLoadMoreListener(this);
		// Same 20 as the pagesize sent in getData's URL.
		listview.setPageSize(20);

		// mListener and hListener are field initializers, so both exist before the adapter
		// receives them.
		mAdapter = new TimeCircleAdapter(getActivity(), TimeCircleAdapter.SHOW_IN_MINE,mListener,hListener);
		listview.setLoadMoreAdapter(mAdapter);

		refreshAdapterView = (RefreshAdapterView) view.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.fragment_timecircle_item);
		bInit = true;
		getData(1);
		return view;
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(page);
	}

	@Override
	public void loadMore() {
		// Raised before the request; both failure callbacks step it back.
		page = page + 1;
		getData(page);
	}

	@Override
	public void reloadData() {
		// The error view's retry always requests page 1.
		getData(1);
	}

	public void freshdata() {
		if (bInit) {
			try {
				onRefresh();
			} catch (Exception e) {
			}
		}
	}

	public void onEventMainThread(MyEvent event) {
		if (event.getMsg().equals("home-fresh")) {
			page = 1;
			getData(page);
		}
	}

	/* 点击图片看大图 */
	private TimeCircleAdapter.ImageClickListener mListener = new TimeCircleAdapter.ImageClickListener() {

		@Override
		public void lookImageContent(String url) {
			// Hands the tapped image URL to ShowPicActivity under "url".
			Intent intent=new Intent(getActivity(), ShowPicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	};
	/* 点击头像事件 */
	private TimeCircleAdapter.HeadClickListener hListener = new TimeCircleAdapter.HeadClickListener() {

		@Override
		public void turnToPersonal(int userno) {
			Util.logI(TAG, "click head");
			// Opens the profile for the tapped author's user number, passed as "index".
			Intent intent = new Intent(getActivity(), PersonnalDataActivity.class);
			intent.putExtra("index", userno);
			startActivity(intent);
		}

	};

	/**
	 * The parameter shadows the field; the URL uses the parameter, while the callbacks read
	 * MyTimeCircleFragment.this.page to choose between replacing and appending.
	 */
	private void getData(final int page) {
		String url = LoveBarApp.port2 + "/timecircle/minetimecircle" + "?terminaltype=android" + "&loginname=" + app.getLoginname()
				+ "&loginpassword=" + app.getLoginpassword() + "&clientversion=" + app.getVersion() + "&pageno=" + page + "&pagesize="
				+ 20;
		Log.e("LY-Timecircle", "进来了my");
		TimeCircle_abstract circle = new TimeCircle_abstract() {

			@Override
			public boolean immediatelyReturn() {
				return true;
			}

			@Override
			public void onAllCircleSuccess(String success) {
				// A null or empty body returns before stopRefresh, so the refresh indicator is not
				// stopped on this path.
				if (success == null || "".equals(success))
					return;
				TimeCircleBean timeCircle = JSON.parseObject(success, TimeCircleBean.class);
				errorview.setVisibility(View.GONE);
				// ret "0" is success: page 1 replaces the list and shows the no-posts text when
				// empty, while later pages append; e.g. 20 posts on page 1 fill the list and 5 on
				// page 2 are added after them.
				if ("0".equals(timeCircle.getRet())) {
					ArrayList<AllTimeCircleEntity> list = timeCircle.getData();
					if (list != null) {
						if (MyTimeCircleFragment.this.page == 1) {
							mAdapter.setList(list);

							if (list.size() < 1) {
								listview.loadMoreEnd();
								listview.loadendText("您暂时没有发布朋友圈");
							}
						} else {
							mAdapter.addList(list);
						}
						// The count of posts received is passed so the list view can set its
						// load-more state.
						listview.loadMoreState(list.size());
					} else {
						listview.loadMoreEnd();
						listview.loadendText("您暂时没有发布朋友圈");
					}
				} else {
					// Shows the server's message and steps the counter back, e.g. a failed page 3
					// leaves page at 2 and the next load-more asks for 3 again.
					Util.showToast(getActivity(), timeCircle.getRetinfo());
					MyTimeCircleFragment.this.page--;
					listview.loadMoreFail();
				}
				refreshAdapterView.stopRefresh();
			}

			@Override
			public void onAllCircleFailure(String failure) {
				// For pages after the first the counter steps back and the list shows a load-more
				// failure.
				if (MyTimeCircleFragment.this.page > 1) {
					MyTimeCircleFragment.this.page--;
					listview.loadMoreFail();
				} else if (errorview.getVisibility() == View.VISIBLE) // 第一页失败且还没有可显示的
					errorview.loadDataFail();
				refreshAdapterView.stopRefresh();
			}
		};
		// 缓存只用于第一页：后面的页先收到缓存再收到新数据会把同一页加两次
		if (page == 1) {
			TimeCircle_tool.requestAll(getActivity(), url, circle);
		} else {
			TimeCircle_tool.requestAll(url, circle);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public interface TimeCircleReportListener{
		void report(AllTimeCircleEntity item);
	}
}
