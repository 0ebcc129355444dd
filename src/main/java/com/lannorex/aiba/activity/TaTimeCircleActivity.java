/*
 * Shows another user's time-circle posts, whose user number arrives in the "userno" intent extra,
 * five per page, with pull-to-refresh, load-more and a network-error retry view. onResume,
 * onRefresh, reloadData and loadMore all go through getData, which builds the request URL with the
 * login credentials and the requested page number. The shared field page decides in the callback
 * whether the adapter list is replaced (page 1) or appended to. loadMore advances page before
 * requesting, and a failed later page rolls it back by one.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.TimeCircleAdapter;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.entity.TimeCircleBean;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;

import java.util.ArrayList;

/**
 * @Description: 她的爱吧
 */
public class TaTimeCircleActivity extends Activity implements NetWorkErrorView.NetErrorListener,
		LoadMoreListView.LoadMoreListener,RefreshAdapterView.OnRefreshListener {
	private NetWorkErrorView networkerrorview;
	public TextView returns;
	private LoadMoreListView listView;
	public TimeCircleAdapter mAdapter;
	private int page = 1;
	private LoveBarApp app;
	private String userno;
	private RefreshAdapterView refreshAdapterView;
	/**
	 * Passed to the adapter as its display mode for this screen.
	 */
	public static final int SHOW_IN_ATTENTION = 2;
	/**
	 * 点击图片的监听
	 */
	private TimeCircleAdapter.ImageClickListener mListener = new TimeCircleAdapter.ImageClickListener() {
		@Override
		public void lookImageContent(String imagePath) {
			Intent i = new Intent(TaTimeCircleActivity.this, ShowPicActivity.class);
			i.putExtra("url",imagePath);
			startActivity(i);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tatimecircle);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		userno = getIntent().getStringExtra("userno");
		initView();
	}

	private void initView() {
		networkerrorview = (NetWorkErrorView) findViewById(R.id.neterror);
		networkerrorview.setNetErrorListener(this);
		listView = (LoadMoreListView) findViewById(R.id.timecircle);
		listView.setLoadMoreListener(this);
		// Kept equal to the pagesize=5 sent in the request URL.
		listView.setPageSize(5);
		//下拉刷新
		refreshAdapterView = (RefreshAdapterView) findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.activity_tatimecircle);
		mAdapter = new TimeCircleAdapter(this, SHOW_IN_ATTENTION, mListener,
				null);
		listView.setLoadMoreAdapter(mAdapter);
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TaTimeCircleActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, including coming back from the picture viewer, reloads page
		// 1 and replaces the list.
		page = 1;
		getData(1);
	}

	private void getData(int pageno) {
		String url = LoveBarApp.port2 + "/timecircle/hertimecircle?"
				+ "terminaltype=android" + "&loginname="
				+ app.getLoginname() + "&loginpassword="
				+ app.getLoginpassword() + "&clientversion="
				+ app.getVersion() + "&pageno=" + pageno
				+ "&pagesize=5&userno=" + userno;
		Util.logI("app", "TATimeCircle pageno = " + pageno + ", userno = " + userno);
		TimeCircle_abstract circle = new TimeCircle_abstract() {

			@Override
			public boolean immediatelyReturn() {
				return true;
			}

			@Override
			public void onAllCircleSuccess(String responseInfo) {
				// A null or empty response changes no views, including the refresh indicator.
				if (responseInfo != null && !"".equals(responseInfo)) {
					TimeCircleBean timeCircleBean = JSON.parseObject(responseInfo,
							TimeCircleBean.class);
					networkerrorview.setVisibility(View.GONE);
					// Only ret "0" is treated as success; any other value shows the server's
					// retinfo text and marks load-more as failed.
					if ("0".equals(timeCircleBean.getRet())) {
						ArrayList<AllTimeCircleEntity> mList = timeCircleBean
								.getData();
						if (mList != null) {
							// The field page, not the pageno argument, chooses replace or append,
							// so a refresh that reset page to 1 replaces the list.
							if (page == 1) {
								mAdapter.setList(mList);
							} else {
								mAdapter.addList(mList);
							}
							// The received count is handed to the list so it can set its load-more
							// state.
							listView.loadMoreState(mList.size());
						} else {
							listView.loadMoreFail();
						}
					} else {
						Util.showToast(TaTimeCircleActivity.this, timeCircleBean.getRetinfo());
						listView.loadMoreFail();
					}
					//停止下拉刷新
					refreshAdapterView.stopRefresh();
				}
			}

			@Override
			public void onAllCircleFailure(String responseInfo) {
				// A page above 1 means a load-more failed; stepping back lets the next loadMore
				// request the same page again, e.g. page 3 fails, page becomes 2, the next
				// loadMore asks for 3.
				if (page>1) {
					page-=1;
					listView.loadMoreFail();
				} else if (networkerrorview.getVisibility() == View.VISIBLE) { // 第一页失败且还没有可显示的
					networkerrorview.loadDataFail();
				}
				refreshAdapterView.stopRefresh();
			}
		};
		// 缓存只用于第一页：后面的页先收到缓存再收到新数据会把同一页加两次
		if (pageno == 1) {
			TimeCircle_tool.requestAll(TaTimeCircleActivity.this, url, circle);
		} else {
			TimeCircle_tool.requestAll(url, circle);
		}
	}
	@Override
	public void onRefresh() {
		page = 1;
		getData(page);
	}
	@Override
	public void loadMore() {
		page += 1;
		getData(page);
	}
	@Override
	public void reloadData() {
		page = 1;
		getData(1);
	}
}
