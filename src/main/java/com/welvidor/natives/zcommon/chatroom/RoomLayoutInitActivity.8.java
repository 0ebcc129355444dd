package com.welvidor.natives.zcommon.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.util.DensityUtil;
import com.welvidor.natives.zcommon.util.GiftStarUtil;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.widget.GiftStarView;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;

public class RoomLayoutInitActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener,
		RtmpWrapper.ChatServiceListener, View.OnClickListener, GiftThread.StackQueryInterface,
		PriMessageListener, AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

	public static Activity mActivity;
	private int mUid;
	private RoomData mRoomData;
	private GiftUtil mGiftUtil;
	private String mRoomId;
	private ViewPager mViewPager;
	private View ctxGiftView;

	private GiftPanel mGiftPanel;
	private boolean isAttention;
	private SealView mSealView;
	private AudiencePanel mAudiencePanel;
	private AudiencePanel.AudienceView mAudienceView;
	private RoomRecvMsg mRoomRecvMsg;
	private boolean mIsWebReady;
	private String mHostNick;
	private int mHostId;

	private int mLightingNums;

	private GiftStarView[] mGiftStartViews1;

	private GiftStarView[] mGiftStartViews2;

	private TranslateAnimation starBtnInAnim;
	
	private LinearLayout ll_star_content;
	
	private ImageButton ib_star;
	
	private int startX;
	
	public Handler mEnterRoomHandler;
	private boolean isInfoBarShow;
	private boolean bStarBarIsExtend;//星星条是否在打开状态
	private int starBarWidth;

	@SuppressLint("NewApi")
	public void initStarAnim(){
		mGiftStartViews1 = new GiftStarView[mLightingNums];
		for(int i=0;i<mLightingNums;i++){
			mGiftStartViews1[i] = new GiftStarView(mActivity);
			int progress = GiftStarUtil.lightProgress(mActivity, i, mRoomData.mRoomCurrentHostId);
			// Progress 0..5 and index 0..2 pick the image. Any other progress or index leaves the
			// view with no background, though it is still added.
			switch(progress){
			case 0:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_0);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_0);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_0);
					break;
				}
				break;
			case 1:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_1);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_1);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_1);
					break;
				}
				break;
			case 2:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_2);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_2);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_2);
					break;
				}
				break;
			case 3:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_3);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_3);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_3);
					break;
				}
				break;
			case 4:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_4);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_4);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_4);
					break;
				}
				break;
			case 5:
				switch(i){
				case 0:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lucky_5);
					break;
				case 1:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_lover_5);
					break;
				case 2:
					mGiftStartViews1[i].setBackgroundResource(R.drawable.ivp_common_room_gift_car_5);
					break;
				}
				break;
			}
			mGiftStartViews1[i].setId(i);
			// Lighting stars are placed first, so they get width before the gift stars.
			setViewParams(mGiftStartViews1[i],1,6,6,37);
		}
		//礼物打星条中的其余礼物，通过礼物id读取图片资源。
		String giftStarDesc = GiftStarUtil.getGiftStarMsg(mActivity, mRoomData.mRoomCurrentHostId);
		// An empty description skips the extra gift stars. Otherwise it splits on "#" and entry 0
		// is never read. Each later entry is "sn|num": "x#12|3#45|1" gives views at [1] (sn 12,
		// num 3) and [2] (sn 45, num 1). Slot 0 stays null. A non-numeric field throws
		// NumberFormatException.
		if(!"".equalsIgnoreCase(giftStarDesc)){
			String[] giftStarList = giftStarDesc.split("#");
			 mGiftStartViews2 = new GiftStarView[giftStarList.length];
			 Log.i("RoomLayoutInitActivity", "000 giftStarList.length: "+giftStarList.length);
			for(int k = 1; k<giftStarList.length;k++){
				// The first empty entry or zero sn ends the list, and later entries are ignored.
				if("".equals(giftStarList[k])){
					break;
				}
				int giftSn = Integer.parseInt(giftStarList[k].split("\\|")[0]);
				if(giftSn == 0){
					break;
				}
				int giftNum = Integer.parseInt(giftStarList[k].split("\\|")[1]);
				mGiftStartViews2[k] = new GiftStarView(mActivity,giftSn,giftNum);
				//从本地读取图片资源
				Bitmap bitmap = GiftStarUtil.getLoacalBitmap(CommonData.PNG_DIR+giftSn+".png");
				mGiftStartViews2[k].setImageBitmap(bitmap);	
				mGiftStartViews2[k].setScaleType(ImageView.ScaleType.FIT_CENTER);
				mGiftStartViews2[k].setAdjustViewBounds(true);
				mGiftStartViews2[k].setId(giftSn);
				setViewParams(mGiftStartViews2[k],2,2,2,49);
			}
		}
		showStarBarAnim(false);
	}

	public void setViewParams(GiftStarView view, int left,
			int top, int right, int margins) {
		view.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = (Gravity.LEFT | Gravity.TOP);
		layout.setMargins((int) (DensityUtil.dip2px(mActivity, left)),
				(int) (DensityUtil.dip2px(mActivity, top)),
				(int) (DensityUtil.dip2px(mActivity, right)),
				(int) (0));

		view.setLayoutParams(layout);
		int paddingWidth = (int) DensityUtil.dip2px(mActivity, margins);
		//根据宽度判断是否添加星星条
		if(CommonData.mCurWidthPixels - starBarWidth >= paddingWidth + DensityUtil.dip2px(mActivity, 3.0F)){
			ll_star_content.addView(view);
			Log.d("viewPadding", "starBarWidth = " + starBarWidth);
			Log.d("viewPadding", "CommonData.mCurWidthPixels  = " + CommonData.mCurWidthPixels );
			// starBarWidth grows by the slot width, not the view's measured width.
			starBarWidth += paddingWidth;
		}
	}
	
	/**
	 * 
	 * @param bRemoveAnim 收起后信息栏显示时是否执行退出动画
	 */
	public void showStarBarAnim(final boolean bRemoveAnim){
		
		// The runnable runs 300 ms later on the calling thread's looper. Both the bar width and
		// bStarBarIsExtend are read then, not at call time.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A negative bar width puts the start or end point fully off-screen to the left.
				startX = ll_star_content.getWidth()*(-1);
				TranslateAnimation translateAnim = null;
				//出控制点
				if(bStarBarIsExtend){
					ll_star_content.setVisibility(View.VISIBLE);
					translateAnim = new TranslateAnimation(startX, 0, 0, 0);
					 translateAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							// Gift stars cannot be clicked while the bar is moving. The end
							// callback turns clicking back on.
							giftViewClickControl(false);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							giftViewClickControl(true);
						}
					});
				}else{//收
					translateAnim = new TranslateAnimation(0, startX, 0, 0);
					 translateAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							giftViewClickControl(false);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Collapsing drops every child, so the bar must be rebuilt by
							// initStarAnim before it can be extended again.
							if(ll_star_content.getChildCount()>0){
								ll_star_content.removeAllViews();
								ll_star_content.setVisibility(View.INVISIBLE);
							}
							// The info bar's exit animation runs only if it was asked for and the
							// info bar is showing. Otherwise the star button slides back in.
							if(bRemoveAnim && isInfoBarShow){
								startOutAnim();
							}else{
								ib_star.startAnimation(starBtnInAnim);
								ib_star.setVisibility(View.VISIBLE);
							}
							giftViewClickControl(true);
						}
					});
				}
				
				for(int n = 0; n< ll_star_content.getChildCount(); n++){
					View view = ll_star_content.getChildAt(n);
					if(bStarBarIsExtend){
						view.setVisibility(View.VISIBLE);
					}
				}
				AnimationSet animationSet = new AnimationSet(true);
				translateAnim.setDuration(750);
				animationSet.addAnimation(translateAnim);
				// Fill-after keeps the bar at its end offset when the animation stops.
				animationSet.setFillAfter(true);
				animationSet.setRepeatCount(1);
				ll_star_content.startAnimation(animationSet);			
			}
		}, 300);
		
	}

	/**
	 * 控制礼物打赏星条，在动画执行的过程中不让控制点点击
	 * @param clickAble 是否可点击
	 */
	public void giftViewClickControl(boolean clickAble){
		for(int i = 0;i < ll_star_content.getChildCount(); i++ ){
			// Child 0 is skipped. Every other child is cast to GiftStarView, so only GiftStarView
			// may be added after it.
			if(i != 0){//第一个为控制按钮，其他为礼物点
				GiftStarView giftView = (GiftStarView)ll_star_content.getChildAt(i);
				giftView.setBOnClick(clickAble);
			}
		}
	}

	/**
	 * This is called from page script on a WebView thread, not the UI thread.
	 */
	@JavascriptInterface
	public void onReady() {
		Log.d("RoomLayoutInitActivity", "==> onReady");
		mIsWebReady = true;
		// A pending private notice is shown once, then cleared, so a repeated onReady does not
		// show it again.
		if (!mRoomData.mPrivNotice.isEmpty()) {
			mRoomRecvMsg.doPriMsg(mRoomData.mPrivNotice, 0, mRoomData.mHostId,
					mRoomData.mHostNick, CommonData.getUserInfo(mActivity).uid,
					CommonData.getUserInfo(mActivity).nickName);
			mRoomData.mPrivNotice = "";
		}
		// The list is cleared first, then an empty entry, then the system and charge lines, so
		// they always lead the public list.
		JavaScriptHelper.callLocalJavascriptClear(mRoomData.mPubMsgList,this);
		String html = "";
		html += JavaScriptHelper
				.doPromotionHtml(getString(R.string.imi_room_system_msg)
						+ getString(R.string.imi_room_web_loading));
		html += JavaScriptHelper.doChargeHtml(getString(R.string.imi_room_web_charge));
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList,"", false, this);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, false,this);
	}

	public void onUpdateMsg() {
		Log.d("RoomLayoutInitActivity", "==> onUpdateMsg mUid : " + mRoomData.mUid);
		JavaScriptHelper.callLocalJavascriptClear(mRoomData.mPriMsgList,	this);
		String priHtml = "";
		priHtml += JavaScriptHelper
				.doPromotionHtml(getString(R.string.imi_room_system_msg)
						+ getString(R.string.imi_room_web_pri_charge));
		priHtml += JavaScriptHelper
				.doChargeHtml(getString(R.string.imi_room_web_charge));
		JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, "",
				false, this);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, priHtml,
				false, this);
		if (!isAttention) {
			String followHtml = "";
			followHtml += JavaScriptHelper
					.doPromotionHtml(getString(R.string.imi_room_system_msg)
							+ getString(R.string.imi_room_web_pri_attention));
			followHtml += JavaScriptHelper
					.doFollowHtml(getString(R.string.imi_room_web_pri_follow));
			JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, "",
					false, this);
			JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList,
					followHtml, false, this);
		}
		
		//显示新消息提示
		Log.i("RoomLayoutInitActivity", "私聊区红点显示");
		// Posted through mEnterRoomHandler so the view changes run on that handler's thread. The
		// tip resource must be an animation-list, or the AnimationDrawable cast fails.
		mEnterRoomHandler.post(new Runnable(){
			@Override
			public void run() {
				ImageView localImageView = (ImageView)findViewById(R.id.id_new_private_message);
				localImageView.setVisibility(View.VISIBLE);
				localImageView.setImageResource(R.drawable.ivp_common_room_new_private_message_tip);
				AnimationDrawable localAnimationDrawable = (AnimationDrawable)localImageView.getDrawable();
				localAnimationDrawable.start();
			}
		});
	}

	public void onUpdatePriMsg() {
		Log.d("RoomLayoutInitActivity", "==> onUpdatePriMsg");
		JavaScriptHelper.callLocalJavascriptClear(mRoomData.mPriMsgList,this);
		String html = "";
		html += JavaScriptHelper
				.doPromotionHtml(getString(R.string.imi_room_system_msg)
						+ getString(R.string.imi_room_web_pri_charge));
		html += JavaScriptHelper
				.doChargeHtml(getString(R.string.imi_room_web_charge));
		JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, "", false,
				this);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, html,
				false, this);

		// 私聊区头部 通知
		if (!isAttention) {
			String followHtml = "";
			followHtml += JavaScriptHelper
					.doPromotionHtml(getString(R.string.imi_room_system_msg)
							+ getString(R.string.imi_room_web_pri_attention));
			followHtml += JavaScriptHelper
					.doFollowHtml(getString(R.string.imi_room_web_pri_follow));
			JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, "",
					false, this);
			JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList,
					followHtml, false, this);
		}

		// 已保存的私聊消息
		if (!"".equalsIgnoreCase(Preferences.getString(
				"chatroom_pri_msg", mActivity))) {
			String whisperHtml = "";
			whisperHtml += getString(R.string.imi_room_chat_whisper_to, getUserHtml(mHostId, mHostNick),
							getUserHtml(CommonData.getUserInfo(mActivity).uid, ""));
			whisperHtml += ChatEmotion.string2Symbol(Preferences
					.getString("chatroom_pri_msg", mActivity));
			JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, whisperHtml,
					false, this);
		}
	}

	private String getUserHtml(int id, String name) {
		// The current user is shown as "你" instead of by name.
		return id == mRoomData.mUid ? JavaScriptHelper.doPersonHtml("你", id)
				: JavaScriptHelper.doPersonHtml(name, id);
	}

	private void reqGiftData() {
		// Created on first use. One GiftUtil is shared with reqGiftStore.
		if (mGiftUtil == null) {
			mGiftUtil = new GiftUtil(mActivity, mRoomData, this);
		}
		mGiftUtil.reqGiftData();
	}

	private void reqGiftStore() {
		// The gift store is only requested for a logged-in user (uid > 0).
		if (CommonData.getUserInfo(mActivity).uid > 0) {
			if (mGiftUtil == null) {
				mGiftUtil = new GiftUtil(mActivity, mRoomData, this);
			}
			mGiftUtil.reqGiftStoreData();
		}
	}

	private void initGiftPanel() {
		// Built and added to the content view only once. Later calls reuse it.
		if (mGiftPanel == null) {
			mGiftPanel = new GiftPanel(mActivity);
			mGiftPanel.create(mRoomData, getSupportFragmentManager(), this);
			// The panel fills the screen below a 4:3 video area and a 25dp strip. For example,
			// 1080x1920 at density 3 gives 1920 - 810 - 75 = 1035px.
			int height = (int) (CommonData.mCurHeightPixels
					- (CommonData.mCurWidthPixels * 3 / 4) - 25.0F
					* CommonData.mCurDensity);
			FrameLayout.LayoutParams lp = getLayoutParams(height);
			mGiftPanel.setVisibility(View.GONE);
			mActivity.addContentView(mGiftPanel, lp);
		}
	}

	private FrameLayout.LayoutParams getLayoutParams(int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.height = height;
		// The top margin puts the view's top edge exactly height pixels above the bottom of the
		// screen.
		lp.topMargin = CommonData.mCurHeightPixels - height;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		return lp;
	}

	private void initSeal() {
		mSealView = new SealView(mActivity);
		mSealView.create(mRoomData, getSupportFragmentManager());

		mRoomRecvMsg.setSealView(mSealView);
		mRoomRecvMsg.setViewPager(mViewPager);

		// The seal view has a fixed 220dp height and is pinned to the bottom, like the gift panel.
		int height = (int) (220 * CommonData.mCurDensity);
		FrameLayout.LayoutParams lp = getLayoutParams(height);
		mSealView.setVisibility(View.GONE);
		mActivity.addContentView(mSealView, lp);
	}

	private void initAudienceView() {
		if (mAudiencePanel == null) {
			mAudiencePanel = new AudiencePanel(mActivity, mRoomData, this);
			mAudienceView = mAudiencePanel.initAudienceView(1);
			// The count view is bound once when the panel is made. Every call refreshes the count.
			mAudienceView.setTvCount((TextView) findViewById(R.id.id_audience_count));
		}
		mAudienceView.UpdateAudCnt();
	}

	@Override
	protected void onRoomMsgSwitch(Message msg) {
		Log.d("RoomLayoutInitActivity", "onRoomMsgSwitch msg.what->" + msg.what
				+ "|arg1->" + msg.arg1 + "|arg2->" + msg.arg2);
		switch (msg.what) {
		case 1:
			onSealDialogOkClick();
			break;
		case 2:
			onFlyScreenDialogOkClick();
			break;

		case 1001: // 点击观众列表
			onAudienceTouch();
			break;
		case 1002:
			// msg.obj must be a View.
			onClick((View) msg.obj);
			break;

		case 1003: // 封印选中的人
			onAudienceSeal(msg.arg1, msg.arg2);
			break;

		case 1007: // 初始化赠送礼物面板
			initGiftPanel();
			break;
		// 1008 and 1009 are handled the same way.
		case 1008:
			onGiftLogin();
			break;
		case 1009:
			onGiftLogin();
			break;
		case 1010:
			// arg1 == 1 also sets up the gift user before the gold-bean figure is refreshed.
			if (msg.arg1 == 1) {
				initGiftUser();
			}
			updateGiftGoldBean();
			break;
		case 1011:
			onGiftItemClick(msg);
			break;
		case 1012:
			onGiftItemSend(msg);
			break;
		case 1013:
			onBtnTextChangeOfGift(msg.obj.toString());
			break;
		case 1014:
			onGiftStoreUpdate(msg);
			break;
		case 1015:
			reqGiftStore();
			break;
		case 1016:
			modifyGiftGoldBean(msg.arg1);
			break;
		case 1017:
			reqGodWealth();
			break;
		case 1018:
			refreshBtnGift(msg.arg1);
			break;
		case 1019:
			refreshGodWealth();
			break;
		case 1020:
			propsUse(msg.arg1);
			break;
		case 1021:
			updateGiftSelectNum(msg.arg1);
			break;
		case 1022:
			showBalancePromtDlg(mRoomId);
			break;
		default:
			break;
		}

	}

	private void onSealDialogOkClick() {
		if (mGiftPanel != null && mGiftPanel.getShow()) {
			mGiftPanel.hide();
		}
		// The gift context is dropped before switching to page 2.
		ctxGiftView = null;

		mViewPager.setCurrentItem(2);
	}

	private void onFlyScreenDialogOkClick() {
		if (mGiftPanel != null && mGiftPanel.getShow()) {
			mGiftPanel.hide();
		}
		ctxGiftView = null;

		// Same as the seal flow, but this one goes to page 3.
		mViewPager.setCurrentItem(3);
	}

	private void onAudienceTouch() {
		if (mGiftPanel != null && mGiftPanel.getShow()) {
			mGiftPanel.hide();
		}
		hideInputEmotion();
	}

}
