/*
 * Reuses the SetWall grid, sends photo taps to PhotoAlbumActivity, and turns the bottom button
 * into an uploader. The user picks an image, it is posted with the login fields, and a reply of
 * "0" reloads the grid.
 */
package com.lannorex.aiba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.UploadPhoto_abstract;
import com.lannorex.aiba.http.tool.UploadPhoto_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

/**
 * 我的相册：与照片墙同一网格（albums、listData 共用），可上传照片，点开照片可删除（PhotoAlbumActivity）
 */
public class MyAlbumActivity extends SetWall {
	/**
	 * Set from the grid's adapter on each onCreate.
	 */
	public static BaseAdapter imageGalleryAdapter;
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so setup in SetWall can already read it.
		photoPage = PhotoAlbumActivity.class;
		super.onCreate(savedInstanceState);
		// The cast expects SetWall's setup to have attached a BaseAdapter to the grid.
		imageGalleryAdapter = (BaseAdapter) ((GridView) findViewById(R.id.gridview)).getAdapter();
		TextView upload = (TextView) findViewById(R.id.gophoto);
		upload.setText(R.string.people_upload);
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and a missing result intent.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		LoveBarApp app = (LoveBarApp) getApplication();
		RequestParams params = new RequestParams();
		params.put("terminaltype", "android");
		params.put("loginname", app.getLoginname());
		params.put("loginpassword", app.getLoginpassword());
		params.put("clientversion", app.getVersion());
		try {
			// The picked content is streamed as photo.jpg whatever its real type.
			params.put("photo", getContentResolver().openInputStream(data.getData()), "photo.jpg");
		} catch (FileNotFoundException e) {
			// An unreadable URI aborts before the loading HUD is shown, so nothing needs
			// dismissing.
			Util.showToast(this, R.string.people_upload_failure);
			return;
		}
		SimpleHUD.showLoadingMessage(this, R.string.please_wait, false);
		UploadPhoto_tool.requestUpload(LoveBarApp.port2 + "/myspace/user_uploadphoto", params,
				new UploadPhoto_abstract() {

					@Override
					public void onUploadSuccess(String ret) {
						SimpleHUD.dismiss();
						// Only the exact string "0" counts as success.
						if ("0".equals(ret)) {
							// reloadData is inherited from SetWall and refreshes the shared grid.
							reloadData();
						} else {
							Util.showToast(MyAlbumActivity.this, R.string.people_upload_failure);
						}
					}

					@Override
					public void onUploadFailure(String error) {
						SimpleHUD.dismiss();
						Util.showToast(MyAlbumActivity.this, R.string.people_upload_failure);
					}
				});
	}
}
