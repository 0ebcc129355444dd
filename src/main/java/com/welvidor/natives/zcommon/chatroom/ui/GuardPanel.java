/*
 * Draws one row item per guard from a list it shares with the room. create draws every guard in
 * the list passed in, and updateGuardData adds to that same list and row once the room confirms
 * the user is not yet a guard. The buy button only calls the listener. create must run before
 * updateGuardData, which needs mRoom and the row.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.CustomBitmapCallBack;

import java.util.ArrayList;

/** The host's guards in a row, with a button to become one. */
public class GuardPanel extends LinearLayout {
	public interface OnGuardListener {
		public void onBuyGuard();
	}

	private final Activity mActivity;
	private final OnGuardListener mListener;
	/**
	 * The room's own list object, so guards added here are added to the caller's list too.
	 */
	private ArrayList<GuardUserInfo> mGuards;
	private RoomLayoutInitActivity mRoom;
	private LinearLayout mLlGuards;
	private int mItemHeight;

	public GuardPanel(Activity activity, OnGuardListener listener) {
		super(activity);
		mActivity = activity;
		mListener = listener;
	}

	public void create(RoomData roomData, int height, ArrayList<GuardUserInfo> guards, RoomLayoutInitActivity room) {
		mGuards = guards;
		mRoom = room;
		// Avatars are square at half the height given to create: 120 gives 60 by 60.
		mItemHeight = height / 2;
		LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_guard, this, true);
		mLlGuards = (LinearLayout) findViewById(R.id.ll_guard_list);
		findViewById(R.id.btn_buy_guard).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onBuyGuard();
			}
		});
		for (GuardUserInfo gui : mGuards) {
			addGuardView(gui);
		}
	}

	public boolean getShow() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Adds a new guard; one already in the list stays once. */
	public void updateGuardData(GuardUserInfo gui) {
		// Duplicates are found by uid through the room, not by scanning mGuards here.
		if (!mRoom.isInGuardList(gui.getUid())) {
			mGuards.add(gui);
			addGuardView(gui);
		}
	}

	private void addGuardView(GuardUserInfo gui) {
		View item = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_guard_item, mLlGuards, false);
		ImageView iv = (ImageView) item.findViewById(R.id.iv_guard_avatar);
		// Sized before the image loads, so every avatar takes the same square.
		iv.getLayoutParams().height = mItemHeight;
		iv.getLayoutParams().width = mItemHeight;
		// The avatar is loaded from the guard's avatar address by the shared bitmap helper.
		BitmapHelper.getBitmapUtils3(mActivity).display(iv, gui.getAvatar(), new CustomBitmapCallBack());
		((TextView) item.findViewById(R.id.tv_guard_nick)).setText(gui.getNickname());
		mLlGuards.addView(item);
	}
}
