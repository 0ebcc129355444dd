/*
 * Shows a non-cancelable update prompt with the new version and its description, and on the update
 * button downloads the file at the given URL into app storage on a background thread. The download
 * copies the response in 1024-byte chunks and calls addNotificaction after each one, so the
 * progress notification and the fields max and oldpross are shared between download and
 * addNotificaction. When the byte count reaches max, the notification is removed and installApk
 * hands the file to the package installer through a FileProvider URI. The checkbox writes a
 * version string to preferences.
 */
package com.lannorex.aiba.widget.dialog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One instance handles the clicks of both buttons and the checkbox changes, so every UI event of
 * the dialog arrives here.
 */
public class CheckNewVersionDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView version;
	private TextView content;
	private CheckBox checkbox;
	private Button update, cancel;
	Context context;
	private String url;
	/**
	 * Last byte count passed to addNotificaction; reset to 0 before each new download.
	 */
	int oldpross = 0;
	/**
	 * Expected size in bytes taken from the response; it is -1 when the server sends no length,
	 * and it is the denominator of the percentage and the progress bar maximum.
	 */
	int max = 0;
	File apk;
	private String version_update;
	public CheckNewVersionDialog(Context context, String url, String desc,
                                 String newVersion,String version_update) {
		super(context, R.style.checknewversion);
		this.context = context;
		// Every download writes this same file in the app's files directory, so a new download
		// replaces the previous one.
		apk = new File(context.getFilesDir(), "lannorex" + ".apk");
        this.url = url;
		this.version_update = version_update;
		// Together with setCancelable(false), the dialog can only be closed through its buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		View viewContent = LayoutInflater.from(context).inflate(
				R.layout.checknewversiondialog, null);
		version = (TextView) viewContent.findViewById(R.id.version);
		version.setText(newVersion);
		content = (TextView) viewContent.findViewById(R.id.content_tv);
        content.setText(desc);
		checkbox = (CheckBox) viewContent.findViewById(R.id.checkBox1);
		checkbox.setOnCheckedChangeListener(this);
		update = (Button) viewContent.findViewById(R.id.update_bt);
		update.setOnClickListener(this);
		cancel = (Button) viewContent.findViewById(R.id.cancel_bt);
		cancel.setOnClickListener(this);
		setContentView(viewContent);
	}

	/**
	 * Under key "lookover" of the "setting" preferences it stores the offered version when
	 * checked, and the installed app version when unchecked.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Util.savePre(context, "setting", "lookover", version.getText()
					.toString().trim());
		} else {
			Util.savePre(context, "setting", "lookover",
					((LoveBarApp) context.getApplicationContext()).getVersion());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_bt:
			((LoveBarApp) context.getApplicationContext()).setChecking(true);
			// The download blocks on network I/O, so it runs on its own thread; the dialog is
			// cancelled right away and progress is then shown only in the notification.
			Thread t = new Thread() {
				@Override
				public void run() {
					if (!Util.isNetworkConnected(context)) {
						Util.showToast(context, R.string.checknet);
					} else {
						download(url);
						((LoveBarApp) context.getApplicationContext())
								.setChecking(false);
					}

				}
			};
			if (!t.isAlive()) {
				t.start();
			}
			cancel();
			break;

		case R.id.cancel_bt:
			// A value of "1" makes the update compulsory: the cancel button only shows a toast and
			// the dialog stays open.
			if ("1".equals(version_update)) {
				Util.showToast(context, R.string.power_update);
			} else {
				cancel();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a GET with a 20 s read timeout and proceeds only on HTTP 200; the target file is
	 * deleted and recreated so no old bytes remain.
	 */
	private void download(String url) {
		int readsize = 0;
		try {
			URL urls = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				max = conn.getContentLength();
				if (!apk.exists()) {
					oldpross = 0;
					apk.createNewFile();
				} else {
					oldpross = 0;
					apk.delete();
					apk.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(apk);
				int rc2 = 0;
				byte[] buff = new byte[1024];
				try {
					// read returns -1 at end of stream, which ends the loop.
					while ((rc2 = is.read(buff, 0, 1024)) > 0) {
						fos.write(buff, 0, rc2);
						readsize += rc2;
						addNotificaction(readsize);
					}
					is.close();
					fos.flush();
					fos.close();
					// With an unknown length, max becomes the total read and one more call makes
					// pross equal max, which triggers the install; when the length is known, the
					// call for the final chunk in the loop reaches that case.
					if (max < 0) {
						max = readsize;
						addNotificaction(readsize);
					}
				} catch (Exception e) {
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
					Util.showToast(context, "请检查您的网络连接");
				}
			} else {
				Util.showToast(context, "请检查您的网络连接");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the notification on each call under the fixed id 1, so each call replaces the last;
	 * the percentage is round(pross / max * 100), e.g. 512000 of 2048000 bytes gives 25%.
	 */
	private void addNotificaction(int pross) {
		oldpross = pross;
		String persent = context.getResources().getString(
				R.string.downloadpersent)
				+ Math.round(((double) pross / (double) max) * 100) + "%";
		NotificationManager myNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNoti = new Notification();
		myNoti.icon = R.drawable.ic_launcher;
		myNoti.tickerText = context.getResources().getString(
				R.string.startdownload);
		RemoteViews myNotiView = new RemoteViews(context.getPackageName(),
				R.layout.noticeitem);
		myNotiView.setTextViewText(R.id.state,
				context.getResources().getString(R.string.app_name));
		myNotiView.setTextViewText(R.id.persent, persent);
		myNotiView.setProgressBar(R.id.progressBar1, max, pross, false);
		myNoti.contentView = myNotiView;
		myNotiManager.notify(1, myNoti);
		if (pross == max) {
			myNotiManager.cancel(1);
			installApk(apk);
		}
	}

	/**
	 * Returns without action if the file is missing; NEW_TASK lets the activity start from a
	 * non-activity context, and the read grant lets the installer open the content URI.
	 */
	public void installApk(File apkfile) {
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(FileProvider.getUriForFile(context, "com.lannorex.aiba.update", apkfile),
				"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(i);
	}
}
