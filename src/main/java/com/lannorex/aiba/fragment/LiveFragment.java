/*
 * Shows a paged list of live rooms as two-room rows, fetched from a live_list endpoint with the
 * login name, password and page number. onCreateView registers with EventBus, sets a placeholder
 * head image and calls getList, which builds the adapter and requests page 1. Refresh and retry
 * reset page to 1 so the response replaces the rows, while loadMore increments page so the
 * response is appended. The onEventMainThread method reloads the head image on a "home-fresh"
 * event. onResume and onPause report page start and end to MobclickAgent.
 */
package com.lannorex.aiba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.LiveAdapter;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.RoomInfo;
import com.lannorex.aiba.entity.TwoAnchorEntity;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import com.loopj.android.http.AsyncHttpClient;
import com.lannorex.aiba.http.tool.HeldResponseHandler;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements RefreshAdapterView.OnRefreshListener,
		NetWorkErrorView.NetErrorListener, LoadMoreListView.LoadMoreListener {

	private LoveBarApp app;
	private String openid;
	private String mobileSn;

	private String TAG = "live";

	private LoadMoreListView loadMoreListView;
	private LiveAdapter liveAdapter;
	private RefreshAdapterView refreshAdapterView;
	private DisplayImageOptions options;
	private NetWorkErrorView netWorkErrorView;

	private CircleImageView circleImageView;

	private PopupWindow popupWindow;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<RoomInfo> tem = new ArrayList<RoomInfo>();

	private CircleImageView head;

	/**
	 * 1-based number of the last requested page. addData reads it when the response arrives to
	 * decide between replacing and appending the rows.
	 */
	private int page = 1;
	private static int[] flags = {1, 0, 0, 0, 0};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregister in onDestroy.
		EventBus.getDefault().register(this);

		app = (LoveBarApp) getActivity().getApplication();
		// Picks the man head when sex equals "1" and the woman head otherwise. With no current
		// user, options stays null.
		if (app.getCurUser() != null)
			options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head
						: R.drawable.default_woman_head)
				.showImageOnLoading(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head
						: R.drawable.default_woman_head)
				.showImageOnFail(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head
						: R.drawable.default_woman_head)
				.cacheOnDisk(true).cacheInMemory(true).build();
		View v = inflater.inflate(R.layout.fragment_live, null);
		refreshAdapterView = (RefreshAdapterView) v
				.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.fragment_live);
		netWorkErrorView = (NetWorkErrorView) v.findViewById(R.id.neterror);
		netWorkErrorView.setNetErrorListener(this);
		circleImageView = (CircleImageView) v.findViewById(R.id.headView);

		head = (CircleImageView) v.findViewById(R.id.headView);
		InitData();
		if (LoveBarApp.islogined)
			imageLoader.displayImage(app.getCurUser().getHeadUrl(), head,
					options);

		getList(v);

		return v;
	}

	/**
	 * A null user gets the man head, sex "1" gets the man head, and any other value gets the woman
	 * head. getSex() must be non-null.
	 */
	public void InitData() {

		CurrentUser tmp = app.getCurUser();
		if (tmp == null) {
			head.setImageResource(R.drawable.default_man_head);
		} else {
			if (app.getCurUser().getSex().equals("1")) {
				head.setImageResource(R.drawable.default_man_head);
			} else {

				head.setImageResource(R.drawable.default_woman_head);

			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Must stay paired with onPageEnd in onPause so each visit is counted once.
		MobclickAgent.onPageStart("liveFragment"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("liveFragment");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void getList(View v) {
		// 获取直播数据接口
		ProtocolHelper.getProtocolUtils(getActivity());
		initDivideInfo();
		loadMoreListView = (LoadMoreListView) v.findViewById(R.id.liveListView);
		loadMoreListView.setLoadMoreListener(this);
		liveAdapter = new LiveAdapter(getActivity(), listener, loadMoreListView);

		Log.i(TAG, "adapter size" + liveAdapter.anchorList.size());
		loadMoreListView.setLoadMoreAdapter(liveAdapter);

		reflesh(page);
	}

	private void initDivideInfo() {
		ProtocolUtils.currentDivide = 1;
		CommonData.setDivideInfo(getActivity(), 1);
	}

	LiveAdapter.LiveClickListener listener = new LiveAdapter.LiveClickListener() {

		@Override
		public void liveClick(int userid) {
			Util.logI(TAG, "userid: " + userid);
			MobclickAgent.onEvent(getActivity(), "liveTv");
			Intent in = new Intent(getActivity(), RoomLayoutInitActivity.class);
			Bundle extras = new Bundle();
			extras.putString("USER_ID", app.getCurUser()
					.getOpenid());
			extras.putInt("EMCEE_ID", userid);
			in.putExtras(extras);
			startActivity(in);
		}
	};

	// 处理刷新数据
	private void reflesh(int p) {
		// With no current user no request is sent, and the refresh indicator is not stopped.
		if (app.getCurUser() != null) {

			// With p = 3 the URL ends in "&clientversion=1.1&pageno=3". The credentials are
			// appended without URL encoding.
			String url = new StringBuilder(String.valueOf(LoveBarApp.port2))
					.append("/imifun/live_list?terminaltype=android&loginname=")
					.append(app.getLoginname()).append("&loginpassword=")
					.append(app.getLoginpassword())
					.append("&clientversion=1.1&pageno=").append(p).toString();
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new HeldResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Util.logI("app", "live onsuccess=" + content);
					refleshDataSuccess(content);
				}

				@Override
				public void onFailure(Throwable t, String content) {
					Util.logI("app", "live onfailure=" + t.toString());
					refreshAdapterView.stopRefresh();
					if (liveAdapter.anchorList.size() == 0) {
						netWorkErrorView.loadDataFail();
					}
				}
			});
		}
	}

	protected void refleshDataSuccess(String content) {
		if (content == null || content.equals(""))
			return;
		refreshAdapterView.setVisibility(View.VISIBLE);
		netWorkErrorView.setVisibility(View.GONE);
		try {
			JSONObject obj = new JSONObject(content);
			// Only "ret" equal to "0" is added to the list. Any other value, or a parse error,
			// falls through to stop the refresh and show the error view if the list is empty.
			if (obj.getString("ret").equals("0")) { // 表示成功
				addData(obj);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshAdapterView.stopRefresh();
		if (liveAdapter.anchorList.size() == 0) {
			netWorkErrorView.loadDataFail();
		}
	}

	private void addData(JSONObject obj) {
		// Cleared before parsing, so a missing "data" array leaves tem empty and yields no rows.
		tem.clear();
		try {
			JSONArray hotList = obj.getJSONArray("data");
			Util.logI("app", "hotlist  = " + hotList);
			Util.logI("app", "hotlist size = " + hotList.length());

			for (int i = 0; i < hotList.length(); i++) {
				RoomInfo df = new RoomInfo();
				Util.logI("app", "i=" + i);
				JSONObject json = hotList.getJSONObject(i);
				df.setUserId(json.getString("uid"));
				df.setImgUrl(json.getString("imgUrl"));
				df.setNickname(json.getString("nickName"));
				df.setIsLive(json.getInt("isLive"));
				df.setRoomPeople(json.getString("roomPeople"));
				tem.add(df);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Util.logI("app", "tem = " + tem.toString());
		List<TwoAnchorEntity> livelist = makeList(tem);
		if (livelist != null) {
			// Page 1 replaces the rows and later pages append. loadMoreState receives the room
			// count, not the row count: 7 rooms add 4 rows and pass 7.
			if (page == 1) {
				liveAdapter.anchorList.clear();
				liveAdapter.anchorList.addAll(livelist);
			} else {
				liveAdapter.anchorList.addAll(livelist);
			}
			loadMoreListView.loadMoreState(tem.size());
		} else {
			loadMoreListView.loadMoreEnd();
		}
		liveAdapter.notifyDataSetChanged();
		refreshAdapterView.stopRefresh();
	}

	/**
	 * Pairs rooms into rows in order; 3 rooms give [0,1] and [2]. A null or empty input returns an
	 * empty list.
	 */
	private List<TwoAnchorEntity> makeList(List<RoomInfo> infoList) {
		TwoAnchorEntity entity = null;
		List<TwoAnchorEntity> resultList = null;
		if (null == resultList) {
			resultList = new ArrayList<TwoAnchorEntity>();
		}

		if (null != infoList && 0 != infoList.size()) {
			// group the rooms in pairs
			for (int index = 0; index < infoList.size(); index++) {
				if (index % 2 == 0) {
					entity = new TwoAnchorEntity();
					resultList.add(entity);
				}
				entity.addItem(infoList.get(index));
			}
		}

		return resultList;
	}

	@Override
	public void onRefresh() {
		// Reset before the request so addData replaces the rows instead of appending.
		page = 1;
		reflesh(1);
	}

	@Override
	public void reloadData() {
		page = 1;
		reflesh(1);
	}

	@Override
	public void loadMore() {
		// Incremented before the request and not rolled back if the request fails.
		page++;
		reflesh(page);
	}

	// EventBus 接收到信息刷新头像
	public void onEventMainThread(MyEvent event) {
		// Ignores every other message. The reload uses options, which stays null if there was no
		// user when the view was created.
		if (event.getMsg().equals("home-fresh")) {
			if (LoveBarApp.islogined)
				imageLoader.displayImage(app.getCurUser().getHeadUrl(), head,
						options);
		}
	}
}
