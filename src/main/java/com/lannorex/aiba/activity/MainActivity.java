/*
 * Main screen with four bottom tabs. Each tab's fragment is created on first selection and swapped
 * into one container. OnClickItem keeps guests on tab 0 by opening a login dialog instead.
 * Fragment lifecycle callbacks attach the personal menu to any fragment view that has a headView,
 * and a static field exposes the live instance.
 */
package com.lannorex.aiba.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.fragment.FriendFragment;
import com.lannorex.aiba.fragment.LiveFragment;
import com.lannorex.aiba.fragment.LiveTvFragment;
import com.lannorex.aiba.fragment.MsgFragment;
import com.lannorex.aiba.fragment.NearByFragment;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.LoginDialog;
import com.lannorex.aiba.widget.slidingmenu.BottomPanel;

/**
 * 主界面：底部四个标签（附近、动态、消息、直播），头像打开个人菜单
 */
public class MainActivity extends FragmentActivity implements BottomPanel.OnClickBottomPanelItem {

	public static MainActivity mainActivity;
	/** 当前标签，0 为首页（附近） */
	public int currentId = -1;
	private BottomPanel bottomPanel;
	/**
	 * Cached by tab index 0 to 3; each fragment is built once and reused on later switches.
	 */
	private Fragment[] fragments = new Fragment[4];
	/** 个人菜单各项打开的界面，与 R.array.main_menu 对应 */
	private static final Class<?>[] MENU = { SettingActivity.class, MyAttentionActivity.class,
			FansActivity.class, WhoActivity.class, SetWall.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Util.setTnit(this);
		mainActivity = this;
		// Registered before the first tab is shown, so that fragment's view also gets the head
		// click handler; false limits it to fragments of this manager.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(headViewCallbacks, false);
		bottomPanel = (BottomPanel) findViewById(R.id.bottom_panel);
		bottomPanel.setOnClickListener(this);
		// Clicking tab 0 sets currentId to 0 before any intent is handled.
		bottomPanel.getChildAt(0).performClick();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it, not the launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * isLogin=1：未登录，弹出登录框（填入phone）；flag=message：打开消息标签
	 */
	private void handleIntent(Intent intent) {
		if (intent.getIntExtra("isLogin", 0) == 1) {
			LoginDialog loginDialog = new LoginDialog(this);
			loginDialog.show();
			String phone = intent.getStringExtra("phone");
			if (phone != null)
				loginDialog.setLoginName(phone);
		} else if ("message".equals(intent.getStringExtra("flag"))) {
			bottomPanel.getChildAt(2).performClick();
		}
	}

	@Override
	public void OnClickItem(int item) {
		// 未登录时只能看首页
		if (item != 0 && !LoveBarApp.islogined) {
			new LoginDialog(this).show();
			// Re-selects the tab that was showing; currentId is valid here because onCreate's
			// first click on tab 0 always passes the login check.
			bottomPanel.getChildAt(currentId).performClick();
			return;
		}
		if (fragments[item] == null) {
			// Any index other than 0, 1 or 2 builds LiveTvFragment.
			fragments[item] = item == 0 ? new NearByFragment() : item == 1 ? new FriendFragment()
					: item == 2 ? new MsgFragment() : new LiveTvFragment();
		}
		show(fragments[item]);
		currentId = item;
	}

	private void show(Fragment fragment) {
		// commitAllowingStateLoss lets the switch run even after state is saved, at the cost of
		// the change being lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
	}

	/**
	 * 切换到首页
	 */
	public void switchFragment() {
		bottomPanel.getChildAt(0).performClick();
	}

	/**
	 * 直播标签显示全部直播
	 */
	public void change1() {
		show(new LiveFragment());
		// Shows an uncached LiveFragment in place of the cached tab fragment; currentId 3 makes a
		// refused tab click re-select the live tab.
		currentId = 3;
	}

	/**
	 * 各标签的头像打开个人菜单
	 */
	private FragmentManager.FragmentLifecycleCallbacks headViewCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
			View head = v.findViewById(R.id.headView);
			if (head != null)
				head.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showMenu();
					}
				});
		}
	};

	private void showMenu() {
		new AlertDialog.Builder(this).setItems(R.array.main_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the row index, so MENU must list its classes in the same order as
				// R.array.main_menu.
				startActivity(new Intent(MainActivity.this, MENU[which]));
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if a newer instance has not already replaced it.
		if (mainActivity == this)
			mainActivity = null;
		super.onDestroy();
	}
}
