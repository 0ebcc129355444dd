/*
 * Shows the anchors the current user follows, two per row, in the same live layout as
 * AllLiveFragment. Each request fetches the whole followed list for the user's openid, with no
 * paging, from a URL that the aiba.live.following system property can override. A reply parsed as
 * JSON clears and refills the static LiveAdapter.anchorList in place, so this fragment and
 * AllLiveFragment write to the same static row list. Pull-to-refresh and the error view's retry
 * both call reflesh again, while loadMore does nothing.
 */
package com.lannorex.aiba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.LiveAdapter;
import com.lannorex.aiba.entity.RoomInfo;
import com.lannorex.aiba.entity.TwoAnchorEntity;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import com.loopj.android.http.AsyncHttpClient;
import com.lannorex.aiba.http.tool.HeldResponseHandler;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendLiveFragment extends Fragment implements RefreshAdapterView.OnRefreshListener , NetWorkErrorView.NetErrorListener,LoadMoreListView.LoadMoreListener{
	private NetWorkErrorView netWorkErrorView;
	private RefreshAdapterView refreshAdapterView;
	private LiveAdapter liveAdapter;
	private LoadMoreListView loadMoreListView;
	/**
	 * Scratch list of the followed rooms in the current reply, cleared at the start of each
	 * addData.
	 */
	private List<RoomInfo> tem = new ArrayList<RoomInfo>();
	private LoveBarApp app;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.live, null);
		app = (LoveBarApp) getActivity().getApplication();
		refreshAdapterView = (RefreshAdapterView) v.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.live);
		netWorkErrorView = (NetWorkErrorView) v.findViewById(R.id.neterror);
		netWorkErrorView.setNetErrorListener(this);	
		getList(v);
		return v;
	}

	/**
	 * Opens the tapped anchor's room with the current user's openid and the anchor id.
	 */
	LiveAdapter.LiveClickListener listener = new LiveAdapter.LiveClickListener() {
		@Override
		public void liveClick(int userid) {
			Intent intent = new Intent(getActivity(),RoomLayoutInitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("USER_ID", app.getCurUser().getOpenid());
			bundle.putInt("EMCEE_ID", userid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private void getList(View v) {
		ProtocolHelper.getProtocolUtils(getActivity());
		initDivideInfo();
		loadMoreListView = (LoadMoreListView) v.findViewById(R.id.liveListView);
		loadMoreListView.setLoadMoreListener(this);
		liveAdapter = new LiveAdapter(getActivity(),listener,loadMoreListView);
		loadMoreListView.setLoadMoreAdapter(liveAdapter);
		// Loads the full followed list at once, so no page number is kept.
		reflesh();
	}

	private void initDivideInfo() {
		ProtocolUtils.currentDivide = 1;
		CommonData.setDivideInfo(getActivity(), 1);
	}
	
	private void reflesh() {		
		// The openid is appended to the base URL, so a logged-in user is required; nothing is
		// checked before the call.
		String url = System.getProperty("aiba.live.following", "http://mobileapi.app.example/app/open/imifun/getFollowingEmcee?openId=")
					+app.getCurUser().getOpenid();
	
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(url, new HeldResponseHandler() {

			@Override
			public void onSuccess(String result) {
				Util.logI("live", "live onSuccess=" + result.toString());
				refleshDataSuccess(result);
			}

			@Override
			public void onFailure(Throwable throwable, String message) {
				Util.logI("live", "live onfailure=" + throwable.toString());
				refreshAdapterView.stopRefresh();
				// Existing rows stay on failure; the error view is shown only when the shared list
				// is empty.
				if (LiveAdapter.anchorList.size() == 0) {
					netWorkErrorView.loadDataFail();
				}
			}
		});
	}

	protected void refleshDataSuccess(String result) {
		if (result == null || result.equals("")) {
			return;
		}
		// Shows the list and hides the error view before parsing, since any non-empty body counts
		// as an answer.
		refreshAdapterView.setVisibility(View.VISIBLE);
		netWorkErrorView.setVisibility(View.GONE);
		try {
			JSONObject json = new JSONObject(result);
			// No ret code is checked. If followedList is missing, addData catches the
			// JSONException, tem stays empty, makeList returns an empty list and the rows are
			// cleared.
			addData(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a body that is not valid JSON reaches here.
			refreshAdapterView.stopRefresh();
			if (LiveAdapter.anchorList.size() == 0) {
				netWorkErrorView.loadDataFail();
			}
		}

	}
	
	private void addData(JSONObject obj) {
		// only the rooms of this response are turned into rows
		tem.clear();
		JSONArray hotList;
		try {
			// A JSONException on any item ends the loop, but rooms parsed before it are kept.
			hotList = obj.getJSONArray("followedList");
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
		List<TwoAnchorEntity> liveList = makeList(tem);
		if (liveList != null) {
			// Clears and refills in place, so the static field keeps the same list object rather
			// than getting a new one as AllLiveFragment does.
			LiveAdapter.anchorList.clear();
			LiveAdapter.anchorList.addAll(liveList);
			liveAdapter.notifyDataSetChanged();
		    // Passes the row count, e.g. 3 followed anchors give 2 rows, so 2 is passed.
		    loadMoreListView.loadMoreState(liveList.size());
		    // Sets the end-of-list text to a message saying no anchor is followed yet.
		    loadMoreListView.loadendText("您还没有关注的主播");
		}else{
			loadMoreListView.loadMoreEnd();
		}
		refreshAdapterView.stopRefresh();
	}

	/**
	 * 每两个主播合成一行
	 */
	private List<TwoAnchorEntity> makeList(List<RoomInfo> rooms) {
		// Even indexes start a new row and odd ones fill its second slot, e.g. 3 rooms give rows
		// [0,1], [2]. Null or empty input gives an empty list.
		List<TwoAnchorEntity> list = null;
		if (list == null) {
			list = new ArrayList<TwoAnchorEntity>();
		}
		if (rooms == null || rooms.size() == 0) {
			return list;
		}
		TwoAnchorEntity entity = null;
		for (int i = 0; i < rooms.size(); i++) {
			if (i % 2 == 0) {
				entity = new TwoAnchorEntity();
				list.add(entity);
			}
			entity.addItem(rooms.get(i));
		}
		return list;
	}


	@Override
	public void reloadData() {
		// Retry fetches the whole followed list again.
		reflesh();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh fetches the whole followed list again, replacing the rows.
		reflesh();
		
	}

	/**
	 * Empty because each reply carries the whole followed list, so there is no further page to
	 * request.
	 */
	@Override
	public void loadMore() {
		
	}

}
