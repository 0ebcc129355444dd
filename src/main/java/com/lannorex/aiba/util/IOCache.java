/*
 * Stores Java-serialized objects as files, named by the caller, in an http folder under the app
 * cache directory, and reads them back. Read and write errors are logged and swallowed: readObject
 * then returns null and saveObject does nothing. clearCacheData deletes the files on a new thread
 * and then dismisses the HUD on the handler's thread.
 */
package com.lannorex.aiba.util;

import android.content.Context;
import android.os.Handler;

import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 网络数据的文件缓存（应用缓存目录下的 http 目录）
 */
public class IOCache {

	private static File dir(Context context) {
		// mkdirs runs on every access, so the folder exists again even after the system has
		// cleared the cache directory.
		File dir = new File(context.getCacheDir(), "http");
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileExit(String name, Context context) {
		return new File(dir(context), name).exists();
	}

	/**
	 * 读取缓存对象，读不出时返回null
	 */
	public static Object readObject(String name, Context context) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir(context), name)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Util.logI("IOCache", e.toString());
			return null;
		}
	}

	public static void saveObject(Object object, String name, Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir(context), name)));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Util.logI("IOCache", e.toString());
		}
	}

	/**
	 * 后台清空缓存，完成后在handler所在线程关闭加载框
	 */
	public static void clearCacheData(final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				// Only the files directly inside the folder are deleted; the folder itself stays.
				for (File f : dir(context).listFiles())
					f.delete();
				handler.post(new Runnable() {
					public void run() {
						SimpleHUD.dismiss();
					}
				});
			}
		}.start();
	}
}
