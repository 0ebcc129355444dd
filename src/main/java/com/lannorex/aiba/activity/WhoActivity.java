/*
 * Lists the visitors of the logged-in user, twenty per page, with pull-to-refresh, load-more, a
 * network-error retry view, and a tap on a row opening that visitor's profile. Every trigger calls
 * getWho with a page number and a mode: REFRESH clears and refills the adapter and resets page to
 * 1, while LOAD appends. The page field is advanced by loadMore before the request and rolled back
 * by one when a LOAD request fails. The request URL also carries the app's stored longitude and
 * latitude.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.WhoAdapter;
import com.lannorex.aiba.entity.VistorBean;
import com.lannorex.aiba.http.myabstract.Who_abstract;
import com.lannorex.aiba.http.tool.WhoTool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: WhoActivity.java
 * @Description: 我的访客
 */
public class WhoActivity extends Activity implements NetWorkErrorView.NetErrorListener,
		RefreshAdapterView.OnRefreshListener, LoadMoreListView.LoadMoreListener {
	private TextView returns;
	private TextView relations;
	private LoadMoreListView whoList;
	private LoveBarApp app;
	private WhoAdapter whoAdapter;
	/**
	 * Being static, this counter is shared by all instances of this activity and persists for the
	 * life of the process; a successful REFRESH sets it back to 1.
	 */
	private static int page = 1;
	private final int REFRESH = 1;
	private final int LOAD = 2;
	private NetWorkErrorView networkerrorview;
	private RefreshAdapterView refreshAdapterView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attention_my);
		Util.setTnit(WhoActivity.this);
		app = (LoveBarApp) getApplication();
		initView();
	}

	private void initView() {
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhoActivity.this.finish();
			}
		});
		relations = (TextView) findViewById(R.id.relations);
		relations.setText("我的访客");
		whoList = (LoadMoreListView) findViewById(R.id.relationList);
		networkerrorview = (NetWorkErrorView) findViewById(R.id.neterror);
		networkerrorview.setNetErrorListener(this);
		refreshAdapterView = (RefreshAdapterView) findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this,
				R.layout.activity_attention_my);

		whoAdapter = new WhoAdapter(this);
		whoList.setLoadMoreListener(this);
		whoList.setLoadMoreAdapter(whoAdapter);
		// Matches the pagesize=20 in the request URL.
		whoList.setPageSize(20);
		whoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a connection only a toast is shown and no profile is opened.
				if (!Util.isNetworkConnected(WhoActivity.this)) {
					Util.showToast(WhoActivity.this, R.string.checknet);
				} else {
					// Positions with no backing adapter entry are ignored.
					if (position < whoAdapter.list.size()) {
						// The visitor's user number is passed to the profile screen under the
						// "index" extra.
						int userno = whoAdapter.list.get(position).getUserno();
						Intent intent2 = new Intent(WhoActivity.this,
								PersonnalDataActivity.class);
						intent2.putExtra("index", userno);
						startActivity(intent2);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads the first page in REFRESH mode.
		getWho(1, REFRESH);
	}

	private void getWho(int pageNum, final int what) {
		String url = LoveBarApp.port2 + "/myVisitor/user_lookedMe?" + "pageno="
				+ pageNum + "&pagesize=20" + "&terminaltype=android"
				+ "&loginname=" + app.getLoginname() + "&loginpassword="
				+ app.getLoginpassword() + "&clientversion="
				+ app.getVersion() + "&longitude=" + app.getLongitude()
				+ "&latitude=" + app.getLatitude();
		Util.logI("MyRelation", "visitor pageno = " + pageNum);
		WhoTool.requsetWho(url, new Who_abstract() {
			@Override
			public void getUserInfoSuccess(List<VistorBean> list) {
				SimpleHUD.dismiss();
				if (what == REFRESH) {
					refreshAdapterView.stopRefresh();
					// A null list on refresh keeps the current entries rather than clearing them.
					if (list != null) {
						whoAdapter.cleanList();
						whoAdapter.addList(list);
					}
					page = 1;
				} else if (what == LOAD) {
					if (list != null) {
						whoAdapter.addList(list);
					}
				}
				// In either mode a null list marks load-more as failed, and a non-null list passes
				// its size on.
				if (list != null) {
					whoList.loadMoreState(list.size());
				} else {
					whoList.loadMoreFail();
				}
				networkerrorview.setVisibility(View.GONE);
			}
			@Override
			public void getUserInfoFailure(String responseInfo) {
				// The error state is shown on any failure, whether it came from a refresh or a
				// load-more.
				networkerrorview.loadDataFail();
				refreshAdapterView.stopRefresh();
				// Only a failed LOAD rolls back: page 3 failing leaves page at 2, so the next
				// loadMore asks for 3 again.
				if (what == LOAD) {
					page -= 1;
				}
			}
		});
	}

	@Override
	public void reloadData() {
		getWho(1, REFRESH);
	}

	@Override
	public void onRefresh() {
		getWho(1, REFRESH);
	}

	@Override
	public void loadMore() {
		// Incremented before the request, so the counter already names the page being fetched.
		page += 1;
		getWho(page, LOAD);
	}

}
