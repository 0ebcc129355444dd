/*
 * Static helpers with no state beyond constants. They cover string hashing and pattern checks,
 * SharedPreferences reads and writes by file name and key, device and network queries, and date
 * formatting and comparison for chat times. They also provide toasts that can be raised from any
 * thread and starting or stopping the chat services by class name. Debug logging goes through
 * logI, which prints only in debug builds.
 */
package com.lannorex.aiba.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorex.aiba.BuildConfig;
import com.lannorex.aiba.R;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类：加密、偏好设置、网络、提示、日期、聊天服务等
 */
public class Util {

	/**
	 * isShowTime's pattern stops at seconds, and DateFormat.parse ignores trailing text, so
	 * strings made by getDate still parse there with the milliseconds dropped.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	/** 聊天消息之间超过此间隔才显示时间 */
	private static final long SHOW_TIME_SPAN = 5 * 60 * 1000;
	/**
	 * The services are named as strings, so renaming either service class requires changing this
	 * list.
	 */
	private static final String[] CHAT_SERVICES = {
			"com.lannorex.aiba.service.IMChatService",
			"com.lannorex.aiba.service.XmppConnectionService" };

	public static void logI(String tag, String msg) {
		// String.valueOf turns a null msg into "null", because Log.i throws on a null message.
		if (BuildConfig.DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 32位小写MD5
	 */
	public static String MD5(String s) {
		try {
			// Hashing the UTF-8 bytes gives the same digest for the same text whatever the
			// device's default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Java requires both MD5 and UTF-8 to be present, so this branch is treated as
			// unreachable and rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否为手机号
	 */
	public static boolean patternPhone(String phone) {
		// Pattern.matches needs the whole string to match: a 1, then a digit from 3 to 9, then
		// nine more digits, 11 in total. "13812345678" passes, while "12812345678" and any
		// 12-digit string fail.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 渠道号（清单中的 UMENG_CHANNEL），没有时为空
	 */
	public static String getProjectID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or a missing key falls through to the empty string; a
			// numeric value is turned into text by String.valueOf.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null)
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			logI("util", e.toString());
		}
		return "";
	}

	public static String readPre(Context context, String name, String key, String def) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
	}

	public static boolean readPre(Context context, String name, String key, boolean def) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void savePre(Context context, String name, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is saved.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void savePre(Context context, String name, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value).commit();
	}

	public static void Vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 300 ms. This needs the VIBRATE permission, or the call throws
		// SecurityException.
		vibrator.vibrate(300);
	}

	public static int dp2px(int dp, Context context) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 is 4.5 + 0.5 = 5.0, giving 5, and 10 dp gives 15.5, giving 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设备信息：厂商_型号_系统版本
	 */
	public static String getPhoneInfo(Context context) {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The process list can be null, in which case the app counts as not in the foreground.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Checks the process named after the package. Only IMPORTANCE_FOREGROUND counts,
				// so a process that is merely visible is reported as not on top.
				if (p.processName.equals(context.getPackageName()))
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 以RGB_565读取资源图片，节省内存
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas of
		// the resource are lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/**
	 * 显示距离
	 */
	public static void setAdress(TextView tv, String distence, Context context) {
		// R.string.distance must contain exactly one %s placeholder, which receives the distance
		// text.
		tv.setText(String.format(context.getString(R.string.distance), distence));
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String getDate() {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe; it
		// uses the device's default time zone.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * 与上一条消息相隔超过5分钟时显示时间
	 */
	public static boolean isShowTime(String prevTime, String curTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Example: 12:00:00 and 12:05:00 differ by exactly 300000 ms, which is not greater, so
			// no time is shown, while 12:05:01 shows it. A current time earlier than the previous
			// one gives a negative gap and false.
			return format.parse(curTime).getTime() - format.parse(prevTime).getTime() > SHOW_TIME_SPAN;
		} catch (Exception e) {
			// A null or unparsable time shows the timestamp rather than hiding it.
			return true;
		}
	}

	/**
	 * 毫秒字符串转 yyyy-MM-dd HH:mm
	 */
	public static String msToDate(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			// Non-numeric input, including an already formatted date, is returned unchanged.
			return millis;
		}
	}

	/**
	 * 是否含QQ号（5到11位数字）
	 */
	public static boolean isContainQQ(String s) {
		// The lookarounds stop a match inside a longer digit run. A number must be 5 to 11 digits
		// long, must not start with 0, and must have no digit on either side. "12345" matches,
		// while "012345" and any 12-digit run do not.
		return Pattern.compile("(?<!\\d)[1-9]\\d{4,10}(?!\\d)").matcher(s).find();
	}

	/**
	 * 是否含手机号
	 */
	public static boolean iscontainPhoneNo(String s) {
		// Uses the same guard as isContainQQ. Any 11-digit number found here also satisfies
		// isContainQQ.
		return Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)").matcher(s).find();
	}

	/**
	 * 去掉字符串中所有的某个字符
	 */
	public static String remove(String s, char c) {
		return s.replace(String.valueOf(c), "");
	}

	/**
	 * 初始化Util工具类：状态栏着色
	 */
	public static void setTnit(Activity activity) {
		// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= 21)
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.status_tint));
	}

	/**
	 * 分享到微信（交给系统分享，优先微信）
	 */
	public static void shareToWeiXin(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
		intent.setPackage("com.tencent.mm");
		// If no app in that package can take the share, the package restriction is dropped, and
		// the chooser lists every app that accepts plain text.
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			intent.setPackage(null);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
	}

	public static void showToast(Context context, String msg) {
		toast(context, msg);
	}

	public static void showToast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	/**
	 * 任何线程都可以调用，在主线程显示
	 */
	private static void toast(final Context context, final String msg) {
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// Toasts need a looper thread. On the main thread the toast shows at once; from any other
		// thread it is posted to the main looper and shows later.
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * 开启聊天服务（消息接收和断线重连）
	 */
	public static void startService(Context context) {
		// Starting a service that is already running delivers a new start command rather than
		// creating a second instance.
		for (String service : CHAT_SERVICES)
			context.startService(new Intent().setClassName(context, service));
	}

	public static void stopService(Context context) {
		for (String service : CHAT_SERVICES)
			context.stopService(new Intent().setClassName(context, service));
	}
}
