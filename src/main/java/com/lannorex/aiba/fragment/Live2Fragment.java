/*
 * Shows the current user's followed hosts as a list of two-room rows, fetched from a
 * following-emcee endpoint keyed by the user's openid. onCreateView wires the refresh and retry
 * listeners, registers a broadcast receiver and calls getList, which builds the adapter and calls
 * reflesh. A successful response goes through refleshDataSuccess and addData into makeList, and
 * the resulting rows replace the adapter contents. Pull-to-refresh and error retry both rerun the
 * same full request, and loadMore does nothing. The receiver registered in onCreateView is
 * unregistered in onDestroy.
 */
package com.lannorex.aiba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.adapter.LiveAdapter;
import com.lannorex.aiba.entity.RoomInfo;
import com.lannorex.aiba.entity.TwoAnchorEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live2Fragment extends Fragment implements RefreshAdapterView.OnRefreshListener,
		NetWorkErrorView.NetErrorListener, LoadMoreListView.LoadMoreListener {
	private String TAG = "live";

	private LoadMoreListView loadMoreListView;
	private LiveAdapter liveAdapter;
	private RefreshAdapterView refreshAdapterView;
	private NetWorkErrorView netWorkErrorView;
	private LoveBarApp app;

	/**
	 * Scratch list of rooms from the latest response; addData refills it and then pairs it into
	 * rows.
	 */
	private List<RoomInfo> tem = new ArrayList<RoomInfo>();
	private CircleImageView circleImageView;

	private PopupWindow popupWindow;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		app = (LoveBarApp) getActivity().getApplication();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.topic_load_head)
				.showImageForEmptyUri(R.drawable.topic_load_head)
				.showImageOnFail(R.drawable.topic_load_head).cacheOnDisk(true)
				.cacheInMemory(true).build();
		View v = inflater.inflate(R.layout.fragment_live, null);
		refreshAdapterView = (RefreshAdapterView) v
				.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.fragment_live);
		netWorkErrorView = (NetWorkErrorView) v.findViewById(R.id.neterror);
		netWorkErrorView.setNetErrorListener(this);
		circleImageView = (CircleImageView) v.findViewById(R.id.headView);
		TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		textView1.setText("我的关注");
		textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showPopWindow();

			}
		});
		head = (CircleImageView) v.findViewById(R.id.headView);
		// Without a login the head view keeps whatever image the layout gives it.
		if (LoveBarApp.islogined)
			imageLoader.displayImage(app.getCurUser().getHeadUrl(), head,
					options);

		IntentFilter attentionFilter = new IntentFilter();
		attentionFilter.addAction("LL520.BROADCAST.LIVE_HOST_ATTENTION");
		// Registered on the hosting activity; onDestroy unregisters it through getActivity(), so
		// the fragment must still be attached at that point.
		getActivity().registerReceiver(attentionReciver, attentionFilter);

		getList(v);

		return v;
	}

	private BroadcastReceiver attentionReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs the intent's data URI; nothing in the list changes.
			if (intent.getAction().equals("LL520.BROADCAST.LIVE_HOST_ATTENTION")) {
				intent.getData();
				Util.logI("app", "receive attetion" + intent.getData());

			}

		}
	};
	private CircleImageView head;
	private DisplayImageOptions options;

	/**
	 * Builds a wrap-content popup shown as a dropdown 20 px left of textView1. Its "直播" item
	 * dismisses the popup and calls MainActivity.mainActivity.change1(). Focusable plus
	 * outside-touchable with a background drawable lets a touch outside close it.
	 */
	private void showPopWindow() {
		View window = LayoutInflater.from(getActivity()).inflate(
				R.layout.live_popwindow, null);
		TextView liveTV = (TextView) window.findViewById(R.id.live);
		liveTV.setText("直播");
		window.findViewById(R.id.live).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						popupWindow.dismiss();
						MainActivity.mainActivity.change1();

					}
				});
		popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.live_popwindow));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// getView() is non-null here because the click can only happen after onCreateView has
		// returned the view.
		popupWindow.showAsDropDown(getView().findViewById(R.id.textView1), -20,
				0);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * 初始化数据
	 */
	private void getList(View v) {
		// 获取直播数据接口
		ProtocolHelper.getProtocolUtils(getActivity());
		// Sets the divide value to 1 before the adapter exists and before the first request is
		// sent.
		initDivideInfo();
		loadMoreListView = (LoadMoreListView) v.findViewById(R.id.liveListView);
		loadMoreListView.setLoadMoreListener(this);
		// listener is a field initializer, so it is already non-null when the adapter receives it.
		liveAdapter = new LiveAdapter(getActivity(), listener, loadMoreListView);

		Log.i(TAG, "adapter size" + liveAdapter.anchorList.size());
		loadMoreListView.setLoadMoreAdapter(liveAdapter);

		reflesh();

	}

	private void initDivideInfo() {
		ProtocolUtils.currentDivide = 1;
		CommonData.setDivideInfo(getActivity(), 1);
	}

	/**
	 * Opens the room screen with USER_ID set to the current user's openid and EMCEE_ID set to the
	 * clicked id; requires a non-null current user.
	 */
	LiveAdapter.LiveClickListener listener = new LiveAdapter.LiveClickListener() {

		// 点击直播列表中的item,跳转到直播房间
		@Override
		public void liveClick(int userid) {
			Util.logI(TAG, "userid: " + userid);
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
	private void reflesh() {
		// The system property "aiba.live.following" can replace the base URL. The openid is
		// appended as-is, without URL encoding.
		String url = System.getProperty("aiba.live.following", "http://mobileapi.example/app/open/imifun/getFollowingEmcee?openId=")
				+ app.getCurUser().getOpenid();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new HeldResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Util.logI("app", "live1 onsuccess=" + content);
				refleshDataSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String content) {
				Util.logI("app", "live onfailure=" + t.toString());
				refreshAdapterView.stopRefresh();
				// Rows from an earlier success stay visible after a failed refresh; the error view
				// appears only when the list is empty.
				if (liveAdapter.anchorList.size() == 0) {
					netWorkErrorView.loadDataFail();
				}
			}
		});
	}

	protected void refleshDataSuccess(String content) {
		// An empty or null body returns before stopRefresh is ever reached.
		if (content == null || content.equals(""))
			return;
		refreshAdapterView.setVisibility(View.VISIBLE);
		netWorkErrorView.setVisibility(View.GONE);
		try {
			JSONObject obj = new JSONObject(content);
			addData(obj);
		} catch (JSONException e) {
			// On a parse error only the stack trace is printed, and the refresh indicator is not
			// stopped here.
			e.printStackTrace();
		}
	}

	private void addData(JSONObject obj) {
		try {
			// If "followedList" is missing this throws before the clear below, so tem keeps the
			// previous rooms and the list is rebuilt from them. If item 3 of 5 fails to parse, tem
			// holds only items 0 and 1.
			JSONArray hotList = obj.getJSONArray("followedList");
			// the response holds the whole followed list, so start over
			tem.clear();
			for (int i = 0; i < hotList.length(); i++) {
				RoomInfo df = new RoomInfo();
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
		// The whole row list is replaced on every success; there is no paging in this fragment.
		liveAdapter.anchorList.clear();
		liveAdapter.anchorList.addAll(livelist);
		liveAdapter.notifyDataSetChanged();
		refreshAdapterView.stopRefresh();
	}

	/**
	 * Pairs consecutive rooms into rows. For example, 5 rooms give rows [0,1], [2,3] and [4], so
	 * the last row holds one room. A null or empty input gives an empty list, never null.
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
				// An even index starts a new row, which is added at once; the following odd index
				// fills that same row.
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
	public void reloadData() {
		reflesh();
	}

	@Override
	public void onRefresh() {
		reflesh();
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(attentionReciver);
	}

}
