/*
 * Shows a paged list of the users the logged-in user follows, fetched from the server 20 at a time
 * into a RelationAdapter inside a pull-to-refresh view and a load-more list. onCreate builds the
 * views and loads page 1. Pull-to-refresh, the error view's retry and reaching the end of the list
 * all go through load, whose callback either replaces the rows (REFRESH) or appends them (LOAD).
 * The page field is shared state: loadMore raises it before the request, a failed LOAD lowers it
 * back, and a successful refresh resets it to 1. Tapping a row while online opens
 * PersonnalDataActivity for that user.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.List;

public class MyAttentionActivity extends Activity  implements 
RefreshAdapterView.OnRefreshListener,LoadMoreListView.LoadMoreListener,NetWorkErrorView.NetErrorListener{

	
	private int page = 1;
	
	private RefreshAdapterView refreshAdapterView;
	private LoadMoreListView relationList;
	private RelationAdapter relationAdapter;
	private NetWorkErrorView networkerrorview;
	
	private final int REFRESH = 1;
	private final int LOAD = 2;
	
	private final int SEARCH = 1;
	private final int NORMAL = 0; 
	
	private LoveBarApp app;
	/**
	 * Chooses the endpoint in load: 0 builds the plain attention-list URL and 1 builds the
	 * keyword-search URL, matching NORMAL and SEARCH.
	 */
	private int which = 0;
	private TextView returns;
	private TextView relations;
	
	private EditText search;
	private String keyword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework requires requestWindowFeature to run before any content is added, so it
		// comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_my);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		initView();
	}
	
	
	private void initView(){
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		relations = (TextView) findViewById(R.id.relations);
		relations.setText("我的关注");
		
		networkerrorview  = (NetWorkErrorView) findViewById(R.id.neterror);
		networkerrorview.setNetErrorListener(this);
		
		refreshAdapterView  = (RefreshAdapterView) findViewById(R.id.refreshAdapterView);
		refreshAdapterView.setOnRefreshListener(this,R.layout.activity_attention_my);
		relationAdapter = new RelationAdapter(this);
		relationList = (LoadMoreListView) findViewById(R.id.relationList);
		relationList.setLoadMoreListener(this);
		relationList.setLoadMoreAdapter(relationAdapter);
		// Kept equal to the pagesize=20 that load puts in both request URLs.
		relationList.setPageSize(20);
		
		relationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (!Util.isNetworkConnected(MyAttentionActivity.this)) {
					Util.showToast(MyAttentionActivity.this, R.string.checknet);
				}else{

					// A tap at a position past the end of the adapter's data list is ignored.
					if(position < relationAdapter.list.size()){
						String userno = relationAdapter.list.get(position).getUserno() + "";
						Intent i = new Intent(MyAttentionActivity.this, PersonnalDataActivity.class);
						// The user number is turned into a string and parsed back to an int, so a
						// non-numeric value would throw NumberFormatException here.
						i.putExtra("index", Integer.parseInt(userno));
						startActivity(i);
					}
					
				}
				

			}

		});
		
		load(1, REFRESH , NORMAL);
	}


	@Override
	public void onRefresh() {
		//进行刷新
		load(1, REFRESH,which);
	}

	@Override
	public void loadMore() {
		// The page number is raised before the request is sent. If the request fails,
		// getAttentionBeanFailure lowers it again, so the next attempt asks for the same page:
		// from page 2, loadMore asks for 3, and on failure page goes back to 2.
		page ++;
		load(page,LOAD,which);
		
	}

	
	/**
	 * 加载数据
	 * @param page
	 */
	private void load(final int page,final int what ,int which){
		
		String url = "";
		
		// Any value other than 0 or 1 leaves url unset.
		if (which == 0) {
			url = LoveBarApp.port2 + "/lannorex-service/user_myAttentionUser?"+"&pageno="+page+"&pagesize="+20+"&terminaltype=android" + "&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion=" + app.getVersion()+ "&longitude="  + app.getLongitude() + "&latitude=" + app.getLatitude();
			Util.logI("app", "attention = " + url.replaceAll("loginpassword=[^&]*", "loginpassword=***"));
		} else if(which == 1) {
			url = LoveBarApp.port2 + "/myAttention/search_myAttentionUser?terminaltype=android" + "&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword()+ "&clientversion=" + app.getVersion()+"&pageno="+page+"&pagesize="+20 + "&keyword=" + keyword+ "&longitude="  + app.getLongitude() + "&latitude=" + app.getLatitude() ;
		}
		
		// Before logging, the regex replaces everything from loginpassword= up to the next & with
		// asterisks.
		Util.logI("MyRelation", "attention = " + url.replaceAll("loginpassword=[^&]*", "loginpassword=***"));
	
	Attention_tool.requstAttention(url, new Attention_Abstract() {
		
		@Override
		public void getAttentionBeanSuccess(List<AttentionBean> list) {
			
		    SimpleHUD.dismiss();
		    // A refresh replaces the rows only when the list is non-null, so a null result keeps
		    // the old rows on screen.
		    if(what == REFRESH){
		    	refreshAdapterView.stopRefresh();
		    	if (list != null) {
		    		relationAdapter.cleanList();
		    		relationAdapter.addList(list);
				}
		    	// Resetting the page to 1 makes the next loadMore ask for page 2.
		    	MyAttentionActivity.this.page = 1;
		    }else if(what == LOAD){
		    	if (list != null) {
		    		relationAdapter.addList(list);
				}
		    }
		    
		    // The list gets the number of items that came back, and a null list is reported as a
		    // load-more failure.
		    if(list != null){
		    relationList.loadMoreState(list.size());
		    }else{
		    	relationList.loadMoreFail();
		    }
		    
		    networkerrorview.setVisibility(View.GONE);
		}
		
		@Override
		public void getAttentionBeanFailure(String error) {
			
			// Both request types show the error view and stop the refresh spinner; only a failed
			// LOAD rolls back the page number.
			networkerrorview.loadDataFail();
			refreshAdapterView.stopRefresh();
			if(what == LOAD){
				MyAttentionActivity.this.page--;
			}
			SimpleHUD.dismiss();
		}
	});
 }


	@Override
	public void reloadData() {
		// A retry from the network error view starts over from page 1 as a refresh.
		load(1, REFRESH,which);
	}

}
