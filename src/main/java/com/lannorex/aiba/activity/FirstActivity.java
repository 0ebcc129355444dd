/*
 * Splash screen that starts the app. It initialises the XMPP manager, stores device identifiers in
 * the application object, optionally plays a locally cached ad animation, and then picks the next
 * screen. Worker threads only sleep and post message codes to a main-thread Handler, which opens
 * the guide (0), registration (1) or main screen (2, 3), or runs the ad step (5). DoNextStage
 * picks the code: a changed app version leads to the guide, stored credentials lead to an
 * automatic login, missing credentials lead to registration, and no network leads to the main
 * screen. The static firstActivity is set in onCreate and used by the Handler to start and finish
 * screens.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.MainAdEntity;
import com.lannorex.aiba.http.myabstract.Login_Abstract;
import com.lannorex.aiba.http.tool.Login_tool;
import com.lannorex.aiba.manager.AdManager;
import com.lannorex.aiba.task.LoginTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.xmpp.XmppConnectionManager;
import com.umeng.analytics.MobclickAgent;

public class FirstActivity extends Activity {
	LoveBarApp app;
	ImageView iv;
	ImageView iv2;
	String IMEI;
	String IMSI;
	private String devicesInfo;
	private Thread thread;
	/**
	 * Set when the stored last version differs from app.getVersion(); it sends both the online and
	 * the offline paths to the guide screen.
	 */
	boolean isNewVersion;
	/**
	 * Assigned in onCreate; the Handler's cases dereference it, so messages must not be handled
	 * before onCreate has run.
	 */
	public  static FirstActivity firstActivity;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted by the
	 * sleeping worker threads are handled there, where starting activities is allowed.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(firstActivity,GuideActivity.class);
				 // Before leaving, records under key isnewapp in the "setting" preferences that
				 // the guide was shown.
				 Util.savePre(firstActivity, "setting", "isnewapp", true);
				startActivity(intent);
				firstActivity.finish();	
				break;
			case 1:
				
				Intent intent1 = new Intent(firstActivity,RegisterOneActivity.class);
				startActivity(intent1);
				firstActivity.finish();
				break;
			case 2:
				Intent intent2 = new Intent(firstActivity,MainActivity.class);
				// obj holds the stored username after the server rejects a login. It is null after
				// a request failure or in offline mode, so the phone extra can be null.
				String phonenum = (String) msg.obj;
				intent2.putExtra("phone", phonenum);
				intent2.putExtra("isLogin", 1);
				startActivity(intent2);
				firstActivity.finish();
				break;
			case 3:
				Intent intent3 = new Intent(firstActivity,MainActivity.class);
				intent3.putExtra("isLogin", 0);
				startActivity(intent3);
				firstActivity.finish();
				break;
			case 5:
				// Posted by DoCheckAd one second after start when a cached ad exists.
				MyMainFunc2(iv);
				break;
			default:
				break;
			}
		}
		
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		app = (LoveBarApp)getApplication();
		firstActivity= this;
		MobclickAgent.onEvent(this, "FirstActivity");
		
		XmppConnectionManager.getInstance().init(this);
		/*
		 * 加载界面图片
		 */
		iv =  (ImageView)findViewById(R.id.first_pic);
		iv.setImageBitmap(Util.readBitmap(this, R.drawable.launcher) );
		iv2 =  (ImageView)findViewById(R.id.first_pic2);
		MyMainFunc(iv);
		
		/*
		 * 获取手机自身的信息：imei.imsi.devicesInfo 
		 */
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Device ID, SIM serial and phone info are kept in the app object; the login URL later
		// reads imsi back from the app and uses IMEI and devicesInfo directly.
		IMEI = tm.getDeviceId();
		IMSI = tm.getSimSerialNumber();
		devicesInfo = Util.getPhoneInfo(this);
		app.setImei(IMEI);
		app.setDevices_info(devicesInfo);
		app.setImsi(IMSI);
		
		DoCheckAd();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * With a cached ad, waits 1000 ms and then posts code 5, whose handler shows the ad and calls
	 * DoNextStage(true). Without one, it calls DoNextStage(false) at once, which selects the
	 * longer delays.
	 */
	private void DoCheckAd()
	{
			
			MainAdEntity ad = AdManager.init(this).getDataFromLocal();			
			if(ad != null){
				Thread Splashthread = new Thread() {
					@Override
					public void run() {
						try{
								Thread.sleep(1000);
								
								handler.sendEmptyMessage(5);
								
						}catch(Exception e){
							e.printStackTrace();
						}				
					}
				};
				Splashthread.start();
			}	
			else{
				 Thread thread = new Thread() {
			         public void run() {
			         }
			      };
			      thread.start();				
				//直接进行下一步的登录
				DoNextStage(false);
			}		
	}
	
	private void MyMainFunc(ImageView iv)
	{
		
		iv2.setVisibility(View.GONE);
		// Hides the second image and makes the window full screen for the splash.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void DoNextStage(boolean bad)
	{
		// Credentials are stored in a preferences file named after the last login name, so that
		// name is read first and then used to read username and password. If either value comes
		// back empty, the registration branch below is taken, provided the device is online and
		// the version has not changed.
		String lastusername = Util.readPre(firstActivity,"lastloginname","username", "");
		final String username = Util.readPre(this,lastusername,"username", "");
		final String password = Util.readPre(this,lastusername, "password", "");
		String lastversion = Util.readPre(firstActivity, "userdata", "lastversion", "");
		
		if(!lastversion.equals(app.getVersion()))
			isNewVersion = true;
		
		// Prepared in advance, this thread waits 2000 ms after an ad or 5000 ms otherwise, then
		// posts 0 to open the guide. The online new-version branch starts it directly; the offline
		// branch starts it after its own wait.
		thread = new Thread()
		{
			@Override
			public void run() {
				try {
					if(bad)
						Thread.sleep(2000);
					else
						Thread.sleep(5000);
					
					handler.sendEmptyMessage(0);
					
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				
			}
		};
		
		// Total waits without an ad are 5000 ms to the guide and 3000 ms to registration. With an
		// ad, the 1000 ms before the ad step comes first, for example 1000 + 2000 = 3000 ms to
		// registration. When offline with a new version, two sleeps stack: 5000 + 5000 = 10000 ms
		// without an ad.
		if(Util.isNetworkConnected(this))
		{
			if(isNewVersion)
			{
				thread.start();
				
			}
			else if(!"".equals(username) && !password.equals(""))
			{
				// 开启定位时登录请求附带经纬度
				boolean islbs = app.getLbs();
				String patch = "";
				if(islbs)
				{
					// Credentials and device data travel as query-string parameters; the longitude
					// and latitude pair is added only when app.getLbs() is on.
					patch = LoveBarApp.port1 + "/iuc/user_login?terminalType=android&"
							+ "loginname=" + username + "&"
							+ "loginpassword=" + Util.MD5(password) + "&"
							+ "clientversion=" + app.getVersion()+ "&"
							+ "longitude=" + app.getLongitude()+ "&"
							+ "latitude=" + app.getLatitude()+ "&"
							+ "imsi=" + app.getImsi()+ "&"
							+ "imei=" + IMEI+ "&"
							+ "devices_info=" + devicesInfo+ "&"
							+ "projectid="+Util.getProjectID(this);
				}else
				 patch = LoveBarApp.port1 + "/iuc/user_login?terminalType=android&"
						+ "loginname=" + username + "&"
						+ "loginpassword=" + Util.MD5(password) + "&"
						+ "clientversion=" + app.getVersion()+ "&"
						+ "imsi=" + app.getImsi()+ "&"
						+ "imei=" + IMEI+ "&"
						+ "devices_info=" + devicesInfo+ "&"
						+ "projectid="+Util.getProjectID(this);
				
				// 日志中隐藏密码
				Util.logI("login", "login patch = "+patch.replace("loginpassword=" + Util.MD5(password), "loginpassword=***"));
				patch = Util.remove(patch, ' ');
				
				Login_tool.requestLogin(patch, new Login_Abstract() {
					@Override
					public void onLoginCallBackSuccess(String responseStr) {
						//responseStr字符串转json数据
						CurrentUser curBean = JSON.parseObject(responseStr,CurrentUser.class);
						// ret "0" means the server accepted the login: the user info is stored in
						// the app and LoginTask carries on, so this branch posts no Handler code.
						// Otherwise the server's message is shown, and after 1000 ms code 2 opens
						// the main screen with the username as phone.
						if("0".equals(curBean.getRet())){//按照服务器返回的值判断，0是登录成功			
							app.setCurUser(curBean.getUserinfo());
							LoginTask task = new LoginTask(FirstActivity.this,0);
							task.execute();//执行后台task任务
						}else{
							Util.showToast(FirstActivity.this, curBean.getRetInfo());//弹出服务器给的警告
							new Thread() {
								public void run() {
									try {
										Message msg = new Message();
										msg.obj = username;
										msg.what = 2;
										Thread.sleep(1000);
										handler.sendMessage(msg);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
					
					@Override
					public void onLoginCallBackFailure(String error) {
						//登录失败执行操作
						super.onLoginCallBackFailure(error);
						// On a request failure, code 2 is posted without obj after 1000 ms, so the
						// main screen opens with a null phone extra.
						new Thread() {
							public void run() {
								try {
									Thread.sleep(1000);
									handler.sendEmptyMessage(2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});
			}else
			{
				new Thread(){

					@Override
					public void run() {
						try {
							if(bad)
								Thread.sleep(2000);
							else
								Thread.sleep(3000);
							// Online, same version and no stored credentials: code 1 opens
							// registration.
							handler.sendEmptyMessage(1);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					
				}.start();
			}

		}else{
			new Thread() {
				public void run() {
					try {
						if(bad)
							Thread.sleep(2000);
						else
							Thread.sleep(5000);
						// When offline, a new version still leads to the guide, through the
						// prepared thread and its extra wait; otherwise the main screen opens
						// without a phone.
						if(isNewVersion){
							thread.start();
						}else{
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}
	
	
	public void MyMainFunc2(ImageView iv)
	{
		MainAdEntity ad = AdManager.init(this).getDataFromLocal();
		if(ad != null)
		{
			// Plays the ad animation across both image views, then continues with the shorter
			// delays of DoNextStage(true).
			AdManager.MainAnimation(ad.getImgUrl(),this.iv,this.iv2);
		}
		
		DoNextStage(true);	
	}
}
