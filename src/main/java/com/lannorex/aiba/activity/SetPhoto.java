/*
 * Shows a user's album photos one per page in a swipeable pager and lets each photo be made the
 * photo wall or the profile head picture on the server. The starting index and three parallel
 * lists (URLs, photo ids and review states) arrive in the launching Intent, and list index i
 * describes page i throughout. Each page's two buttons check the review state, then send an
 * authenticated GET with a settype flag and the photo id. On a "0" reply the activity finishes,
 * and a head change also posts a HeadEvent first.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.event.HeadEvent;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.lannorex.aiba.http.tool.HeldResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetPhoto extends Activity implements ViewPager.OnPageChangeListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Page URLs; this list's size drives both the page count and the "n of total" counter.
	 */
	private ArrayList<String> photos;
	private ArrayList<Integer> photoId;
	/**
	 * Review state per photo, indexed like photos; any non-zero value blocks both server actions
	 * for that page.
	 */
	private ArrayList<Integer> haveReview;
	private TextView position;
	private ViewPager pager;
	private int pos = 0;
	private LoveBarApp app;
	private ImagePagerAdapter Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call has to
		// stay ahead of setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_set);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		Intent intent = getIntent();
		// Defaults to the first page when the launcher sends no position.
		int pagerPosition = intent.getIntExtra("pagerPosition", 0);
		photos = intent.getStringArrayListExtra("photos");
		photoId = intent.getIntegerArrayListExtra("photoId");
		haveReview = intent.getIntegerArrayListExtra("haveReview");
		Button returns = (Button) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// A missing or failed URL shows the same fallback drawable, and each page's image fades in
		// over 300 ms after its view is reset.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.gift_loadfail)
				.showImageOnFail(R.drawable.gift_loadfail).
				resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		position = (TextView) findViewById(R.id.position);
		// The counter is 1-based: opening at index 2 of 5 photos formats 3 and 5 into the
		// photos_position string.
		position.setText(getResources().getString(R.string.photos_position,
				pagerPosition + 1, photos.size()));
		pager = (ViewPager) findViewById(R.id.pager);
		Adapter = new ImagePagerAdapter(photos, photoId);
		pager.setAdapter(Adapter);
		// The adapter must be attached before selecting the start page, or there are no pages to
		// select.
		pager.setCurrentItem(pagerPosition);
		// The listener is registered after the initial jump, so that jump does not run
		// onPageSelected; the counter was already set above.
		pager.setOnPageChangeListener(this);
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pagerPosition) {
		// With no photos there is nothing to show, so the screen closes instead of updating the
		// counter.
		if (photos.size() == 0)
			finish();
		else {
			position.setText(getResources().getString(R.string.photos_position,
					pagerPosition + 1, photos.size()));
			pos = pagerPosition + 1;
		}
	}

	/**
	 * Builds each page from the shared URL and id lists; the id list is the activity's photoId, so
	 * id and photoId name the same list.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> images;
		private List<Integer> id;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<String> images, List<Integer> photoId) {
			this.images = images;
			inflater = getLayoutInflater();
			id = photoId;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
			// reusing stale ones.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return this.images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Each call inflates a fresh page and wires its two action buttons to the photo at
			// this position.
			View imageLayout = this.inflater.inflate(
					R.layout.item_pager_image_set, view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			TextView setWall = (TextView) imageLayout
					.findViewById(R.id.setWall);
			setWall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a review state of 0 allows the request; any other value just shows a
					// toast.
					if (haveReview.get(position) != 0) {
						Util.showToast(SetPhoto.this, "审核未通过，不能设置照片墙");
					} else {
						// settype=1 selects the photo-wall action, and login name, password and
						// client version go in the query string.
						final String url = LoveBarApp.port2
								+ "/myprofile/personal_setphoto?terminaltype=android&loginname="
								+ app.getLoginname() + "&loginpassword="
								+ app.getLoginpassword() + "&clientversion="
								+ app.getVersion() + "&settype=1&photoid="
								+ id.get(position);
						Util.logI("app", "");
						AsyncHttpClient client = new AsyncHttpClient();
						// The loading HUD opens in onStart, and the failure handler and both
						// success branches each dismiss it.
						client.get(url, new HeldResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								SimpleHUD.showLoadingMessage(SetPhoto.this,
										R.string.please_wait, true);
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								SimpleHUD.dismiss();
								Util.showToast(SetPhoto.this, "上传失败");
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								Map<String, Object> map = JSON.parseObject(
										content, Map.class);
								// A ret of "0" means success, so the server's retinfo is shown and
								// the screen closes; any other ret shows retinfo and stays open.
								if ("0".equalsIgnoreCase(map.get("ret")
										.toString())) {
									SimpleHUD.dismiss();
									Util.showToast(SetPhoto.this, map.get(
											"retinfo").toString());
									SetPhoto.this.finish();
								} else {
									SimpleHUD.dismiss();
									Util.showToast(SetPhoto.this, map.get(
											"retinfo").toString());
								}
							}
						});
					}
				}
			});
			TextView setHead = (TextView) imageLayout
					.findViewById(R.id.setHead);
			setHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (haveReview.get(position) != 0) {
						Util.showToast(SetPhoto.this, "审核未通过，不能设置头像");
					} else {
						// Same request as the wall button, but settype=0 selects the head picture.
						final String url = LoveBarApp.port2
								+ "/myprofile/personal_setphoto?terminaltype=android&loginname="
								+ app.getLoginname() + "&loginpassword="
								+ app.getLoginpassword() + "&clientversion="
								+ app.getVersion() + "&settype=0&photoid="
								+ photoId.get(position);
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(url, new HeldResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								SimpleHUD.showLoadingMessage(SetPhoto.this,
										R.string.please_wait, true);
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								SimpleHUD.dismiss();
								Util.showToast(SetPhoto.this, "上传失败");
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								Map<String, Object> map = JSON.parseObject(
										content, Map.class);
								if ("0".equalsIgnoreCase(map.get("ret")
										.toString())) {
									SimpleHUD.dismiss();
									Util.showToast(SetPhoto.this, map.get(
											"retinfo").toString());
									// The event carries this page's URL so subscribers can show
									// the new head before this screen finishes.
									EventBus.getDefault().post(
											new HeadEvent(images.get(position)));
									Util.logI("update head",
											images.get(position));
									SetPhoto.this.finish();
								} else {
									SimpleHUD.dismiss();
									Util.showToast(SetPhoto.this, map.get(
											"retinfo").toString());
								}
							}
						});
					}
				}
			});
			// The spinner is shown while the image loads and hidden on both completion and
			// failure.
			imageLoader.displayImage(images.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Maps the loader's failure type to a short English toast; a type not
							// listed leaves the message null.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(SetPhoto.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// Tapping the image itself closes the viewer, the same as the return button.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back(v);
				}
			});
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own root view, which instantiateItem returns.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the pages are always rebuilt from the Intent's lists.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
