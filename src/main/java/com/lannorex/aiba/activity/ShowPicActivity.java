/*
 * Shows one picture by rewriting its own intent into the form the parent reads: a one-item photos
 * list built from the url extra, with where set to 1, all set before super.onCreate runs.
 */
package com.lannorex.aiba.activity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 查看一张大图（extra url）：PhotoAlbumActivity 的只看模式（where=1）
 */
public class ShowPicActivity extends PhotoAlbumActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(getIntent().getStringExtra("url"));
		getIntent().putStringArrayListExtra("photos", photos).putExtra("where", 1);
		super.onCreate(savedInstanceState);
	}
}
