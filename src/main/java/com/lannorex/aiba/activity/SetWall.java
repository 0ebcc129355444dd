/*
 * Lists the signed-in user's album photos in a grid, newest first, and opens SetPhoto at the
 * tapped photo so it can be set as wall or head picture. The album is fetched again on every
 * onResume and on a retry from the network error view. A successful reply replaces the shared
 * album list and refills three parallel static lists (URLs, ids, review states) in the same order.
 * The grid adapter reads the album list, and a tap sends the three lists and the position to
 * SetPhoto, so that position matches the same photo there.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.MyAlbum;
import com.lannorex.aiba.entity.MyAlbumBean;
import com.lannorex.aiba.http.myabstract.MyAlbumAbstract;
import com.lannorex.aiba.http.tool.MyAlbumTool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetWall extends Activity implements NetWorkErrorView.NetErrorListener {
	private DisplayImageOptions options;
	/**
	 * Static so the parsed album outlives this instance; the adapter always reads whatever list is
	 * current here.
	 */
	public static List<MyAlbum> albums = new ArrayList<MyAlbum>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GridView gridView;
	private ImageGalleryAdapter imageGalleryAdapter;
	private LoveBarApp app;
	private NetWorkErrorView netWorkErrorView;
	/**
	 * This list, photoId and haveReview are cleared and refilled together, so index i in each
	 * describes the same album entry.
	 */
	public static ArrayList<String> listData = new ArrayList<String>();
	public static ArrayList<Integer> photoId = new ArrayList<Integer>();
	public static ArrayList<Integer> haveReview = new ArrayList<Integer>();
	/**
	 * The activity a tap opens; being protected, a subclass can change it.
	 */
	protected Class<?> photoPage = SetPhoto.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setwall);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		imageGalleryAdapter = new ImageGalleryAdapter();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(imageGalleryAdapter);
		netWorkErrorView = (NetWorkErrorView) findViewById(R.id.neterror);
		netWorkErrorView.setNetErrorListener(this);
		TextView returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetWall.this.finish();
			}
		});
		TextView gophoto = (TextView) findViewById(R.id.gophoto);
		gophoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetWall.this, MyAlbumActivity.class);
				SetWall.this.startActivity(intent);
			}
		});
		// A sex of "0" picks the woman placeholder for loading, empty and failed images, and any
		// other value picks the man placeholder.
		String sex = app.getCurUser().getSex();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						sex.equals("0") ? R.drawable.default_woman_head
								: R.drawable.default_man_head)
				.showImageForEmptyUri(
						sex.equals("0") ? R.drawable.default_woman_head
								: R.drawable.default_man_head)
				.showImageOnFail(
						sex.equals("0") ? R.drawable.default_woman_head
								: R.drawable.default_man_head)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	/**
	 * Fetching here rather than in onCreate refreshes the grid after returning from SetPhoto or
	 * MyAlbumActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestMyAlbum();
	}

	private void requestMyAlbum() {
		String patch = LoveBarApp.port2
				+ "/myspace/user_photos?terminaltype=android&" + "loginname="
				+ app.getLoginname() + "&" + "loginpassword="
				+ app.getLoginpassword() + "&" + "clientversion="
				+ app.getVersion();
		MyAlbumTool.requestMyAlbumData(patch, new MyAlbumAbstract() {

			@Override
			public void requestMyAlbumSuccess(String json) {
				Util.logI("app", "设置照片墙" + json);
				MyAlbumBean myAlbumBean = JSON.parseObject(json,
						MyAlbumBean.class);
				// Only ret "0" updates the grid; otherwise the error view and the server's retinfo
				// are shown and the old lists stay.
				if ("0".equalsIgnoreCase(myAlbumBean.getRet())) {
					netWorkErrorView.setVisibility(View.GONE);
					albums = myAlbumBean.getData();
					// Reversing the parsed list shows the last entry first, and the three lists
					// below follow this order.
					Collections.reverse(albums);
					listData.clear();
					photoId.clear();
					haveReview.clear();
					for (MyAlbum myAlbum : albums) {
						listData.add(myAlbum.getUrl());
						photoId.add(myAlbum.getId());
						haveReview.add(myAlbum.getState());
					}
					// Runs after the lists are refilled, so the grid and the lists a tap passes on
					// agree.
					imageGalleryAdapter.notifyDataSetChanged();
				} else {
					netWorkErrorView.loadDataFail();
					Util.showToast(SetWall.this,
							String.valueOf(myAlbumBean.getRetinfo()));
				}

			}

			@Override
			public void requestMyAlbumFailure(String json) {
				netWorkErrorView.loadDataFail();
			}
		});

	}

	class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(SetWall.this).inflate(
					R.layout.setwallitem, null);
			ImageView photo = (ImageView) view.findViewById(R.id.photo);
			MyAlbum myalbum = albums.get(position);
			imageLoader.displayImage(myalbum.getUrl(), photo, options);
			TextView haveReviewHead = (TextView) view
					.findViewById(R.id.haveReviewHead);
			// State 1 shows the review badge, state 2 only changes its text to haveReviewHead_no,
			// and any other state hides it.
			if (myalbum.getState() == 1) {
				haveReviewHead.setVisibility(View.VISIBLE);
			} else if(myalbum.getState() == 2){
				haveReviewHead
				.setText(getResources().getString(R.string.haveReviewHead_no));
			}
			else {
				haveReviewHead.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the tapped position with all three lists, so SetPhoto opens on this
					// photo and can check its review state.
					Intent intent = new Intent(SetWall.this, photoPage);
					intent.putExtra("pagerPosition", position);
					intent.putIntegerArrayListExtra("photoId", photoId);
					intent.putIntegerArrayListExtra("haveReview", haveReview);
					intent.putStringArrayListExtra("photos", listData);
					SetWall.this.startActivity(intent);
				}
			});
			return view;
		}
	}

	@Override
	public void reloadData() {
		requestMyAlbum();
	}
}
