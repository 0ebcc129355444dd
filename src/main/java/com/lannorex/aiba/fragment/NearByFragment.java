/*
 * Shows a paged list of nearby users from the server and the current user's head image above it.
 * Each request sends the login name, password, longitude and latitude, asking for 20 users per
 * page. Page 1 replaces the adapter's list and later pages are appended. Pull-to-refresh, the
 * network error view's retry and the "home-fresh" event all go back to page 1, while scrolling to
 * the end calls loadMore. The page field is shared by these entry points and the failure callback.
 * EventBus registration made in onCreateView is undone in onDestroy.
 */
package com.lannorex.aiba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.NearByAdapter;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.WhoBean;
import com.lannorex.aiba.event.HeadEvent;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.http.myabstract.Search_abstract;
import com.lannorex.aiba.http.tool.Search_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 附近的人列表
 */
public class NearByFragment extends Fragment implements NetWorkErrorView.NetErrorListener,
		RefreshAdapterView.OnRefreshListener, LoadMoreListView.LoadMoreListener {

	private List<WhoBean> userList;
	private CircleImageView head;
	private LoveBarApp app;
	private LoadMoreListView listView;
	private NearByAdapter nearByAdapter;
	private RefreshAdapterView refreshAdapterView;
	private NetWorkErrorView networkerrorview;
	/**
	 * 1-based number of the last page asked for. loadMore raises it before the request, and a
	 * failed request lowers it again.
	 */
	private int page = 1;
	private TextView no_address;

	/**
	 * Built only when a current user exists, so it stays null otherwise.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_nearby, null);
		// 注册 EventBus
		EventBus.getDefault().register(this);
		app = ((LoveBarApp)getActivity().getApplication());
		CurrentUser curUser = app.getCurUser();
		if (curUser != null) {
			// The placeholder depends on sex. "1" picks the man head and any other value picks the
			// woman head; the same image serves for an empty URI, while loading and on failure.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(curUser.getSex().equals("1") ? R.drawable.default_man_head
							: R.drawable.default_woman_head)
					.showImageOnLoading(curUser.getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head)
					.showImageOnFail(curUser.getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head)
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		no_address = ((TextView)rootView.findViewById(R.id.no_address));
		nearByAdapter = new NearByAdapter(getActivity());
		refreshAdapterView = (RefreshAdapterView) rootView.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.fragment_nearby);
		networkerrorview = ((NetWorkErrorView)rootView.findViewById(R.id.neterror));
		networkerrorview.setNetErrorListener(this);
		head = ((CircleImageView)rootView.findViewById(R.id.headView));
		listView = ((LoadMoreListView) rootView.findViewById(R.id.nearByList));
		listView.setLoadMoreListener(this);
		// Kept equal to the pagesize=20 sent in getData.
		listView.setPageSize(20);
		listView.setLoadMoreAdapter(nearByAdapter);

		// Sets the default head first; getData then loads the real head URL over it when the user
		// is logged in.
		InitData();
		getData(1);

		return rootView;
	}

	/**
	 * 无数据提示可见时隐藏提示并刷新
	 */
	public void freshifNeed() {
		// Refreshes only while the empty-result hint is showing, and hides the hint first.
		if(no_address.getVisibility() == View.VISIBLE){
			no_address.setVisibility(View.GONE);
			onRefresh();
		}
	}

	public void InitData() {
		CurrentUser curUser = app.getCurUser();
		// A null user gets the man head by default.
		if (curUser == null) {
			head.setImageResource(R.drawable.default_man_head);
		} else {
			if (app.getCurUser().getSex().equals("1")) {
				head.setImageResource(R.drawable.default_man_head);
			} else {
				head.setImageResource(R.drawable.default_woman_head);
			}
		}
	}

	/**
	 * 加载网络数据
	 */
	private void getData(final int page) {
		// Only a logged-in user's own head URL is loaded; otherwise the default from InitData
		// remains.
		if (LoveBarApp.islogined)
			imageLoader.displayImage(app.getCurUser().getHeadUrl(), head, options);
		// Called before the URL is built, and the URL reads getLongitude and getLatitude.
		app.getLbs();

		String requestUrl = LoveBarApp.port2 + "/nearby/peopleArround/user_nearusers?" + "loginname=" + app.getLoginname() + "&loginpassword="
				+ app.getLoginpassword() + "&pageno=" + page + "&pagesize=20" + "&terminaltype=android" + "&longitude=" + app.getLongitude() + "&latitude="
				+ app.getLatitude()+"&clientversion="+app.getVersion();

		// Masks the password value in the log by replacing everything from "loginpassword=" up to
		// the next '&'.
		Log.i("nearby", requestUrl.replaceAll("loginpassword=[^&]*", "loginpassword=***"));

		Search_tool.requestGet(requestUrl, new Search_abstract() {

			@Override
			public void onSearchSuccess(String date) {
				Util.logI("nearby", date);
				networkerrorview.setVisibility(View.GONE);
				WhoBean whoBean = JSON.parseObject(date, WhoBean.class);
				// If the response cannot be parsed into an object, it is reported as a load-more
				// failure.
				if (whoBean == null) {
					listView.loadMoreFail();
					return;
				}
				List<WhoBean> beans = whoBean.getData();
				if (beans != null) {
					if (beans.size() > 0) {
						// This is getData's parameter, not the field. Page 1 replaces the list and
						// later pages append to it.
						if (page == 1) {
							nearByAdapter.setList(beans);
						} else {
							nearByAdapter.addList(beans);
						}
						no_address.setVisibility(View.GONE);
					} else {
						// An empty page shows the hint without clearing the list. For example, if
						// page 3 comes back empty, the items from pages 1 and 2 stay visible under
						// the hint.
						no_address.setVisibility(View.VISIBLE);
					}
					// Passes the count to the list, for example 20 for a full page or 7 for a
					// short one.
					listView.loadMoreState(beans.size());
				} else {
					listView.loadMoreEnd();
				}
				refreshAdapterView.stopRefresh();
			}

			@Override
			public void onSearchFailure(String error) {
				Util.logI("nearby", "onSearchFailure");
				refreshAdapterView.stopRefresh();
				// Reads the field, not the parameter. On page 1 the full-screen error view is
				// shown. On a later page the field is stepped back so the next loadMore asks for
				// the same page: a failed page 3 leaves the field at 2, and the next request is
				// page 3 again.
				if (NearByFragment.this.page == 1) {
					networkerrorview.loadDataFail();
				}
				if (NearByFragment.this.page != 1) {
					NearByFragment.this.page--;
					listView.loadMoreFail();
				}
			}
		}, getActivity());
	}

	@Override
	public void onResume() {
		// Page tracking starts on resume and ends on pause under the same page name.
		MobclickAgent.onPageStart("NearByFragment");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("NearByFragment");
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Resets the field so the next loadMore asks for page 2.
		page = 1;
		getData(page);
	}

	@Override
	public void reloadData() {
		// Retry from the network error view; it requests page 1 directly and does not touch the
		// field.
		getData(1);
	}

	@Override
	public void loadMore() {
		// Incremented before the request; onSearchFailure undoes this when the request fails.
		page++;
		getData(page);
	}

	/**
	 * 收到首页刷新事件时重新加载第一页
	 *
	 * @param myEvent
	 */
	public void onEventMainThread(MyEvent myEvent) {
		// Resets paging, asks the adapter to refresh its options, and then reloads page 1.
		if (myEvent.getMsg().equals("home-fresh")) {
			page = 1;
			nearByAdapter.refleshOptions();
			getData(1);
		}
	}

	/**
	 * 设置头像成功后（SetPhoto）显示新头像
	 */
	public void onEventMainThread(HeadEvent headEvent) {
		// Stores the new URL on the current user, so the next getData shows the new head instead
		// of the old one.
		app.getCurUser().setHeadUrl(headEvent.getUrl());
		imageLoader.displayImage(headEvent.getUrl(), head, options);
	}

	@Override
	public void onDestroy() {
		// Matches the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
