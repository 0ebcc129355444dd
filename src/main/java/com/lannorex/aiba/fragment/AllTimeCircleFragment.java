/*
 * Shows the site-wide moment feed in pages of 20. onCreateView registers with EventBus and wires
 * the error, load-more and pull-to-refresh views to a TimeCircleAdapter, then loads the page held
 * in the field. getData builds the alltimecircle URL and handles the reply in an anonymous
 * TimeCircle_abstract callback, which replaces the adapter list when the page field is 1 and
 * appends otherwise. loadMore increments that field before requesting, and a rejected page or a
 * failed later page steps it back. A "home-fresh" MyEvent or a pull-to-refresh restarts from page
 * 1, and onDestroy unregisters from EventBus.
 */
package com.lannorex.aiba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AllTimeCircleFragment extends Fragment implements NetWorkErrorView.NetErrorListener,LoadMoreListView.LoadMoreListener ,RefreshAdapterView.OnRefreshListener {
	private final String TAG = "alltimeCircle";

	private int page = 1;
	private LoadMoreListView listView;
	/**
	 * Adapter index whose gift state onActivityResult updates.
	 */
	private int position;
	LoveBarApp app;
	private NetWorkErrorView errorView;
	public TimeCircleAdapter mAdapter;

	private RefreshAdapterView refreshAdapterView;

	/**
	 * Shows a toast with the index and removes that moment from the adapter; returning false
	 * leaves the event unconsumed.
	 */
	AdapterView.OnItemLongClickListener mListener= new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position, long id) {
			Util.showToast(getActivity(), "长按item " + position);
			mAdapter.removeMoment(position);
			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (LoveBarApp) getActivity().getApplication();
		//注册
		if (!EventBus.getDefault().isRegistered(this)) // 视图重建时已注册
			EventBus.getDefault().register(this);
		View root = inflater.inflate(R.layout.fragment_timecircle_item, null);
		errorView = (NetWorkErrorView) root.findViewById(R.id.errorview);
		errorView.setNetErrorListener(this);
		listView = (LoadMoreListView) root.findViewById(R.id.time_all_list);
		listView.setLoadMoreListener(this);
		// Matches the pagesize=20 sent in getData.
		listView.setPageSize(20);
		refreshAdapterView = (RefreshAdapterView) root.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this,R.layout.fragment_timecircle_item);
		mAdapter = new TimeCircleAdapter(getActivity(), TimeCircleAdapter.SHOW_IN_ALL,iListener,hListener);
		listView.setLoadMoreAdapter(mAdapter);
		// Requests the page held in the field, which is 1 for a new fragment.
		getData(page);
		return root;
	}

	@Override
	public void reloadData() {
		// Requests page 1 but leaves the page field unchanged, and the success callback chooses
		// between replace and append from the field, not from this argument.
		getData(1);
		
	}

	@Override
	public void loadMore() {
		// Incremented first so the callback appends; on failure or rejection it is stepped back,
		// so the next loadMore asks for the same page again.
		page++;
		getData(page);
	}

	@Override
	public void onRefresh() {
		page =1;
		getData(page);
	}

	/**
	 * 收到 "home-fresh" 消息时重新加载第一页
	 * @param event
	 */
	public void onEventMainThread(MyEvent event){
        // Any other message is ignored.
        if (event.getMsg().equals("home-fresh")){//需要刷新
			page = 1;
			getData(page);
		}
	}
	private void getData(int page) {
		// E.g. page 3 ends the URL with "&pageno=3&pagesize=20".
		String url = LoveBarApp.port2+"/timecircle/alltimecircle?terminaltype=android" + "&loginname="
				+ app.getLoginname()
				+ "&loginpassword=" +app.getLoginpassword()
				+ "&clientversion="+app.getVersion()
				+ "&pageno" + "=" + page +"&pagesize=20";
		Util.logI(TAG, "alltimecircle pageno=" + page);
		TimeCircle_abstract circle = new TimeCircle_abstract() {

			@Override
			public void onAllCircleSuccess(String success) {
				Util.logI(TAG, "onallCircleSuccess:"+success);
				if (success == null || "".equals(success)) {
					return;
				}
				errorView.setVisibility(View.GONE);
				// Parsed with fastjson into TimeCircleBean; ret "0" means success.
				TimeCircleBean timeCircle = JSON.parseObject(success, TimeCircleBean.class);
				if ("0".equals(timeCircle.getRet())) {
					ArrayList<AllTimeCircleEntity> list = timeCircle.getData();
					// Reads the fragment field, not the getData argument.
					if (AllTimeCircleFragment.this.page == 1) {
						mAdapter.setList(list);
					}else{
						mAdapter.addList(list);
					}
					// The list size is passed so the load-more view can judge whether more pages
					// follow.
					listView.loadMoreState(list.size());
				}else{
				Util.showToast(getActivity(), timeCircle.getRetinfo());
				// On rejection the server's retinfo is shown and the page is stepped back, so the
				// next loadMore repeats the same page.
				AllTimeCircleFragment.this.page --;
				listView.loadMoreFail();
			}
				refreshAdapterView.stopRefresh();
			}

			@Override
			public void onAllCircleFailure(String failure) {
				Util.logI("app", "onallCircleFailure");
				Util.logI("app", failure);
				// A later page undoes the increment from loadMore. For page 1, the error view is
				// shown only while it is still visible, meaning no successful reply has hidden it
				// yet.
				if (AllTimeCircleFragment.this.page > 1) {
					AllTimeCircleFragment.this.page --;
					listView.loadMoreFail();
				} else if (errorView.getVisibility() == View.VISIBLE) { // 第一页失败且还没有可显示的
					errorView.loadDataFail();
				}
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

	/**
	 * Opens ShowPicActivity with the tapped image URL as the "url" extra.
	 */
	TimeCircleAdapter.ImageClickListener iListener = new TimeCircleAdapter.ImageClickListener() {

		@Override
		public void lookImageContent(String url) {
			Intent intent = new Intent(getActivity(),ShowPicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	};

	/**
	 * Records the "LookFileTimeCircle" analytics event, then opens PersonnalDataActivity with the
	 * user number as the "index" extra.
	 */
	TimeCircleAdapter.HeadClickListener hListener = new TimeCircleAdapter.HeadClickListener() {

		@Override
		public void turnToPersonal(int userno) {
			MobclickAgent.onEvent(getActivity(),"LookFileTimeCircle");
			Intent intent = new Intent(getActivity(),PersonnalDataActivity.class);
			intent.putExtra("index",userno);
			Util.logI(TAG, "userno"+userno);
			startActivity(intent);

		}
	};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	
	    	getActivity();
	    	// Request code 1 with result "0" marks the item at position as gifted and adds
	    	// itemcount to its gift count, e.g. giftcount 4 plus itemcount 3 gives 7. The list is
	    	// then redrawn.
	    	if (resultCode == Activity.RESULT_OK) {
	    		 switch (requestCode) {
	                case 1:
	                	final Bundle bunde = data.getExtras();
	                	if ("0".equals(bunde.getString("result"))) {
	                		mAdapter.getItem(position).setIsgift(1);
							mAdapter.getItem(position).setGiftcount(mAdapter.getItem(position).getGiftcount()+(bunde.getInt("itemcount")));
							mAdapter.notifyDataSetChanged();
	                    }
	                    break;
	             default:
	                    break;
	    		 }
	    	}
    }

	/**
	 * Unregistering here instead of in onDestroyView keeps the subscription through view
	 * recreation, which is why onCreateView checks isRegistered.
	 */
	@Override
	public void onDestroy() {
		//解除注册
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Callback that receives one moment entity to report.
	 */
	public interface TimeCircleReportListener{
		void report(AllTimeCircleEntity allTimeCircleEntity);
	}


}
