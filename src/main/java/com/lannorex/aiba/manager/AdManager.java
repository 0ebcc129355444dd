/*
 * Process-wide singleton holding an image loader with disk and memory caching, a message handler
 * that relays APK download progress, and access to the ad record cached in preferences. init must
 * run once with a real context before anything else, because MainAnimation obtains the instance
 * through init(null). Download events arrive as Handler messages and are passed to apkcb.
 * MainAnimation loads an ad image and cross-fades it over the view currently shown.
 */
package com.lannorex.aiba.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.entity.MainAdEntity;
import com.lannorex.aiba.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AdManager {
	private LoveBarApp app;
	private static AdManager manager;
	Context context;
	private DisplayImageOptions options;

	ApkDownloadCallBack apkcb = null;

	/**
	 * Static and reassigned by the constructor; senders post what 1, 2 or 3 here to reach apkcb.
	 */
	static public Handler mHandler = null;

	ImageLoader imageLoader = ImageLoader.getInstance();

	private AdManager(Context context) {

		this.context = context;

		app = ((LoveBarApp) context.getApplicationContext());

		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true).build();

		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// the first init must happen on a thread that has a Looper.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 1 carries the total size in arg1; 2 carries the downloaded size in arg1 and the
				// percent in arg2; 3 carries the result code in arg1 and the file path in obj.
				// Messages are dropped while apkcb is null.
				switch (msg.what) {
				case 1:
					if (apkcb != null) {
						int maxsize = msg.arg1;
						apkcb.OnPreDownload(maxsize);

					}
					break;
				case 2:
					if (apkcb != null) {
						int downloadsize = msg.arg1;
						int percent = msg.arg2;
						apkcb.OnProcess(downloadsize, percent);
					}
					break;
				case 3:
					if (apkcb != null) {
						int nRet = msg.arg1;
						String path = (String) msg.obj;
						apkcb.OnFinish(nRet, path);
					}
					break;
				}
			}
		};

	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static AdManager init(Context context) {
		if (null == manager) {
			manager = new AdManager(context);
		}

		return manager;
	}

	/**
	 * 下载apk的回调接口
	 * 
	 * 
	 */
	public interface ApkDownloadCallBack {

		public abstract void OnPreDownload(int maxSize);

		/**
		 * 线程运行的回调方法
		 * 
		 * @param downloadSize
		 *            　下载大小
		 * @param percent
		 *            　进度
		 */
		public abstract void OnProcess(int downloadSize, int percent);

		/**
		 * 下载完毕后的回调方法
		 * 
		 * @param nRet
		 *            执行结果
		 * @param path
		 *            　下载路径
		 */
		public abstract void OnFinish(int nRet, String path);

	}

	/**
	 * Returns the first entry of the JSON array saved under preference file MainAdAdSaves, key
	 * datas; an empty string, a parse error or an empty list all give null.
	 */
	public MainAdEntity getDataFromLocal() {
		String datas = Util.readPre(context, "MainAdAdSaves", "datas", "");

		if (!datas.equals("")) {
			try {
				List<MainAdEntity> ls = JSON.parseArray(datas,
						MainAdEntity.class);

				if (ls != null && ls.size() > 0) {
					return ls.get(0);
				}
			} catch (Exception e) {

			}
		}

		return null;
	}

	public static void MainAnimation(String url, final ImageView shownView,
			final ImageView adView) {

		init(null).imageLoader.displayImage(url, adView, init(null).options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Cross-fade: shownView fades out while adView fades in, both over 3000 ms. On
						// failure or cancel neither view changes.
						adView.setVisibility(View.VISIBLE);
						AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
						fadeOut.setDuration(3000);
						shownView.startAnimation(fadeOut);
						AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
						fadeIn.setDuration(3000);
						adView.startAnimation(fadeIn);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
	}

}
