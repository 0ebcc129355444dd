/*
 * Downloads files over HTTP for the app. downloadfile blocks while it fetches a URL into
 * CommonData.VOICE_DIR and returns the saved path or null. startDownloadHandler runs an
 * asynchronous xUtils download behind a progress dialog, then moves the result to the path from
 * getCompletePathname and notifies the single listener set with setListener.
 */
package com.welvidor.natives.zcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFile {
    private final static String DOWNLOAD_PATH = "/sdcard/Android/data/";
    private final static String PIC = "/pic/";
    /**
     * One listener shared by all downloads; setListener replaces it and onSuccess calls it after
     * moving the file.
     */
    private static DownloadSuccess downListener;

    /**
     * Blocks on network I/O, so it must be called off the main thread. Returns null when external
     * storage is not mounted or the URL or transfer fails, and in the failure cases the partial
     * file is deleted.
     */
    public static String downloadfile(String url, Context context) {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File voiceDir = new File(CommonData.VOICE_DIR);
            if (!voiceDir.exists()) {
                voiceDir.mkdirs();
            }
            FileOutputStream fos;
            File file = new File(voiceDir, getFilenameFromUrl(url));

            try {
                fos = new FileOutputStream(file);
                URL m = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) m.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                file.delete();
                return path;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return path;
            }
            path = file.getPath();
        }
        return path;
    }

    private static String getFilenameFromUrl(String url) {
        String[] strs = url.split("/");
        return strs[strs.length - 1];
    }

    public static void startDownloadHandler(final Context appContext, final String apkUrl,
                                            final String localPathname, final boolean isPatchType,
                                            final String pkgName) {

        final ProgressDialog pBar = new ProgressDialog(appContext);
        pBar.setTitle(appContext.getString(R.string.ivp_game_download));
        pBar.setMessage(appContext.getString(R.string.ivp_game_downloading));
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setProgressNumberFormat("%1d KB/%2d KB");
        pBar.show();

        HttpUtils http = new HttpUtils();

        // The flags after the target are autoResume false and autoRename true, so each call
        // downloads from the start.
        http.download(apkUrl, localPathname, false,
                true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Sizes are shown in KB, matching the %1d KB/%2d KB format set above.
                        pBar.setMax((int) total / 1024);
                        pBar.setProgress((int) current / 1024);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String downloadedPathname = responseInfo.result.getPath();
                        File downloadFile = new File(downloadedPathname);
                        // The file is moved to the path built from apkUrl, not to the
                        // localPathname argument, and its parent folders are created first.
                        String localPathname = getCompletePathname(appContext, apkUrl);
                        new File(localPathname).getParentFile().mkdirs();
                        downloadFile.renameTo(new File(localPathname));

                        if (pBar != null) {
                            pBar.dismiss();
                        }

                        Toast.makeText(appContext, R.string.imi_download_success, Toast.LENGTH_SHORT)
                             .show();

                        if (downListener != null) {
                            downListener.palyvoice();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a toast is shown and the dialog closed; the listener is
                        // not called.
                        Log.i("TAG", "onFailure");

                        Toast.makeText(appContext, R.string.imi_download_failed, Toast.LENGTH_SHORT)
                             .show();

                        if (pBar != null) {
                            pBar.dismiss();
                        }
                    }
                });
    }


    /**
     * Builds DOWNLOAD_PATH + own package name + PIC + the part of apkUrl after its last slash; for
     * package com.x.app and a URL ending in /v.amr this gives
     * /sdcard/Android/data/com.x.app/pic/v.amr.
     */
    public static String getCompletePathname(Context context, String apkUrl) {
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageNames = info.packageName;
        return DOWNLOAD_PATH + packageNames + PIC + fileName;
    }

    public interface DownloadSuccess {
        void palyvoice();
    }

    public static void setListener(DownloadSuccess listener) {
        downListener = listener;
    }
}
