/*
 * Shows the moments posted by users the current user follows, as a pull-to-refresh list that loads
 * 20 items per page. Refresh, load-more, error-view reload and the "home-fresh" EventBus message
 * all funnel into getData, which builds the request URL and hands a callback to TimeCircle_tool.
 * The callback reads the shared page field to decide whether to replace the adapter list, append
 * to it, or end paging. On a failed later page it steps page back by one, so the next load-more
 * asks for the same page again.
 */
package com.lannorex.aiba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 关注用户的时间圈界面 该界面展示时间圈的具体信息
 */
public class AttentionTimeCircleFragment extends Fragment implements NetWorkErrorView.NetErrorListener, LoadMoreListView.LoadMoreListener, RefreshAdapterView.OnRefreshListener {
	private NetWorkErrorView errorView;// 网络错误时候显示
	private LoadMoreListView listView;// 展示时间圈的具体信息
	public TimeCircleAdapter mAdapter;// 与之对应的adapter
	private RefreshAdapterView refreshAdapterView;// 下拉刷新自定义view
	LoveBarApp app;// 上下文
	private int position;// 该界面闲置

	/**
	 * Shared by every request path: loadMore increments it, onRefresh and the "home-fresh" event
	 * reset it to 1, and the failure branches decrement it. Example: while loading page 3, a
	 * failure brings it back to 2, and the next loadMore requests 3 again.
	 */
	private int page = 1;// 本地维护的下载页数 默认第一页 即从服务器下载数据的第一页

	public AttentionTimeCircleFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (LoveBarApp) getActivity().getApplication();
		if (!EventBus.getDefault().isRegistered(this)) // 视图重建时已注册
			EventBus.getDefault().register(this);
		View v = inflater.inflate(R.layout.fragment_timecircle_item, null);
		errorView = (NetWorkErrorView) v.findViewById(R.id.errorview);
		errorView.setNetErrorListener(this);
		listView = (LoadMoreListView) v.findViewById(R.id.time_all_list);
		listView.setLoadMoreListener(this);
		// Matches the pagesize=20 sent in the URL; loadMoreState later receives the number of
		// items actually returned for the page.
		listView.setPageSize(20);
		refreshAdapterView = (RefreshAdapterView) v.findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this, R.layout.fragment_timecircle_item);
		mAdapter = new TimeCircleAdapter(getActivity(), TimeCircleAdapter.SHOW_IN_ATTENTION, iListener, hListener);
		listView.setLoadMoreAdapter(mAdapter);
		// Runs on every view creation with the current value of page, not always page 1.
		getData(page);
		return v;

	}

	/**
	 * 网络错误时候点击执行的网络操作 主要是重新拉去数据
	 */
	@Override
	public void reloadData() {
		// The field page is left unchanged here, and the callback branches on that field, not on
		// this argument, to choose between setList and addList.
		getData(1);
	}

	/**
	 * 加载更多时候adapter调用执行的操作 主要是更新页码并且发送请求刷新列表
	 */
	@Override
	public void loadMore() {
		page++;
		getData(page);
	}

	/**
	 * 下拉刷新对应的操作 数据回归为第一页
	 */
	@Override
	public void onRefresh() {
		page = 1;
		getData(page);
	}

	/**
	 * 通过服务器注意用户的所有时间圈的动态
	 * 
	 * @param page
	 */
	private void getData(int page) {
		// The parameter page shadows the field and only sets pageno in the URL; the callbacks
		// below read the field explicitly through AttentionTimeCircleFragment.this.
		String url = LoveBarApp.port2 + "/timecircle/attentionMecircle?terminaltype=android&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion=" + app.getVersion() + "&pageno=" + page + "&pagesize=20";
		Log.e("LY-Timecircle", "进来了attention");
		// 日志中隐藏密码
		Util.logI("Attention", url.replace("&loginpassword=" + app.getLoginpassword(), "&loginpassword=***"));
		TimeCircle_abstract circle = new TimeCircle_abstract() {

			@Override
			public void onAllCircleSuccess(String json) {
				Util.logI("Attention", "onallCircleSuccess:" + json);
				if (json != null && !"".equals(json)) {
					errorView.setVisibility(View.GONE);// 网络错误隐藏
					TimeCircleBean all = JSON.parseObject(json, TimeCircleBean.class);
					// A ret of "0" marks success; any other ret shows retinfo as a toast.
					if ("0".equals(all.getRet())) {
						ArrayList<AllTimeCircleEntity> list = all.getData();
						Util.logI("Attention", list.toString());
						// Three outcomes: an empty page ends paging; page 1 replaces the list,
						// e.g. 20 items give setList and loadMoreState(20); a later page appends,
						// e.g. 5 items on page 2 give addList and loadMoreState(5).
						if(list.size()<1){//该分支进入表示下载的数据为零条 此时listview的签名去掉滚动加载 并且显示一句文字没有动态
							Util.logI("Attention", "loadmoreEnd");
							if (AttentionTimeCircleFragment.this.page == 1)
								mAdapter.setList(list);// 第一页为空: 不再显示旧的
							listView.loadMoreState(0);
							listView.loadendText("朋友圈无动态");//更新该文字的具体值 即无动态
						}else if (AttentionTimeCircleFragment.this.page == 1) {// 如果是第一页
							mAdapter.setList(list);// 即为设置列表的第一组数据
							listView.loadMoreState(list.size());
						} else {
							mAdapter.addList(list);// 在适配器内部列表添加列表
							listView.loadMoreState(list.size());
						}
					} else {// 返回结果不对就提示
						Util.showToast(getActivity(), all.getRetinfo());
						// Rolling page back makes the next loadMore retry the page that was just
						// refused.
						AttentionTimeCircleFragment.this.page--;
						listView.loadMoreFail();
					}
					// Reached only when the body is non-empty; a null or empty body leaves the
					// refresh indicator as it is.
					refreshAdapterView.stopRefresh();// 停止刷新
				}

			}

			@Override
			public void onAllCircleFailure(String error) {
				Util.logI("Attention", "onallCircleFailure");
				Util.logI("Attention", error);
				refreshAdapterView.stopRefresh();
				// On page 1 the counter is not decremented, because it cannot go below the first
				// page.
				if (AttentionTimeCircleFragment.this.page == 1) { // 第一页失败: 还没有可显示的才提示网络错误
					if (errorView.getVisibility() == View.VISIBLE)
						errorView.loadDataFail();
					return;
				}
				AttentionTimeCircleFragment.this.page--;
				listView.loadMoreFail();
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
	 * 接收刷新的事件，清除listview下拉等等的事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(MyEvent event) {
		// Matched by exact string; any other message is ignored.
		if (event.getMsg().equals("home-fresh")) {
			page = 1;// 重新设置为第一页
			getData(page);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 carries a result string and an itemcount; on "0" the item at position is
		// marked as gifted and its gift count grows by itemcount, e.g. 2 plus 3 gives 5.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle b = data.getExtras();
				if ("0".equals(b.getString("result"))) {
					// 刷新正确的结果
				mAdapter.getItem(position).setIsgift(1);
						mAdapter.getItem(position).setGiftcount(mAdapter.getItem(position).getGiftcount() + b.getInt("itemcount"));
					mAdapter.notifyDataSetChanged();
				}
				break;

			}
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the guarded register in onCreateView, which may run several times over the
		// fragment's life while this runs once.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private AdapterView.OnItemLongClickListener mListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Util.showToast(getActivity(), "长按item " + position);
			mAdapter.removeMoment(position);
			// Returning false leaves the long click unconsumed, so normal click handling still
			// follows.
			return false;
		}
	};
	/**
	 * 点击图片后接口的实现
	 */
	private TimeCircleAdapter.ImageClickListener iListener = new TimeCircleAdapter.ImageClickListener() {

		@Override
		public void lookImageContent(String url) {
			// Opens the full picture screen, passing the image URL under the "url" extra.
			Intent intent = new Intent(getActivity(), ShowPicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);

		}
	};
	/**
	 * 点击头像接口的实现
	 */
	private TimeCircleAdapter.HeadClickListener hListener = new TimeCircleAdapter.HeadClickListener() {

		@Override
		public void turnToPersonal(int userno) {
			// Passes the clicked user's number under the "index" extra.
			Intent intent = new Intent(getActivity(), PersonnalDataActivity.class);
			intent.putExtra("index", userno);
			startActivity(intent);
		}
	};

	/**
	 * Single-method callback that receives the moment entity to be reported.
	 */
	public interface TimeCircleReportListener {
		public void report(AllTimeCircleEntity entity);
	}
}
