/*
 * Shows the signed-in user's fans in a list with pull-to-refresh and load-more, fetching 20 rows
 * per page from the server. The first load, a pull-down refresh and a retry from the error view
 * all request page 1 in REFRESH mode, which replaces the adapter's rows. Scrolling to the end
 * raises the shared page counter and requests the next page in LOAD mode, which appends rows. The
 * request callback updates the adapter, reports the page's row count to the list and shows the
 * list in place of the error view.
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
import com.lannorex.aiba.adapter.RelationAdapter;
import com.lannorex.aiba.entity.AttentionBean;
import com.lannorex.aiba.http.myabstract.Attention_Abstract;
import com.lannorex.aiba.http.tool.Attention_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.lannorex.aiba.widget.refresh.RefreshAdapterView;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的粉丝界面
 *
 */
public class FansActivity extends Activity implements NetWorkErrorView.NetErrorListener,RefreshAdapterView.OnRefreshListener,LoadMoreListView.LoadMoreListener{
	
	/** 粉丝列表 **/
	private LoadMoreListView fansList;
	
	private RelationAdapter fansAdapter;//适配器
	/**
	 * Last page requested by load-more. It is reset to 1 after each successful refresh and stepped
	 * back by one when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * REFRESH and LOAD choose how loadfans merges the results. SEARCH and NORMAL choose which
	 * endpoint it calls.
	 */
	private final int REFRESH = 1,LOAD = 2,SEARCH =  1,NORMAL = 0;
	private int which = NORMAL;  //which表示加载方式   SEARCH代表搜索 NORMAL 代表正常加载
	private String keyword = "";
	private TextView returns, relations;
	private NetWorkErrorView networkerrorview;
	private LoveBarApp app;
	// 下拉组件
	private RefreshAdapterView refreshAdapterView;
	
	/** 图片缓存 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_my);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		initView();
		
	}
	
	/**
	 * 视图初始化
	 */
	private void initView() {
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FansActivity.this.finish();
			}
		});
		relations = (TextView) findViewById(R.id.relations);
		relations.setText("我的粉丝");
		networkerrorview = (NetWorkErrorView) findViewById(R.id.neterror);
		networkerrorview.setNetErrorListener(this);
		
		refreshAdapterView = (RefreshAdapterView) findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this,R.layout.activity_attention_my);
		
        fansAdapter = new RelationAdapter(FansActivity.this);
        fansList = (LoadMoreListView) findViewById(R.id.relationList);
		fansList.setLoadMoreListener(this);
		fansList.setLoadMoreAdapter(fansAdapter);
		// Kept equal to the pagesize=20 sent in the request URLs, since loadMoreState is handed
		// the number of rows each page returned.
		fansList.setPageSize(20);
		
		fansList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 检测是否联网
				if (!Util.isNetworkConnected(FansActivity.this)) {
					Util.showToast(FansActivity.this, R.string.checknet);// 提示连接网络
				} else {
					// Positions at or beyond the adapter's data size are ignored, so a tap on any
					// extra row the list shows does nothing.
					if (position < fansAdapter.list.size()) {
						String userno = fansAdapter.list.get(position)
								.getUserno().toString();
						Intent intent = new Intent(FansActivity.this, PersonnalDataActivity.class);
						// The profile screen receives the user number as an int under "index".
						// parseInt throws if the server sends a non-numeric userno.
						intent.putExtra("index", Integer.parseInt(userno));
						startActivity(intent);
					}
				}
			}
		});
        loadfans(1, REFRESH, NORMAL);
	}
	
	/**
	 * 加载粉丝列表
	 */
	private void loadfans(int _page ,final int what ,int which){
		String url = "";
		if(which == NORMAL){
			url = LoveBarApp.port2+"/lannorex-service" + "/user_myFansUser?" +
					"&pageno=" + _page +
					"&pagesize=20" + "&terminaltype=android" +
					"&loginname=" + app.getLoginname() +
					"&loginpassword=" + app.getLoginpassword() +
					"&clientversion=" + app.getVersion() +
					"&longitude=" + app.getLongitude() +
					"&latitude=" + app.getLatitude();
			Util.logI("app", "attention page = "+ _page);
			
		}
		else if(which == SEARCH){
			url = LoveBarApp.port2+"/myAttention/search_myAttentionUser?" +
					"" + "terminaltype=android" +
					"&loginname=" + app.getLoginname() +
					"&loginpassword=" + app.getLoginpassword() +
					"&clientversion=" + app.getVersion() +
					"&pageno="+ _page +
					"&pagesize=20" +
					"&keyword=" + keyword +
					"&longitude=" + app.getLongitude() +
					"&latitude=" + app.getLatitude();
		}
		
		// Puts the list into its loading state before the request. The success callback ends that
		// state through loadMoreState or loadMoreFail.
		fansList.loadMoreStart();
		Util.logI("MyRelation", "fans page = " + _page);
		Attention_tool.requstAttention(url, new Attention_Abstract() {

			@Override
			public void getAttentionBeanSuccess(List<AttentionBean> list) {
				Util.logI("app", String.valueOf(list));
				SimpleHUD.dismiss();
				// LOAD appends the page. REFRESH clears and replaces the rows only when a list
				// arrives, so a null result keeps the old rows.
				if(what == LOAD){
					if (list != null) {
						fansAdapter.addList(list);
					}
				}else if(what == REFRESH){
					refreshAdapterView.stopRefresh();
					if(list !=null){
						fansAdapter.cleanList();
						fansAdapter.addList(list);
					}
					page = 1;
				} 
				// The row count of this page goes to the list; a null list is reported as a failed
				// load instead.
				if(list !=null)
					fansList.loadMoreState(list.size());
				else 
					fansList.loadMoreFail();
				networkerrorview.setVisibility(View.GONE);
				fansList.setVisibility(View.VISIBLE);
			}

			@Override
			public void getAttentionBeanFailure(String reason) {
				networkerrorview.loadDataFail();
				refreshAdapterView.stopRefresh();
				if(what == LOAD)
					page = page -1;
				SimpleHUD.dismiss();
				
			}
			
		});
		
	}
	
	@Override
	public void onRefresh() {
		loadfans(1, REFRESH, which);
	}
	
	@Override
	public void reloadData() {	
		loadfans(1, REFRESH, which);
	}
	@Override
	public void loadMore() {
		page++;
		loadfans(page, LOAD, which);
	}
	
}
