package com.welvidor.natives.zcommon.chatroom;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpFansRankActivity;
import com.welvidor.natives.zcommon.IvpMallActivity;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import java.util.List;
import java.util.Vector;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

public class RoomLayoutInitActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
		View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener, AlphaRenderer.onEggPlayer,
		HttpUtil.HttpUtilListener
{

	public static Activity      mActivity;

	public static GLSurfaceView mGLSurfaceView;

	/**
	 * True between onResume and onPause.
	 */
	private static boolean bIsForeground = false;

	SendBroadAlertPop broadcast;    //广播接收后显示中奖弹窗

	private View              ctxGiftView;

	private PopupWindow ctxMenuPop;

	private	ImageButton ib_star;

	private boolean is_eggWebViewShow;

	FrameLayout layoutContainer;

	private AudiencePanel.AudienceView  mAudienceView;

	AwardPopWindow mAwardPopup;

	private ImageButton mBtnAttentionClose;

	private EnterAnimation    mEnterAnimation;

	private GiftPanel mGiftPanel;

	private GuardPanel mGuardPanel;

	private PopupWindow mGuideAttentionPop;
	private PopupWindow mGuideChargePop;
	private PopupWindow mGuideChatPop;
	private PopupWindow mGuidePulldownPop;
	private PopupWindow mGuideSendGiftgPop;

	private HttpUtil        mHttpUtil;

	private String			  mPlayUrl;
	private RoomData          mRoomData;
	private RoomRecvMsg      mRoomRecvMsg;

	private SDLSurface mSDLSurface;

	private ScreenStateListener mScreenStateListener;

	private SealView mSealView;

	private SDLActivity     mSoftPlayer;

	private View mTabAudList;

	private int mUid;

	private TextView mVideoBufferTip;

	private ImageView qv_iv_toolbar_gift;

	private TranslateAnimation starBtnOutAnim;

	private Vector<GiftThread> mGiftPlayStack;

	/**
	 * Set only by doChatroomExit; read by onDestroy.
	 */
	private boolean hasExitRoom;    //设置标志防止两次退出聊天室

	private ChatConnState	mChatConnState;

	EggViewControl mEggController;

	private String mThirdCoopUid;

	/**
	 * 1 means the host room; the room id then comes from the intent, not m1in3RoomId.
	 */
	private int mIsLive;				// 1: 直播间，否则使用 m1in3RoomId
	private int m1in3RoomId;
	private int mNeedJump;							// need jump to live

	/* 记录点击两次返回时，两次点击返回的间隔时间戳 */
	private long              exitTimeStampt;

	public Handler mEnterRoomHandler;

	private boolean isInfoBarShow;

	private boolean isAttention;

	private Handler mRtmpHandler;

	private boolean mIsEmoShow;

	private boolean qv_isGiftShow;

	private Handler mEggHandler;

	private boolean bStarBarIsExtend;
	private int starBarWidth;

	private List<ActivitiesInfo> mActivitiesInfosList;

	private enum ChatConnState
	{
		CHAT_CONN_UNKOWN,
		CHAT_CONN_CONNECTING,
		CHAT_CONN_SUCCESS,
		CHAT_CONN_FAILED,
		CHAT_CONN_TIMEOUT
	}

	/**
	 * Registered in onResume and unregistered in onPause, so award popups only appear while the
	 * room is in the foreground.
	 */
	public class SendBroadAlertPop extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("RoomLayoutInitActivity", "test print to popwindow");
			mAwardPopup.showAward(mActivity, resultType, lotteryData);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Android only accepts window features before content is set, so this has to stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 聊天室统一为竖屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* 防止屏幕锁屏 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.ivp_common_chatroom_windows);

		mActivity = this;
		
		FilesUtil.initFilePath(mActivity);

		mRoomData = new RoomData();

		RtmpWrapper.setStreamInfoListener(this);
		RtmpWrapper.setChatFmsConnListener(this);
		RtmpWrapper.setChatServiceListener(this);

		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("USER_ID"))
		{
			mThirdCoopUid= bundle.getString("USER_ID");
		}

		if(bundle.containsKey("NEED_JUMPTO_LIVE")){
			mNeedJump = bundle.getInt("NEED_JUMPTO_LIVE");
		}

		// Must run before the AwardPopWindow below, which is sized from the CommonData screen
		// fields set here.
		initScreenData();

		// Creates mRoomRecvMsg, which the getGiftPlayStack call at the end of onCreate reads, so
		// it must stay ahead of that line.
		addVideoSurface();

		initGiftWebview();
		
		initLuxuryGiftView();

		initView();

		initAnim();

		initAudienceView();

		initTabView();

		gv_initToolBar();

		initListContextMenuPopWindow();

		// Popup is screen width less 100 px by a third of screen height, e.g. 1080x1920 gives
		// 980x640.
		mAwardPopup = new AwardPopWindow(mActivity, CommonData.mCurWidthPixels - 100, CommonData.mCurHeightPixels / 3);
		
		mHttpUtil = new HttpUtil(mActivity, this);
		
		reqGiftData();
		reqGiftStore();

		initSeal();

		initGuideChatPop();
		initGuidePulldownPop();
		initAttentionPop();
		initGuideChargePop();

		if(!TextUtils.isEmpty(mThirdCoopUid)){
			doThirdCoopLogin(mThirdCoopUid);
		} else {
			// Guest path. reqEnterChatroom then copies mUid into mRoomData.mUid.
			mRoomData.mUid = -1;
			CommonData.resetUserInfo(this);
			reqEnterChatroom(ProtocolUtils.PLATFORM_VER_INFO);
		}
		mChatConnState = ChatConnState.CHAT_CONN_UNKOWN;

		// Keeps the RoomRecvMsg stack object itself, not a separate list.
		mGiftPlayStack = mRoomRecvMsg.getGiftPlayStack();
		
		Log.i("RoomLayoutInitActivity", "==> onCreate()");

		checkFestivalActive();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		bIsForeground = false;


		Log.d("RoomLayoutInitActivity", "==> onPause()");

		if (mSoftPlayer != null)
		{
			mSoftPlayer.onPause();
		}
		
		stopScreenStateUpdate();
		
		stopNetworkStateReceiver();	
    	
    	unregisterReceiver(broadcast);  //广播
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bIsForeground = true;

		getUid();
		Log.d("RoomLayoutInitActivity", "onResume()");
		if (mSoftPlayer != null)
		{
			mSoftPlayer.onResume();
		}

		// A new receiver is made on every resume; onPause unregisters it, so each register is
		// matched once.
		broadcast = new SendBroadAlertPop();  //广播
    	IntentFilter mFilter = new IntentFilter("com.welvidor.natives.zcommon.chatroom.SendBroadAlertPop");
    	registerReceiver(broadcast,  mFilter);   //广播
		
		startScreenBroadcastReceiver();
		
		startNetworkStateReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("RoomLayoutInitActivity", "==> onStop()");

		if (mSoftPlayer != null)
		{
			mSoftPlayer.onStop();
		}
		AlphaRenderer.nativeDone();
	}

	@Override
	protected void onDestroy()
	{
		Log.d("RoomLayoutInitActivity", "==> onDestroy()");
		// An explicit exit (back key, exit button, failed enter) has already released the chat
		// connection; only a destroy without it reaches doChatroomExit here.
		if (!hasExitRoom)
		{
			doChatroomExit();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 comes back from the mall opened by the store button. A first successful charge
		// triggers an egg request with type 2.
		if ((requestCode == 1 || requestCode == 2) && data != null ) {
			boolean isFisrtChargedSuccess = data.getBooleanExtra("isFisrtChargedSuccess", false);
			Log.d("RoomLayoutInitActivity", "isFisrtChargedSuccess: " + isFisrtChargedSuccess);
			if (isFisrtChargedSuccess) {
				mEggController.RequestEggFromServer(mActivity,2,mEggHandler);
			}
		} else if (requestCode == 2333 && resultCode == RESULT_OK) {
            // 在直播间登录，页面需要改变登录状态
            if(CommonData.getUserInfo(this).isAuthenticated == 1) {
                doChatroomExit();

                showToast(getString(R.string.imi_hall_not_allowed_to_enter));
            }

            Bundle bundle = data.getExtras();
            mThirdCoopUid = bundle.getString("USER_ID");
            int nResult = bundle.getInt("IS_SUCCESS");
            if (nResult == 1) {
                doThirdCoopLogin(mThirdCoopUid);
            }

        } else if (requestCode == 1258 && resultCode == RESULT_OK) {
            boolean isAtten = data.getBooleanExtra("isAttention", false);
            // The host info bar is only refreshed when the attention state really changed.
            if (isAtten != isAttention){
                isAttention = isAtten;
                updateHostInfoStatus(isAttention);
            }
        } else if (requestCode == 1259 && resultCode == RESULT_OK) {
            showToast(R.string.ivp_send_pic_succ_prompt);
        }else if(requestCode == 2334 && resultCode == RESULT_OK){
            // Index 0 and 3 stay 0; indices 1, 2 and 4 are set to 1 before the request with code
            // 1075 is posted.
            int[] comp = new int[5];
            comp[1] = 1;
            comp[2] = 1;
            comp[4] = 1;
            JSONObject json = ProtocolUtils.getMain3JsonObject(CommonData.getUserInfo(mActivity).uid, 0, comp);
            mHttpUtil.post(json, 1075, 0, null);
        }

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		// Back press closes one layer at a time in this order; each branch that returns true
		// swallows the key. Only a confirmed exit reaches the super call.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			/*添加引导层的时候先隐藏掉引导层*/
			if (isGuidePopShow())
			{
				return true;
			}
			if (mGuideAttentionPop.isShowing()) {
				mGuideAttentionPop.dismiss();
				return true;
			}
			if (mGuideChargePop.isShowing()) {
				mGuideChargePop.dismiss();
				return true;
			}

			if (is_eggWebViewShow) {
				hideWebview();
				return true;
			}

			if (qv_isGiftShow == true)
			{
				qv_isGiftShow = false;
				if (ctxGiftView != null)
				{
					ctxGiftView.setVisibility(View.GONE);
				}
				return true;
			}
			if (mGiftPanel != null && mGiftPanel.getShow() == true)
			{
				mGiftPanel.hide();
				return true;
			}
			if (mIsEmoShow == true)
			{
				hideInputEmotion();
				return true;
			}
			if (mSealView.isShow())
			{
				mSealView.hide();
				return true;
			}
			// Hiding the guard panel does not consume the key; the same press goes on to the
			// checks below.
			if (mGuardPanel != null && mGuardPanel.getShow()) {
				mGuardPanel.hide();
			}
			if (bStarBarIsExtend) {
				bStarBarIsExtend = false;
				showStarBarAnim(true);
				return true;
			}
			ib_star.startAnimation(starBtnOutAnim);
			if (isInfoBarShow)
			{
				startOutAnim();
				return true;
			}
			// exitTimeStampt starts at 0, so the first press always shows the toast; a second
			// press within 2000 ms exits.
			if ((System.currentTimeMillis() - exitTimeStampt) > 2000)
			{
				showToast(getString(R.string.toast_exit_room));
				exitTimeStampt = System.currentTimeMillis();
				return true;
			}
			doChatroomExit();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The attention guide blocks back only until its close button is shown; after that the branch
	 * in dispatchKeyEvent dismisses it instead.
	 */
	private boolean isGuidePopShow()
	{
		return (mGuideChatPop != null && mGuideChatPop.isShowing())
				|| (mGuidePulldownPop != null && mGuidePulldownPop.isShowing())
				|| (mGuideSendGiftgPop != null && mGuideSendGiftgPop.isShowing())
				|| (mGuideAttentionPop != null && mGuideAttentionPop.isShowing() && !mBtnAttentionClose.isShown());
	}

	private void initScreenData()
	{
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		CommonData.mCurHeightPixels = metric.heightPixels; // 屏幕高度（像素）
		CommonData.mCurWidthPixels = metric.widthPixels; // 屏幕宽度（像素）
		CommonData.mCurDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		Log.d("RoomLayoutInitActivity", "h=" + CommonData.mCurHeightPixels + "|density=" + CommonData.mCurDensity);
	}

	
	private void addVideoSurface()
	{ 
		mSoftPlayer = new SDLActivity(getApplication(), mRtmpHandler);
		
		layoutContainer = (FrameLayout) findViewById(R.id.layoutcontainer);
		mSDLSurface = mSoftPlayer.getSDLSurface();
		
		// 设置播放窗口大小，宽为屏宽，高为宽的3/4
		int screen_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Log.d("RoomLayoutInitActivity", String.format("==> screen width = %d",screen_width));
		// Height is three quarters of the width, multiplied before dividing so integer math keeps
		// precision: 1080 wide gives 1080*3/4 = 810.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen_width ,(screen_width * 3)/4);
		// The native player gets the same size as the view so the picture fills the surface.
		SDLActivity.PlayerSetRect(screen_width ,(screen_width * 3)/4);
	    params.gravity = Gravity.CENTER;
	    mSDLSurface.setLayoutParams(params);
	    layoutContainer.addView(mSDLSurface);
	    
	    mSDLSurface.setBackgroundResource(R.drawable.ivp_common_room_no_video_bg);
	    // 信息处理模块初始化
	    mRoomRecvMsg = new RoomRecvMsg(this, layoutContainer, mRoomData, this);
	    // Also published on RoomData as a static field.
	    RoomData.mRoomRecvMsg = mRoomRecvMsg;
	    
	    //初始化等待提示
	    mVideoBufferTip = (TextView)findViewById(R.id.video_buffering_tip);
        mVideoBufferTip.setText(R.string.imi_string_video_buffering_tip);
        
	    // The soft player receives the screen on/off updates started in onResume.
	    mScreenStateListener = mSoftPlayer;
	}

	

	/**
	 * A room with mIsLive of 1 takes its id from the EMCEE_ID extra; any other value uses
	 * m1in3RoomId. A false return from enterChatroom closes the room.
	 */
	private void reqEnterChatroom(int verInfo)
	{
		mRoomData.mUid = mUid;

		Log.e("RoomLayoutInitActivity", "==> reqEnter mRoomData.mUid = " + mRoomData.mUid);
		if (mIsLive != 1) {
			mRoomData.mRoomId = String.valueOf(m1in3RoomId);
		} else {
			Bundle bundle = getIntent().getExtras();
			mRoomData.mRoomId = String.valueOf(bundle.getInt("EMCEE_ID"));
		}

		Log.d("RoomLayoutInitActivity", "==> enterChatroom: mUid = " + mRoomData.mUid + "| mRoomId = " + mRoomData.mRoomId);
		Log.e("RoomLayoutInitActivity", "==> sessionid = " + CommonData.getUserInfo(mActivity).sessionId);
		/*
		 * 游客模式下 用户名密码设置为0
		 */
		if (CommonData.enterChatroom(this, mRoomData.mUid, mRoomData.mRoomId, "", "0", CommonData.getUserInfo(mActivity).sessionId, 1, mRoomData,
				mEnterRoomHandler) != true)
		{
			doChatroomExit();
		}
	}

	/**
	 * Listeners are cleared first so no stream or chat callback reaches this activity while it is
	 * torn down.
	 */
	private void doChatroomExit()
	{
		Log.d("RoomLayoutInitActivity", "==> doChatroomExit()");

		RtmpWrapper.setStreamInfoListener(null);
		RtmpWrapper.setChatFmsConnListener(null);
		RtmpWrapper.setChatServiceListener(null);
		
		dochatFmsRel();

		if (mGLSurfaceView != null)
		{
			mGLSurfaceView.setVisibility(View.GONE);
		}

		mRoomRecvMsg.mGiftPlayList.clear();

		if (mRoomRecvMsg.mCurGiftRunnable != null)
		{
			mRoomRecvMsg.mCurGiftRunnable.stop();
		}


		dochatFmsRel();

		mSoftPlayer = null;
		mPlayUrl = "";
		mRoomData.reset();
		if (mEnterAnimation != null) {
			mEnterAnimation.fl = null;
		}

		// Drops pending egg messages with what 0 before the activity finishes.
		mEggHandler.removeMessages(0);
		CommonData.gifts_store = null;
		finish();
		// finish() only schedules destruction, so this flag is already true when onDestroy runs
		// and onDestroy skips a second exit.
		hasExitRoom = true;
	}

	/**
	 * A value of 1 shows the alternate gift icon; every other value shows the normal one.
	 */
	public void refreshBtnGift(int isGodWealth) {
		if (isGodWealth == 1) {
			qv_iv_toolbar_gift.setBackgroundResource(R.drawable.ivp_common_toolbar_gift2);

		} else {
			qv_iv_toolbar_gift.setBackgroundResource(R.drawable.ivp_common_toolbar_gift);
		}
	}


	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (id == R.id.btn_profile)
		{
		    Intent it = new Intent(mActivity, IvpProfileActivity.class);

            Bundle bundle = new Bundle();
            Log.d("RoomLayoutInitActivity", String.format("==> profile: %d, %s", mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname()));
            bundle.putInt("uid", mRoomData.mCurrentUser.getId());
            bundle.putString("nickname", mRoomData.mCurrentUser.getNickname());
            it.putExtras(bundle);
            startActivity(it);

			ctxMenuPop.dismiss();
			mAudienceView.resetAudienceItem();
		} else if (id == R.id.btn_gift)
		{
			
			if(mGiftPanel != null)
			{
				mGiftPanel.addGiftUser(mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname());
				mGiftPanel.show();
			}
			
			ctxMenuPop.dismiss();
			mAudienceView.resetAudienceItem();
		} else if (id == R.id.btn_chat)
		{
			// A negative uid marks a guest; the login prompt's result returns through
			// onActivityResult with code 2333.
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				addChatUser(mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname());
				talkWithUser(false, 0);
				ctxMenuPop.dismiss();
				mAudienceView.resetAudienceItem();
			}
		} else if (id == R.id.btn_whisper)
		{
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				// Whisper needs rich level 8 or more, or VIP level 2 or more.
				if (CommonData.getUserInfo(mActivity).richLevel < 8 && CommonData.getUserInfo(mActivity).vipLevel < 2) {
					showToast(R.string.imi_const_tip_whisper_limited);
					return;
				}
				addChatUser(mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname());
				talkWithUser(true, 1);
				ctxMenuPop.dismiss();
				mAudienceView.resetAudienceItem();
			}
		} else if (id == R.id.btn_seal)
		{
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				mSealView.show();
				ctxMenuPop.dismiss();
				mAudienceView.resetAudienceItem();
				if(mTabAudList.isSelected()) {
					mAudienceView.setSelection();
				}
			}
		} else if(id == R.id.imageBtn_myprofile) {//进入个人信息界面
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
			    Intent it = new Intent(mActivity, IvpProfileActivity.class);

	            Bundle bundle = new Bundle();
	            bundle.putInt("uid", CommonData.getUserInfo(mActivity).uid);
	            bundle.putString("nickname", CommonData.getUserInfo(mActivity).nickName);
	            it.putExtras(bundle);
	            startActivity(it);
			}
		} else if(id == R.id.imageBtn_funs) { // 粉丝贡献榜
			Intent intent = new Intent(mActivity, IvpFansRankActivity.class);
            // 传递 大厅Id(roomId) 给粉丝贡献榜。
            intent.putExtra("roomId", mRoomData.mRoomId);
            mActivity.startActivity(intent);
		} else if(id == R.id.imageBtn_charge) { //进入充值界面
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				doPay(mRoomData.mRoomId);
			}
		} else if(id == R.id.imageBtn_fly) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				showSendFlyDialog();
			}
		} else if(id == R.id.imageBtn_store)
		{
			Intent it = new Intent(mActivity, IvpMallActivity.class);
			// Request code 2 lets onActivityResult check for a first charge after the mall closes.
			startActivityForResult(it, 2);
		} else if (id == R.id.image_active_1) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				Intent it = new Intent(this, IvpWebViewActivity.class);
				// Needs at least one entry in mActivitiesInfosList; the second banner needs two.
				it.putExtra("title", mActivitiesInfosList.get(0).getActivityName());
				it.putExtra("actUrl", mActivitiesInfosList.get(0).getActivityUrl());
				it.putExtra("roomId", mRoomData.mRoomId);
				startActivity(it);
			}
		} else if (id == R.id.image_active_2) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				Intent it = new Intent(this, IvpWebViewActivity.class);
				it.putExtra("title", mActivitiesInfosList.get(1).getActivityName());
				it.putExtra("actUrl", mActivitiesInfosList.get(1).getActivityUrl());
				it.putExtra("roomId", mRoomData.mRoomId);
				startActivity(it);
			}
		} else if (id == R.id.ib_back_exit)
		{
			doChatroomExit();
		} else if (id == R.id.hostInfo)
		{
			Intent it = new Intent(mActivity, IvpProfileActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("uid", mRoomData.mHostId);
            bundle.putString("nickname", mRoomData.mHostNick);
            it.putExtras(bundle);
            // Opened for a result so an attention change made in the profile comes back with code
            // 1258.
            startActivityForResult(it, 1258);

            ctxMenuPop.dismiss();
		} else if (id == R.id.toggleAttention) {
            if(mRoomData.mUid < 0) {
                showLoginPromptDlg(2333);
            } else {
                requestAttention(this,mRoomData.mHostId);
            }
        } else if (id == R.id.imageBtn_egg) {
            showEggView();
        } else if (id == R.id.ib_star) {
        	// Extending resets starBarWidth to 0 before the slide-out animation starts; collapsing
        	// runs showStarBarAnim(false).
        	if (bStarBarIsExtend == false) {
        		bStarBarIsExtend = true;
        		starBarWidth = 0;
        		ib_star.startAnimation(starBtnOutAnim);
        	} else {
        		bStarBarIsExtend = false;
        		showStarBarAnim(false);
        	}
        	
        }
	}

}
