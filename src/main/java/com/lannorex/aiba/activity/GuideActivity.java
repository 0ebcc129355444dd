/*
 * Shows a four-image swipeable introduction, then hands off to the main screen, logging in
 * automatically when stored credentials exist. onCreate builds one page view and one indicator dot
 * per drawable, and serves the prebuilt views to the ViewPager through the inner adapter. A scroll
 * listener keeps the dots in sync while the user swipes. Tapping the last image, pressing the
 * close button, or dwelling on the last page all lead to option(). option() records the app
 * version, then opens MainActivity at once, after a five-second delay, or after a login request
 * whose result picks the path. The static guideActivity reference is set in onCreate and serves as
 * the Context for option() and everything it calls.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.http.myabstract.Login_Abstract;
import com.lannorex.aiba.http.tool.Login_tool;
import com.lannorex.aiba.task.LoginTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页 第一次安装时有啊
 */
public class GuideActivity extends Activity {
	LinearLayout pageIndLL;
	Button breakBt;
	ViewPager pager;
	private MyPageAdapter adapter;
	ArrayList<View> views;
	/**
	 * Counts onPageScrolled calls in a row while the last page is shown, and is reset to 0 on any
	 * other page. Trace: the first call sets it from 0 to 1, the second sees 1 and calls option(),
	 * and later calls only increment it, so option() fires once per arrival.
	 */
	private int count = 0;
	private int[] imgs = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };
	/**
	 * Assigned in onCreate, so option(), openMain() and the login callbacks only work after
	 * onCreate has run.
	 */
	public static GuideActivity guideActivity;
	private LoveBarApp app;
	private String IMEI;
	private String devicesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Util.setTnit(GuideActivity.this);
		guideActivity = this;
		app = (LoveBarApp) getApplication();
		devicesInfo = app.getDevices_info();
		IMEI = app.getImei();
		MobclickAgent.onEvent(this,"GuideActivity");//友盟
		app = (LoveBarApp) getApplication();
		// Finishes the earlier screen's instance when it is still held, so it does not stay in the
		// back stack behind the guide.
		if (FirstActivity.firstActivity != null) {
			FirstActivity.firstActivity.finish();
		}
		// Clears the new-install flag in the "setting" preferences before any page is shown.
		Util.savePre(GuideActivity.this, "setting", "isnewapp", false);
		pageIndLL = (LinearLayout) findViewById(R.id.pagerind_ll);
		breakBt = (Button) findViewById(R.id.breakbt);
		pager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			View pageContentView = LayoutInflater.from(this).inflate(
					R.layout.guide_page_content, null);
			ImageView iv = (ImageView) pageContentView
					.findViewById(R.id.content_img);
			
			iv.setImageBitmap(Util.readBitmap(this, imgs[i]));
			
			// Only the final image ends the guide when tapped.
			if (i == imgs.length - 1) {
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						option();
					}
				});
			}
			views.add(pageContentView);
			ImageView pageIndImg = new ImageView(this);
			pageIndImg.setPadding(
					getResources().getInteger(R.integer.guide_dot_padding), 0,
					getResources().getInteger(R.integer.guide_dot_padding), 0);
			pageIndImg.setImageResource(R.drawable.guide_dot_usual);
			// The page index is stored as the tag; changeImage finds dots by it, and the click
			// handler reads it back to jump to that page.
			pageIndImg.setTag(i);
			pageIndLL.addView(pageIndImg);
			//点击指示动切换到相应的页
			pageIndImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					pager.setCurrentItem(index);
				}
			});
		}
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		// Highlights the first dot before any scroll event arrives.
		changeImage(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// position is the page at the left edge of the scroll, so the dot and button
				// follow that page.
				changeImage(position);
				if (position == views.size() - 1) {
					breakBt.setBackgroundResource(R.drawable.guide_over);
					breakBt.setVisibility(View.VISIBLE);
					if (count == 1) {
						option();
					}
					count++;
				} else {
					breakBt.setVisibility(View.GONE);//Button 消失
					count = 0;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 导航页滑动时 导航动作更新
	 */
	private void changeImage(int index) {
		// Resets every dot and then marks one; index must lie in 0..imgs.length-1, or
		// findViewWithTag yields null.
		for (int i = 0; i < imgs.length; i++) {
			((ImageView) pageIndLL.findViewWithTag(i))
					.setImageResource(R.drawable.guide_dot_usual);
		}
		((ImageView) pageIndLL.findViewWithTag(index))
				.setImageResource(R.drawable.guide_dot_current);
	}

	/**
	 * 关闭按钮
	 */
	public void breakBt(View v) {
		option();
	}

	private void option() {
		//记录第最近一次成功安装的程序版本号 
		Util.savePre(GuideActivity.guideActivity, "userdata", "lastversion",app.getVersion());
		// When offline, no login is tried and the main screen opens after the delay.
		if (!Util.isNetworkConnected(GuideActivity.guideActivity)) {
			openMainLater();
			return;
		}
		// The password is read from a preference file named after the last login name, while the
		// login name itself comes from the app; if either is empty, MainActivity opens at once.
		String lastloginname = Util.readPre(guideActivity, "lastloginname",
				"username", "");
		String loginname = app.getLoginname();
		String loginpassword = Util.readPre(guideActivity, lastloginname,
				"password", "");
		if (loginname.equals("") || loginpassword.equals("")) {
			openMain();
		} else {
			SimpleHUD.showLoadingMessage(GuideActivity.guideActivity,
					R.string.logining, false);
			//登陆
			String patch = LoveBarApp.port1
					+ "/iuc/user_login?terminalType=android&" + "loginname="
					+ loginname + "&loginpassword=" + Util.MD5(loginpassword)
					+ "&clientversion=" + app.getVersion() + "&longitude="
					+ app.getLongitude() + "&latitude=" + app.getLatitude()
					+ "&imsi=" + app.getImsi() + "&imei=" + IMEI
					+ "&devices_info=" + devicesInfo+"&projectid="+Util.getProjectID(this);

			// The request URL carries the MD5 of the password, not the plain text.
			Login_tool.requestLogin(patch, new Login_Abstract() {

				@Override
				public void onLoginCallBackSuccess(String string) {
					CurrentUser curBean = JSON.parseObject(string,
							CurrentUser.class);
					// 登陆成功;
					if (curBean.getRet().equals("0")) {
						// A ret of "0" means success: the user is stored on the app and LoginTask
						// continues from this activity.
						app.setCurUser(curBean.getUserinfo());
						LoginTask loginTask = new LoginTask(
								GuideActivity.guideActivity);
						loginTask.execute();
						// 登陆失败
					} else {
						// Any other ret shows the server's message and falls back to the delayed
						// main screen.
						Util.showToast(GuideActivity.guideActivity,
								curBean.getRetInfo());
						openMainLater();
					}
				}

				@Override
				public void onLoginCallBackFailure(String string) {
					Util.showToast(GuideActivity.guideActivity, string);
					openMainLater();
				}
			});

		}

	}

	/**
	 * 进入主页并弹出登录框
	 */
	private void openMain() {
		Intent intent = new Intent(GuideActivity.guideActivity,
				MainActivity.class);
		intent.putExtra("isLogin", 1);
		startActivity(intent);
		GuideActivity.guideActivity.finish();
	}

	/**
	 * 5 秒后进入主页，不占住主线程
	 */
	private void openMainLater() {
		// Posts to the current thread's looper, so openMain runs on the UI thread after 5000 ms
		// without blocking it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openMain();
			}
		}, 5000);
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The view itself is returned as the page key, which isViewFromObject compares by
			// identity.
			View chouTi = views.get(position);

			((ViewPager) container).addView(chouTi);

			return chouTi;
		}

		/**
		 * 这里调用销毁一个view
		 **/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {

			// The default result reports positions as unchanged, so pages are never re-created on
			// notifyDataSetChanged.
			return super.getItemPosition(object);
		}

	}

	@Override
	protected void onResume() {
		// Starts the analytics session, paired with onPause below.
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
