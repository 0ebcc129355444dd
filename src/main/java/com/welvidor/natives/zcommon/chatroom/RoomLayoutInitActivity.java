/*
 * Runs one live-video chat room on Android. onCreate builds the video surface, the gift web view,
 * the luxury-gift GL layer, the tab pager, the toolbar and the guide pops, then either logs in
 * with a third-party id or enters as a guest through CommonData.enterChatroom. The reply arrives
 * in mEnterRoomHandler, which stores the room and host fields and starts chatfmsRunnable; that
 * worker opens an RtmpWrapper handle, connects, and polls reads until it is flagged for release.
 * Connection results come back through onFmsConnResult to mRtmpHandler, and stream info from the
 * chat server becomes the play URL for SDLActivity. Many Handlers move results from worker
 * threads, timers, script bridges and HTTP callbacks onto the main thread, while chatfms_handle,
 * bchatfmsReleasing and lock are shared between the UI thread and the chat worker; doChatroomExit
 * tears it all down and finishes the activity.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.IvpFansRankActivity;
import com.welvidor.natives.zcommon.IvpMallActivity;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.fragments.DailyDialogFragment;
import com.welvidor.natives.zcommon.fragments.FestivalDialogFragment;
import com.welvidor.natives.zcommon.chatroom.adapter.DiffAdapter;
import com.welvidor.natives.zcommon.chatroom.adapter.EmotionAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPackageDialog;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.PopMenu;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.chatroom.util.DownloadGiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.chatroom.util.RoomUtil;
import com.welvidor.natives.zcommon.chatroom.viewflow.ChgCircleFlowIndicator;
import com.welvidor.natives.zcommon.chatroom.viewflow.ViewFlow;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.entity.HostInfo;
import com.welvidor.natives.zcommon.entity.RoomUserInfo;
import com.welvidor.natives.zcommon.entity.ThirdCoopUserInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.ui.CustomBitmapCallBack;
import com.welvidor.natives.zcommon.ui.GuardDialog;
import com.welvidor.natives.zcommon.ui.GuideBitmapCallBack;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.DensityUtil;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.GiftStarUtil;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.SystemUtils;
import com.welvidor.natives.zcommon.util.UserLevelUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;
import com.welvidor.natives.zcommon.widget.GiftStarView;
import com.welvidor.natives.zcommon.widget.MarqueeTextView;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

/**
 * This one activity receives every callback the room uses: native stream info, the chat-server
 * connection result and chat-service events from RtmpWrapper, the gift-queue query from
 * GiftThread, the egg-player hook, HttpUtil result delivery, and the dismiss callbacks of the
 * daily and festival task dialogs.
 */
public class RoomLayoutInitActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
		View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener, AlphaRenderer.onEggPlayer,
		HttpUtil.HttpUtilListener, DailyDialogFragment.OnDialogDismissListener, FestivalDialogFragment.OnDialogDismissListener {

	static {
		// The native libraries load once, when the class is first initialized, and always in this
		// order, so the RtmpWrapper, SDL and AlphaRenderer native methods are bound before
		// onCreate runs; if any load fails, class initialization throws and the activity cannot
		// start.
		System.loadLibrary("ivpmedia");
		System.loadLibrary("rtmpwrapper");
		System.loadLibrary("SDL");
		System.loadLibrary("ivpplayer");
	}

	private static final String TAG = "RoomLayoutInitActivity";

	private static String VERIFY_PARA = "YOUR_VERIFY_PARA";

	private static final int BLANCEUPDATE = 0;
	/**
	 * These are what codes for mGuideHandler. The two SHOW values open a guide pop and are
	 * scheduled through delayShowPop, while UPDATE_ATTENTION_POP carries the host list parsed from
	 * the protocol 2120 reply in onPostResult.
	 */
	private static final int SHOW_PULLDOWN_POP = 100001;
	private static final int SHOW_ATTENTION_POP = 100002;
	private static final int UPDATE_ATTENTION_POP = 100003;

	/**
	 * This is the second argument of AudiencePanel.reqData. The first fetch after the chat
	 * connection succeeds passes NO, and the 30-second refresh in mAudienceRunnable passes
	 * CLEAR_AUDIENCE_LIST_YES after re-initialising the panel.
	 */
	private static final int CLEAR_AUDIENCE_LIST_NO = 0;
	private static final String FINAL_STRING_VENDERID = "official";
	private static final int MESSAGE_CODE_ATTENTION = 3;
	/**
	 * These are what codes for attentionHandler. requestAttention sends ATTENTION with the reply
	 * text, or NET_ERROR when the reply is null or empty.
	 */
	private static final int MESSAGE_CODE_EXCHANGE = 2;
	private static final int MESSAGE_CODE_NET_ERROR = 0;
	/**
	 * These strings mean failure. The handlers below compare replies against the literals "1", "2"
	 * and "3" and skip JSON parsing for any of them.
	 */
	public static final String NETWORK_NOT_AVAILABLE = "1";
	public static final String SERVER_ERR = "2";
	public static final String TIME_OUT = "3";

	/**
	 * Holds the live instance. onCreate sets it, and handlers, receivers and inner classes read
	 * it. Because it is static, it keeps pointing at the last created room until another onCreate
	 * replaces it.
	 */
	public static Activity mActivity;
	/**
	 * The translucent GL layer that plays luxury gifts. initLuxuryGiftView creates it and
	 * doChatroomExit hides it.
	 */
	public static GLSurfaceView mGLSurfaceView;
	/**
	 * The secret from the enter-room reply. It is also copied into mRoomData and sent with the
	 * god-wealth request, protocol 2124.
	 */
	private static String mUserSecretKey;
	/**
	 * Toolbar views looked up in gv_initToolBar. The chat-target drop-down is anchored to
	 * qv_rl_talk_user, and rl_toolbar_gift is invalidated before the gift panel opens.
	 */
	private static RelativeLayout qv_rl_talk_user;
	private static TextView qv_tv_toolbar_chat;
	private static RelativeLayout rl_toolbar_gift;

	/**
	 * The last lottery result stored by onLotteryResult. SendBroadAlertPop reads both values when
	 * its broadcast arrives, so it always shows the pair stored most recently.
	 */
	int resultType; // 返回结果类型
	int lotteryData; // 返回奖金数

	/**
	 * The chat-server worker thread. Null means none is registered. dochatFmsRel nulls it, which
	 * lets the enter-room handler or the retry path start a fresh worker.
	 */
	private Thread mchatfmsThread;
	/**
	 * The chat-server address that dochatFmsConnect builds as messageFmsUrl, a slash, then the
	 * room id.
	 */
	private String g_chatFMS_Url = "";
	/**
	 * onFmsConnResult sets this: true after a positive result code, false after anything else.
	 */
	private boolean bChatFMSConnected = false;

	/**
	 * Finals initialised at their declarations, so the handlers can use them as case labels.
	 */
	public final int MSG_CHATFMS_CONNINFO = 1;
	public final int MSG_RED5_CONNINFO = 2;
	public final int MSG_LOAD_FINISHED = 10;
	public final int MSG_LOAD_UNFINISHED = 11;
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;
	public final int MSG_SEEK_UPDATE = 30;

	/** Triggled when user toouch the tab widget. Handle something when touched **/
	private View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mGiftPanel != null) {
				if (mGiftPanel.getShow()) {
					mGiftPanel.hide();
				}
			}
			hideInputEmotion(); // Hide Input Emotions.
			return false;
		}
	};
	/**
	 * The process-wide egg controller singleton. initAnim stores the egg view's slide animations
	 * on it and initEggs stores the inflated EggView, so every later egg action reaches both
	 * through this one object.
	 */
	EggViewControl mEggController = EggViewControl.getInstance();

	/**
	 * The chat connection lifecycle. dochatFmsConnect moves UNKOWN to CONNECTING. mRtmpHandler
	 * moves CONNECTING to SUCCESS on a positive result, and to TIMEOUT after three retries have
	 * failed. chatfmsRunnable polls this value to learn when the connect attempt has ended.
	 */
	private enum ChatConnState {
		CHAT_CONN_UNKOWN, CHAT_CONN_CONNECTING, CHAT_CONN_SUCCESS, CHAT_CONN_FAILED, CHAT_CONN_TIMEOUT,
	}

	/** 判断主播是否在线，1为在线，其他为不在线 **/
	private int mIsLive = 1;
	/**
	 * The award popup, sized in onCreate. SendBroadAlertPop shows it, and popHandler cancels its
	 * scale animation and dismisses its window on ALERT_POP_FINISHED.
	 */
	AwardPopWindow mAwardPopup;

	/**
	 * Room state shared by reference with RoomRecvMsg, GiftUtil, the gift, seal, guard and
	 * audience panels, and the egg view. doChatroomExit resets it.
	 */
	private RoomData mRoomData;

	/**
	 * True while the title info bar is visible. startInAnim and startOutAnim flip it, and taps on
	 * the video and back presses read it to decide which animation to run.
	 */
	private boolean isInfoBarShow = false;
	/** Attention status, update when attention refresh requested. **/
	private boolean isAttention = false;
	/**
	 * Slide the star button 42 dp in from the left edge and back out. Both are built in initAnim.
	 */
	private TranslateAnimation starBtnInAnim;
	private TranslateAnimation starBtnOutAnim;

	private ImageView ivHostLevel;

	/**
	 * Static so other screens can query it through isForeground. onResume sets it, onPause clears
	 * it, and mAudienceRunnable refreshes the audience list only while it is true.
	 */
	private static boolean bIsForeground = false;

	/**
	 * The chat-target ids, kept index-aligned with chatUserNames (shortened names) and
	 * chatUserFullNames. Index 0 is everyone with id 0, then the host if known, then users picked
	 * from the context menu, and last the "more" entry with id -1. mChatUserIndex selects the
	 * current target in all three lists.
	 */
	private static ArrayList<Integer> chatUserIds;
	private int mChatUserIndex;
	private ArrayList<String> chatUserNames;
	private ArrayList<String> chatUserFullNames;

	/**
	 * The guide text that the newcomer chat guide places in the input box. The guide's button
	 * sends exactly this text.
	 */
	private String mInitText = "";

	/**
	 * The monitor for native handle use. Sends and stream-info requests on the UI thread, and the
	 * release in chatfmsRunnable, all lock it, so a handle is not used while the worker is
	 * releasing it.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Registered in onResume and unregistered in onPause. Screen events go to
	 * mScreenStateListener, which addVideoSurface sets to the player.
	 */
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	/**
	 * One queued award popup. popHandler starts the entries in order, and isStarted keeps the same
	 * entry from being started twice.
	 */
	class AlertPopThread implements Runnable {

		/**
		 * Message codes for popHandler. The handler passed to the constructor is always
		 * popHandler.
		 */
		private static final int ALERT_POP_FINISHED = 67;
		private final static int ALERT_POP_BEGIN = 101;
		private Handler mHandler;
		boolean isStarted = false;

		public AlertPopThread(Handler handler) {
			this.mHandler = handler;
		}

		/**
		 * Runs on its own thread. The broadcast makes SendBroadAlertPop show the award, and one
		 * second later ALERT_POP_FINISHED tells popHandler to dismiss it and start the next queued
		 * entry, so each award stays on screen for about a second.
		 */
		@Override
		public void run() {
			isStarted = true;
			Intent intent = new Intent();
			intent.setAction(BROADCAST_ACTION);
			sendBroadcast(intent);
			Message msg = mHandler.obtainMessage(ALERT_POP_FINISHED, null);
			mHandler.sendMessageDelayed(msg, 1000);
		}

	}

	/**
	 * onResume creates and registers a new instance for BROADCAST_ACTION, and onPause unregisters
	 * it, so a broadcast sent while the activity is paused is not received.
	 */
	public class SendBroadAlertPop extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "test print to popwindow");
			mAwardPopup.showAward(mActivity, resultType, lotteryData);
		}
	}

	/**
	 * Exits the room on a connectivity change only when the mobile and the Wi-Fi network info both
	 * exist and neither is connected. On a device that reports no mobile network info (null), the
	 * check never passes and the room stays open.
	 */
	private class ConnectionStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得网络连接服务
				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取移动网络信息
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 获取wifi信息
				if (mobNetInfo != null && !mobNetInfo.isConnected() &&

				wifiNetInfo != null && !wifiNetInfo.isConnected()) {
					// 网络连接断开,退出房间
					Log.e(TAG, "==> disconnected");
					showToast("网络连接已断开");
					doChatroomExit();

				}
			}
		}
	}

	/**
	 * Implemented by the player object. addVideoSurface assigns mSoftPlayer here, and
	 * ScreenBroadcastReceiver forwards the screen on, screen off and user-present events to it.
	 */
	public interface ScreenStateListener { // 返回给调用者屏幕状态信息
		public void onScreenOff();

		public void onScreenOn();

		public void onUserPresent();
	}

	/**
	 * Decodes chat-server messages (see onSendMsg), owns the gift play list, and writes private
	 * messages into the chat. addVideoSurface creates it and publishes it as
	 * RoomData.mRoomRecvMsg.
	 */
	private RoomRecvMsg mRoomRecvMsg;
	private ImageView mIvAttention;

	private RelativeLayout ll_toggleAttention;

	/**
	 * The number of fixed star slots that initStarAnim builds first. Indexes 0, 1 and 2 map to the
	 * lucky, lover and car images.
	 */
	private int mLightingNums = 3;


	private EditText message_input;

	private GiftUtil mGiftUtil;

	/**
	 * The host's user id from the enter-room reply. It is used to build the guard, god-wealth and
	 * stream requests, and onDownMic compares it with the uid that left the mic.
	 */
	private int mHostId;

	public GiftPackageDialog giftDialog;

	private DownloadGiftUtil mDownGift;

	private static final int CLEAR_AUDIENCE_LIST_YES = 1;

	/**
	 * The audience refresh period in milliseconds, 30 seconds, used by mAudienceRunnable.
	 */
	private static final int TIME_REPEAT_AUDIENCE = 30000;

	private View ctxGiftView;
	private PopupWindow ctxMenuPop;
	private TextView ctxMenuTitle;

	private View mTabPubChat;
	/**
	 * The drop-down of chat targets, built by initChatUser. addChatUser refreshes its adapter
	 * after each change to the three lists.
	 */
	public PopMenu popMenuChatUser;
	private LinearLayout ll_hostInfo;
	private RelativeLayout mEggsBar;

	/**
	 * The number of seconds needed to earn the next free hammer, read from CommonData when a fill
	 * cycle starts. Each of the ten progress steps waits a tenth of it.
	 */
	private int mCurrentGainEggTime;
	/**
	 * The hammer progress. It is -1 before the first server reply, 0 to 10 while filling, and -2
	 * after the tenth step has asked the server for the hammer. MSG_UPDATE_EGGS_INFO restarts the
	 * cycle only from a negative value.
	 */
	private int mCurrentGainEggStep;
	/**
	 * True while the egg view is slid in. The back key and hideWebview read it and clear it.
	 */
	private boolean is_eggWebViewShow;
	private WebView giftWebView;
	private TextView mEggsProcess;
	private TextView mEggsNumText;
	public final int MSG_GIFT_PLAY_OVER = 1;

	/**
	 * onCreate replaces this with RoomRecvMsg's own vector, so this activity, GiftThread (through
	 * getGiftPlayStack) and RoomRecvMsg all share one queue.
	 */
	private Vector<GiftThread> mGiftPlayStack = new Vector<GiftThread>();
	/** When each gift is ready, each of them has a index. **/
	public int nGiftIndex = 0;
	public int giftIndex = 0;
	boolean giftUpdate = false;

	/**
	 * The receiver for award broadcasts. onResume makes a new one and registers it, and onPause
	 * unregisters it.
	 */
	SendBroadAlertPop broadcast;
	private ImageButton ib_star;
	FrameLayout layoutContainer;
	private TranslateAnimation liveTitleInAnim;
	private TranslateAnimation liveTitleOutAnim;
	private LinearLayout ll_star_content;
	/**
	 * The renderer for the luxury-gift GL layer. It is constructed with a size of 512 by 512.
	 */
	private AlphaRenderer mAlphaRenderer;
	private AudiencePanel mAudiencePanel;
	private AudiencePanel.AudienceView mAudienceView;
	private String mBadgeIds;
	private ImageButton mBtnAttentionClose;
	private ImageButton mBtnBack;
	private Button mBtnCharge;
	private Button mBtnChargeClose;
	private Button mBtnGuideChat;
	private Button mBtnNewTask;
	private Button mBtnToolbarChatSend;
	private ImageButton mBtnToolbarSmile;
	private ConnectionStateReceiver mConnReceiver;
	/**
	 * The gift runnable that mGiftHandler last read from the head of mGiftPlayStack.
	 */
	private Runnable mCurLuxuryGiftRunnable;
	/**
	 * The entry animation for the joining user. It is created on the first video frame, or when
	 * the stream turns out to be empty. doChatroomExit clears its container.
	 */
	private EnterAnimation mEnterAnimation;
	private ClearEditText mEtToolbarInput;
	private Button mFlyBtnOk;
	private EditText mFlyEditText;
	private String mFlyMsg;
	private String mFmsUrl;
	private GiftPanel mGiftPanel;
	/**
	 * The star-bar views: first the fixed slots, then the extra gifts parsed from the star
	 * description. Index 0 of the second array is never filled, because parsing starts at entry 1.
	 */
	private GiftStarView[] mGiftStartViews1;
	private GiftStarView[] mGiftStartViews2;
	private GuardPanel mGuardPanel;
	private PopupWindow mGuideAttentionPop;
	private PopupWindow mGuideChargePop;
	private PopupWindow mGuideChatPop;
	private PopupWindow mGuidePulldownPop;
	private PopupWindow mGuideSendGiftgPop;
	private int mHostLevel;
	private String mHostNick;
	private String mHostStreamname;
	private HttpUtil mHttpUtil;
	private ImageView mIbStar;
	/**
	 * Set by the chat page's onReady call. The private notice is written into the chat only once
	 * this is true.
	 */
	private boolean mIsWebReady;
	private View mIvAud;
	private ImageView mIvGuideChargeBg;
	private ImageView mIvHost0;
	private ImageView mIvHost1;
	private ImageView mIvHost2;
	private View mIvMore;
	private View mIvPri;
	private View mIvPub;
	private LinearLayout mLlGuideAttentionBtn;
	private LinearLayout mLlGuideAttentionDesc;
	private LinearLayout mLlGuideHostContainer;
	private LinearLayout mLlToolbarEmoflipView;
	private LinearLayout mLlToolbarInput;
	/**
	 * The chat-server base address from the enter-room reply. dochatFmsConnect joins it with the
	 * room id.
	 */
	private String mMessageFmsUrl;
	private String mNickName;
	private String mPlayUrl;
	int mReqEggType;
	private String mRoomId;
	private SDLSurface mSDLSurface;
	private SealView mSealView;
	private int mSignInDays;
	private CustomAlertDialog mSignInDialog;
	private JSONArray mSignInRewardFfg;
	private int mSignInstatus;
	private SDLActivity mSoftPlayer;
	private View mTabAudList;
	private View mTabMore;
	private View mTabPreChat;
	private TextView mTvCharge;
	private TextView mTvChargeDesc0;
	private TextView mTvHost0;
	private TextView mTvHost1;
	private TextView mTvHost2;
    /**
     * The server user id, 0 until a login or enter reply sets it. reqEnterChatroom copies it into
     * mRoomData.mUid, which replaces the -1 that onCreate sets for a guest until the enter reply
     * supplies a uid.
     */
    private int mUid = 0;
	private String mUserData;
	private String mUserMsg;
	private String mVerifyCode;
	private TextView mVideoBufferTip;
	private View mPubChatView;
	private View mPriChatView;
	private View mMoreView;
	private List<View> mViewList;
	private ViewPager mViewPager;
	/**
	 * The number of reconnect attempts after chat connection failures. It is reset to 0 when it
	 * reaches 3.
	 */
	private int mchatFmsReconCount;
	private WebView priMsgList;
	private WebView pubMsgList;
	private List<View> qv_fEmoViewList;
	private InputMethodManager qv_imm;
	private ViewFlow qv_input_emo_viewflow;
	private ChgCircleFlowIndicator qv_input_emo_viewflowindic;
	private ImageView qv_iv_toolbar_gift;
	private ImageView qv_iv_toolbar_hook;
	private LinearLayout qv_ll_private_word_group;
	private View qv_toolbar_view;
	private TextView qv_tv_toolbar_gift;
	private RelativeLayout rlActive1;
	private RelativeLayout rlActive2;
	private RelativeLayout rlSend;
	private RelativeLayout rl_title_info_bar;
	private TextView tvAttentionTip;
	private TextView tvRoomTitle;
	/**
	 * getUid sets this on every resume, from whether the stored user's uid is positive.
	 */
	boolean hasLogin = false; // Temp flag for login OK message.
	/**
	 * When true, the enter reply releases the chat handle first, the retry path does not start a
	 * new worker, the connect-success path skips the stream request, and dochatFmsConnect leaves
	 * mIsFMSConnected alone.
	 */
	boolean loginInChatroom = false; // Login in chatroom OK flag.

	/** Audio and video stream are all OK. **/
	private boolean bMediaConn = false;
	/**
	 * Set at the end of doChatroomExit, so onDestroy does not run the exit a second time.
	 */
	private boolean hasExitRoom = false;

	/** The current chatting connetion status, would be one of the CHAT_CONN_. **/
	private ChatConnState mChatConnState = ChatConnState.CHAT_CONN_UNKOWN;

	/** Temp uid for host check. **/
	private String mThirdCoopUid = "";
	/**
	 * The room number picked from the recommended hosts when the host is offline. Whenever mIsLive
	 * is not 1, reqEnterChatroom uses it instead of the EMCEE_ID extra.
	 */
	private int m1in3RoomId = 0;

	/** 默认为-1，1代表智秒聊跳转，用于判断进入房间返回的结果 **/
	private int mNeedJump = -1;
	/**
	 * The time of the last back press that showed the exit toast. A second press within 2000 ms
	 * exits the room.
	 */
	private long exitTimeStampt = 0;

	/** Handler for gift plays. **/
	private Handler mGiftHandler = new Handler() {

		// Runs on the main thread. On MSG_GIFT_PLAY_OVER it reads the head of the shared gift
		// queue, without removing it, and starts it on a new thread named giftThread. An empty
		// queue makes firstElement throw NoSuchElementException, which is caught and ends the
		// chain with nothing started.
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				Log.d("handler", "receive msg : " + msg.what);
				switch (msg.what) {
				case MSG_GIFT_PLAY_OVER:
					try {
						mCurLuxuryGiftRunnable = mGiftPlayStack.firstElement();
					} catch (NoSuchElementException e) {
						mCurLuxuryGiftRunnable = null;
					}

					if (mCurLuxuryGiftRunnable != null) {
						Log.d("gift",
								"==> Playing pending gift runnable: "
										+ ((GiftThread) mCurLuxuryGiftRunnable)
												.getIndex());
						// onGiftPlayOver posts this message again, so each finished gift can lead
						// straight to the next one in the queue.
						new Thread(mCurLuxuryGiftRunnable, "giftThread").start();
					} else {
						Log.e("gift", "==> no more gift to play...");
					}
					break;
				default:
					Log.e("handler", "==> Not Supported msg !!!");
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/** Handler for enter room task. **/
	public Handler mEnterRoomHandler = new Handler() {
		// Handles the enter-room reply that CommonData.enterChatroom delivers. what 0 is a network
		// failure and what 1 carries the reply text. Once the activity is finishing, every message
		// is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (!mActivity.isFinishing()) {
				switch (msg.what) {
				case 0:
					showToast(R.string.imi_toast_common_net_error);
					break;
				case 1:
					String result = (String) msg.obj;
					Log.d("RoomLayoutInitActivity", String.format("EnterRoom resp: %s", result));
					// A bare "1", "2" or "3" means the request failed. The reply is not parsed,
					// and initChatUser is skipped.
					if (result.equals("1") || result.equals("2")
							|| result.equals("3")) {
						Toast.makeText(mActivity,
								mActivity.getString(R.string.imi_toast_common_net_error),
								Toast.LENGTH_LONG).show();
					} else {
						// JSON that cannot be parsed breaks out of the switch, which also skips
						// initChatUser.
						JSONObject jsonRes;
						try {
							jsonRes = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}

						// A missing code leaves retCode at 0. That falls to the generic branch,
						// which shows the server's message.
						int retCode = 0;
						try {
							retCode = jsonRes.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (retCode == 200) {
							// PROCESS OK

							try {
								// Fields are read in order, and the first missing key throws. The
								// catch then skips every later field, but the chat worker, eggs
								// and sign-in steps after the try still run.
								JSONObject jsonData = jsonRes
										.getJSONObject("data");
								mIsLive = jsonData.getInt("isLive");
								mUserData = jsonData.getString("userMsg");
								JSONObject jsonUserData = new JSONObject(
										mUserData);

								mUid = jsonData.getInt("uid");

								mRoomData.mUid = mUid;// M:Also to the room
														// data.
								Log.e("RoomLayoutInitActivity", "==> mIsLive:" + mIsLive + "| mUid:"
										+ mUid);
								// The host is offline and the caller asked for a jump
								// (NEED_JUMPTO_LIVE is 1). Recommended hosts are requested with
								// protocol 2120 and the switch is left, so none of the room setup
								// below runs for this room. The 2120 reply leads to
								// updateAtteionPop, which picks another room and enters it.
								if (mIsLive != 1 && mNeedJump == 1) {
									mHttpUtil.post(ProtocolUtils.get1In3HostJson(mUid), 2120,
											0, null);
									break;
								}
								mVerifyCode = jsonData.getString("verifyCode");
								mUserMsg = jsonUserData.getString("msg");
								if (jsonUserData.has("userBadgeIds")) {
									mBadgeIds = jsonUserData
											.getString("userBadgeIds");
								}
								mHostNick = jsonData.getString("zNickName");
								mHostId = jsonData.getInt("hostId");
								mHostLevel = jsonData.getInt("zLevel");
								mRoomId = jsonData.getString("roomId");
								mFmsUrl = jsonData.getString("fmsUrl");
								mMessageFmsUrl = jsonData
										.getString("messageFmsUrl");
								// Any non-zero isFollow counts as already following the host.
								isAttention = jsonData.getInt("isFollow") != 0;
								mNickName = jsonData.getString("nickName");
								mUserSecretKey = jsonData
										.getString("userSecretKey");
								// These stored rich and VIP levels gate whispering: a rich level
								// below 8 together with a VIP level below 2 blocks it.
								CommonData.setUserInfoRichLevel(mActivity,
										jsonData.getInt("richLevel"));
								CommonData.setUserInfoVipLevel(mActivity,
										jsonData.getInt("vip"));
								mRoomData.mHostNick = mHostNick;
								mRoomData.mHostId = mHostId;
								mRoomData.mRoomCurrentLevel = mHostLevel;
								mRoomData.mUserSecretKey = mUserSecretKey;
								Log.i("RoomLayoutInitActivity", "mUserSecretKey received");

								// GiftStarUtil's initial start.
								GiftStarUtil.initGiftStarStatus(mActivity,
										jsonData.getString("giftIconProgress"),
										jsonData.getJSONArray("giftStar"),
										mRoomData.mRoomCurrentHostId);
								// This comes after mRoomId and mUid are set because the guard-list
								// request, protocol 2110, is built from them. Its reply fills
								// mGuardUserList and builds the guard panel.
								reqGuardList();

								// Initial rooms' other datas.
								Bundle bundle = new Bundle();
								// The bundle passed to RoomData.init holds the balance, the
								// private notice, the room id, the host id and the host nickname.
								bundle.putLong("amount",
										jsonData.getLong("amount"));
								bundle.putString("privNotice",
										jsonData.getString("privNotice"));
								bundle.putString("roomId",
										jsonData.getString("roomId"));
								bundle.putInt("hostId", mHostId);
								bundle.putString("hostNick", mHostNick);

								mRoomData.init(mActivity, bundle,
										RoomLayoutInitActivity.this);

								// Reads mRoomData.mHostNick, mRoomCurrentLevel and isAttention,
								// all of which are set just above.
								initLiveInfo();
								// 送爱车ICON链接.
								CommonData.carPngFilePath = jsonData
										.getString("carPngFilePath");
								CommonData.carSwfFilePath = jsonData
										.getString("carSwfFilePath");
								// An empty or missing car path falls back to a fixed default
								// location.
								if (CommonData.carPngFilePath == null
										|| CommonData.carPngFilePath.equals("")) {
									CommonData.carPngFilePath = "http://static.app-host.example/ivp/images/car_show_mobile/png/";
								}
								if (CommonData.carSwfFilePath == null
										|| CommonData.carSwfFilePath.equals("")) {
									CommonData.carSwfFilePath = "http://static.app-host.example/ivp/images/gift_show_mobile/swf/";
								}

								// Redraws the private chat header. It adds the follow promotion
								// only when isAttention is false, so it has to run after isFollow
								// has been read.
								onUpdateMsg();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// A handle held from an earlier login is flagged for release before a
							// new worker is started.
							if (loginInChatroom) {
								dochatFmsRel();
							}

							// Starts the chat worker only when none is registered. dochatFmsRel
							// clears the field, so after a release a new worker can start here.
							if (mchatfmsThread == null) {
								mchatfmsThread = new Thread(
										new chatfmsRunnable(), "chatfms_Thread");
								mchatfmsThread.start();
							}

							// Inflates and attaches an egg view on every successful reply.
							initEggs();
							
							//请求签到信息
							Log.e("RoomLayoutInitActivity", "==> RoomSignIn: "+mRoomData.mUid +"| hasSignInToday: "+hasSignInToday());
							// Sign-in data is requested only for a logged-in user (uid above 0)
							// who has no sign-in date for today stored locally by saveSignInDate.
							if(mRoomData.mUid > 0 && !hasSignInToday()){
								requestRoomSignInInfo();
							}
						} else if (retCode == 401) {
							showToast(getString(R.string.imi_toast_common_session_error));
						} else if (retCode == 501 || retCode == 701) {
							showToast(getString(R.string.imi_toast_common_server_error));
						} else {
							// Any other code is logged, and the server's message text is shown as
							// a toast.
							Log.e("RoomLayoutInitActivity", String.format(
									"==> doEnterRoom ret = %d", retCode));
							try {
								Toast.makeText(mActivity,
										jsonRes.getString("message"),
										Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Runs for every reply that parsed, whatever its code, so the chat-target
						// list exists even when entering failed.
						initChatUser();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Created on the main thread. JavaScript bridge calls arrive on another thread and are posted
	 * through this handler to the UI thread.
	 */
	private Handler webViewHandler = new Handler();
	/**
	 * The height in dp of the title info bar. Its in and out animations slide by this distance.
	 */
	private int mTitleInfoHeight = 40;

	/** Attention msg handler. **/
	private Handler attentionHandler = new Handler() {
		// Handles the reply of the follow or unfollow request. On code 200 the flag is flipped,
		// because requestAttention chose follow or unfollow from the old value. The title bar, a
		// toast, the private chat header and an app-wide broadcast are then updated to match.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CODE_NET_ERROR:
				showToast(getString(R.string.imi_toast_common_net_error));
				break;
			case MESSAGE_CODE_ATTENTION:
				String result = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", String.format("==> SetAttention OK: %s", result));

				JSONObject jsonRes;
				int retCode;
				try {
					jsonRes = new JSONObject(result);
					retCode = jsonRes.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				if (retCode == 200) {
					isAttention = !isAttention;
					int nAttention = isAttention ? 1 : 0;
					updateHostInfoStatus(isAttention);

					showToast(nAttention == 1 ? R.string.imi_string_attention_on_toast
							: R.string.imi_string_attention_off_toast);

					onUpdatePriMsg();

					// EMCEE_ID is the room id up to the first "-", parsed as an int: "123-4" gives
					// 123. A prefix that is not numeric throws NumberFormatException out of the
					// handler.
					Intent intent = new Intent(
							"LL520.BROADCAST.LIVE_HOST_ATTENTION");
					Bundle bundle = new Bundle();
					bundle.putString("USER_ID", mThirdCoopUid);
					bundle.putInt("IMI_USER_ID", CommonData
							.getUserInfo(mActivity).uid);
					bundle.putInt("EMCEE_ID",
							Integer.valueOf(mRoomData.mRoomId.split("-")[0]));
					bundle.putInt("ATTENTION_TYPE", nAttention);
					intent.putExtras(bundle);
					sendBroadcast(intent);

				} else {
					// A non-200 reply only logs the code and message. The follow flag is left
					// unchanged.
					String info = "";
					try {
						info = jsonRes.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("RoomLayoutInitActivity", String.format("==> SetAttention: %d | %s",
							retCode, info));

				}
				break;
			}
		}
	};
	/**
	 * The hour:minute stamp that qv_sendMsg puts in each outgoing chat message.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	public boolean isGiftNumDlgShow = false;

	/** Chat fms handle for chat connecting. **/
	private int chatfms_handle = 0;
	/**
	 * dochatFmsRel sets this to make the chat worker leave its loops and release its handle; the
	 * worker clears it after a successful init. Sends and stream requests are skipped while it is
	 * true.
	 */
	private boolean bchatfmsReleasing = false;
	/**
	 * A successful chat connection turns this on. Until then, joins do not change the audience
	 * count.
	 */
	private boolean isSetAud = false;

	/**called to notify user of a stream loading event.*/
	private Handler mRtmpHandler = new Handler() {
		// Handles both chat-connection results, posted by onFmsConnResult, and player
		// notifications, because addVideoSurface passes this handler to the player.
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				Log.d("RoomLayoutInitActivity", "mRtmpHandler receive msg : " + msg.what);
				switch (msg.what) {
				case MSG_CHATFMS_CONNINFO:
					// A positive arg1 means the connection succeeded.
					if (msg.arg1 > 0) {
						// If the activity is already finishing, the new connection is released
						// rather than used.
						if (isFinishing()) {
							dochatFmsRel();
							break;
						}

						// A success is accepted only while the state is CONNECTING. A success in
						// any other state is logged and ignored.
						if (mChatConnState == ChatConnState.CHAT_CONN_CONNECTING) {
							mChatConnState = ChatConnState.CHAT_CONN_SUCCESS;
							Log.i("chatfms", "==> ChatConnState.CHAT_CONN_SUCCESS");
						} else {
							Log.e("chatfms", "==> recv conn success with error stat !!!");
							break;
						}

						if (!loginInChatroom) {
							// After 200 ms, if the activity is still running, asks the chat server
							// for the stream info, which answers through onGetStreamInfo, and
							// shows the private notice.
							mRtmpHandler.postDelayed(new Runnable() {
								public void run() {
									// Check user's activity position.
									if (!mActivity.isFinishing()) {
										dochatFmsGet();
										doshowPriNotice();
									}
								}
							}, 200);
						}
					} else {
						// On failure the handle is released and up to three new workers are tried.
						// Counts 0, 1 and 2 each start one; the fourth failure resets the count to
						// 0 and sets TIMEOUT without retrying.
						Log.e("chatfms", "==> ChatConnState.CHAT_CONN_FAILED");
						dochatFmsRel();
						if (mchatFmsReconCount < 3) {
							mchatFmsReconCount++;
							// dochatFmsRel has just nulled mchatfmsThread, so this starts a new
							// worker unless loginInChatroom is set.
							if (!loginInChatroom && mchatfmsThread == null) {
								mchatfmsThread = new Thread(
										new chatfmsRunnable(), "chatfms_Thread");
								mchatfmsThread.start();
							}
						} else {
							mchatFmsReconCount = 0;
							mChatConnState = ChatConnState.CHAT_CONN_TIMEOUT;
						}
					}
					break;
				case MSG_OPEN_OK:
					Log.d("RoomLayoutInitActivity", "handleMessage MSG_OPEN_OK");
					break;
				case MSG_LOAD_FINISHED:
					break;
				case MSG_LOAD_UNFINISHED:
					break;
				case MSG_OPEN_ERROR:
					break;
				case MSG_SEEK_UPDATE:
					Log.d("RoomLayoutInitActivity", "handleMessage MSG_SEEK_UPDATE");
					break;
				// The player notice that is logged as IVP_IMAGE_SHOW_NOTIFY is handled as the
				// first shown frame. The buffering tip and the placeholder background are removed
				// 500 ms later.
				case 32775:
					Log.d("RoomLayoutInitActivity", "==> [Notify]: IVP_IMAGE_SHOW_NOTIFY");

					mRtmpHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVideoBufferTip.setVisibility(View.INVISIBLE);
							mSDLSurface.setBackgroundDrawable(null);
						}
					}, 500);
					// The newcomer guide is for users who came in with a USER_ID extra and are
					// flagged isNewer. The chat guide shows only while the stored newGuide value
					// is 0, and storing 2 keeps it from showing again.
					if (!TextUtils.isEmpty(mThirdCoopUid)) {
						if (CommonData.getUserInfo(mActivity).isNewer == 1) {
							Log.i("RoomLayoutInitActivity", "==> 显示新手引导");
							if (Preferences.getInt("newGuide",
									mActivity) == 0) {
								Log.i("RoomLayoutInitActivity", "==> show guide CHAT pop!!!");
								mGuideChatPop.showAtLocation(mGuideChatPop.getContentView(), Gravity.CENTER, 0, 0);
								mInitText = SystemUtils.getInitText(mActivity);
								mEtToolbarInput.setText(mInitText);
								Preferences.putInt("newGuide",
										2, mActivity);
							}
						}
					}

					// The entry animation plays on the first frame only; bMediaConn stays true
					// afterwards, so later frame notices skip it. runOnUiThread runs the block at
					// once here, because this handler runs on the main thread.
					if (!bMediaConn) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("RoomLayoutInitActivity",
										"==> EnterAnimation IVP_IMAGE_SHOW_NOTIFY");
								mEnterAnimation = new EnterAnimation(mActivity,
										layoutContainer, mRoomData);
								mEnterAnimation.handleMsg(mUserMsg, mBadgeIds,
										mNickName, mUid);
							}
						});
					}
					bMediaConn = true;
					break;
				default:
					Log.e("RoomLayoutInitActivity", "==> not supported type what="
							+ Integer.toString(msg.what));
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The number of emotion icons per page of the emotion flipper. gv_initToolBar derives the page
	 * count from it.
	 */
	private int qv_pageEmoNum = 12;
	/**
	 * True while the soft keyboard is being shown for the chat input. A touch on the gift layer
	 * hides the keyboard first when this is set.
	 */
	private boolean mbShowInput = false;
	/**
	 * True while the emotion panel is open. Tab changes, back presses and the gift button all
	 * close the panel and clear it.
	 */
	private boolean mIsEmoShow = false;
	/**
	 * Message codes 0 and 3 poll every 100 ms until the public chat web view is taller than a
	 * tenth of the screen height, then hide (0) or show (3) the emotion panel. Code 1 opens the
	 * input and sends 2 after 100 ms; code 2 forces the soft keyboard up. On a 1920-pixel-high
	 * screen the threshold is 192 pixels.
	 */
	private Handler qv_sendMsgHdl = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A list at or below the threshold, such as a height of 0 before layout, re-posts
				// the same message 100 ms later. Nothing stops the polling except the height
				// rising above the threshold.
				int LISTHGT = pubMsgList.getHeight();
				if (LISTHGT > CommonData.mCurHeightPixels / 10) {
					// hide the tool_bar_flip_view
					mLlToolbarEmoflipView.setVisibility(View.GONE);

				} else {
					qv_sendMsgHdl.sendEmptyMessageDelayed(0, 100);
				}
				break;
			case 1:
				qv_showInput();
				qv_sendMsgHdl.sendEmptyMessageDelayed(2, 100);
				break;
			case 2:
				mbShowInput = true;
				qv_imm.showSoftInput(mLlToolbarInput,
						InputMethodManager.SHOW_FORCED);
				break;
			case 3:
				int publisthgt = pubMsgList.getHeight();
				if (publisthgt > CommonData.mCurHeightPixels / 10) {// 为0时还会重复handler
					// show the tool_bar_flip_view
					mLlToolbarEmoflipView.setVisibility(View.VISIBLE);
					qv_input_emo_viewflow.setSelection(0);
				} else {
					qv_sendMsgHdl.sendEmptyMessageDelayed(3, 100);
				}
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Toolbar clicks are told apart by the view's tag string, not by its id. A view with no tag
	 * throws on toString.
	 */
	private View.OnClickListener qv_Toolbar_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			Log.d("RoomLayoutInitActivity", "qv_Toolbar_listener tag>>" + tag);
			// The whisper toggle. It is blocked below rich level 8 unless the VIP level is at
			// least 2. With everyone as the target it is forced off; otherwise the hook icon and
			// mIsWhisp flip together.
			if (tag.equals("ll_private_word_group")) {
				if (CommonData.getUserInfo(mActivity).richLevel < 8
						&& CommonData.getUserInfo(mActivity).vipLevel < 2) {
					showToast(R.string.imi_const_tip_whisper_limited);
				} else if (chatUserNames != null
						&& getString(R.string.imi_const_allpeople).equals(chatUserNames.get(mChatUserIndex))) {
					qv_iv_toolbar_hook.setVisibility(View.GONE);
					mRoomData.mIsWhisp = false;
				} else {
					if (qv_iv_toolbar_hook.getVisibility() == View.VISIBLE) {
						qv_iv_toolbar_hook
								.setVisibility(View.GONE);
						mRoomData.mIsWhisp = false;
					} else {
						qv_iv_toolbar_hook
								.setVisibility(View.VISIBLE);
						mRoomData.mIsWhisp = true;
					}
				}
			} else if (tag.equals("editText_input")) {
				// hide the emo view
				if (mIsEmoShow) {
					hideInputEmotion();
				}					
				qv_showInput();
			} else if (tag.equals("imgbtn_smile")) {
				// Toggles the emotion panel. Opening it moves focus to the input, hides the soft
				// keyboard and clears mbShowInput.
				mIsEmoShow = !mIsEmoShow ? true : false;
				if (mIsEmoShow) {
					mbShowInput = false;
					mEtToolbarInput.requestFocus();
					qv_imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mLlToolbarEmoflipView.setVisibility(View.VISIBLE);
				} else {
					mLlToolbarEmoflipView.setVisibility(View.GONE);
				}
			} else if (tag.equals("input_chat_send_button")) {
				// The send path. A guest (negative uid) gets the login prompt. Nothing happens
				// until initChatUser has built the target list, which always holds at least two
				// entries.
				if (mRoomData.mUid < 0) {
					showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
				} else if (chatUserIds != null && chatUserIds.size() > 1) {
					String cMsg = mEtToolbarInput.getText().toString();
					cMsg = cMsg.trim();
					if ("".equals(cMsg)) {
						showToast(getString(R.string.imi_const_tip_talk_msg_notempty));
					} else {
						qv_imm.hideSoftInputFromWindow(
								mEtToolbarInput.getWindowToken(), 0);
						mbShowInput = false;
						// A negative target id is the "more" entry, which is not a user, so the
						// send is refused with a toast.
						int ti = chatUserIds.get(mChatUserIndex);
						if (ti < 0) {
							showToast(getString(R.string.imi_const_tip_taklfist));
						} else {
							String tn = chatUserFullNames.get(mChatUserIndex);
							// A message over RoomData's length limit is refused. Otherwise the
							// input is cleared, the text is filtered for keywords, and it is sent
							// to the selected target.
							if (mRoomData.qv_isNotAllow(cMsg)) {
								showToast(getString(R.string.imi_const_tip_toomany_letters));
							} else {
								mEtToolbarInput.setText("");
								qv_sendMsg(mRoomData.qv_filterKeyWord(cMsg), ti,
										tn, mUid,
										CommonData.getUserInfo(mActivity).nickName);
								// Hides the emotion panel again once the list has grown back after
								// the keyboard closes.
								qv_sendMsgHdl.sendEmptyMessageDelayed(0, 100);
								// hide the emo view
								hideInputEmotion();
							}
						}
					}
				}
			} else if (tag.equals("tv_toolbar_gift")
					|| tag.equals("iv_toolbar_gift")
					|| tag.equals("rl_toolbar_gift")) {
				// Opening the gift panel first closes the emotion panel and the keyboard. Before
				// the gift data arrives, mGiftPanel is null and only a loading toast shows.
				if (mIsEmoShow) {
					mIsEmoShow = false;
					mLlToolbarEmoflipView.setVisibility(View.GONE);
				}
				qv_imm.hideSoftInputFromWindow(mEtToolbarInput.getWindowToken(),
						0);
				mbShowInput = false;

				if (mGiftPanel != null) {
					rl_toolbar_gift.invalidate();
					mGiftPanel.show();
				} else {
					showToast(getString(R.string.toast_gift_loading_tip));
				}
			} else if (tag.equals("rl_talk_user") || tag.equals("tv_chatuser")) {
				// The target drop-down exists only after initChatUser has run.
				if (popMenuChatUser != null) {
					popMenuChatUser.showAsDropDown(qv_rl_talk_user);
				}
			}

		}
	};

	/** Flag: is gift panel currently showing. **/
	private boolean qv_isGiftShow = false;
	/** mark if gift view is showing. **/
	private boolean is_giftViewShow = false;

	/*------ Egg view listener, response to onCharge and onClose events. ------*/
	private EggView.EggViewListener mEggViewListener = new EggView.EggViewListener() {

		// Charging needs a logged-in user; a guest gets the login prompt.
		@Override
		public void onCharge() {
			if (mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				doPay(mRoomData.mRoomId);
			}
		}

		// Refreshes the bean balance and the egg count and stores the result for the award popup.
		// For any non-zero result type it queues an AlertPopThread and asks popHandler to start
		// the queue.
		@Override
		public void onLotteryResult(int resultTypeParam, int lotteryDataParam) {
			// Fetch the latest gift bean count.
			updateGiftGoldBean();

			// Fetch the latest egg number.
			mEggsNumText.setText(String.valueOf(CommonData.mEggNum));

			resultType = resultTypeParam;
			lotteryData = lotteryDataParam;
			Log.e("eggLottery", "****json return result***\nresultType=" + resultType
					+ " lotteryData=" + lotteryData);

			// count records how many popups have been queued, so it stays equal to the size of
			// threads.
			if (resultTypeParam != 0) {
				count++;
				threads.add(new AlertPopThread(popHandler));
				Message msg = new Message();
				msg.what = AlertPopThread.ALERT_POP_BEGIN;
				popHandler.sendMessage(msg);
			}

		}

		@Override
		public void onClose() {
			hideWebview();
		}
	};
	// 奖励广播
	private final String BROADCAST_ACTION = "com.welvidor.natives.zcommon.chatroom.SendBroadAlertPop";
	/**
	 * The award popup queue. Entries are only ever appended; threadFinishedCount is the index of
	 * the next one to run, and count is the number appended.
	 */
	List<AlertPopThread> threads = new ArrayList<AlertPopThread>();
	private int threadFinishedCount = 0;
	private int count = 0;
	Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AlertPopThread.ALERT_POP_BEGIN:
				// Starts the popup thread at threadFinishedCount only when it exists, has not
				// started, and the list is no longer than count. Otherwise nothing happens until
				// the next ALERT_POP_BEGIN.
				if (threads.size() > count
						|| threads.size() <= threadFinishedCount
						|| threads.get(threadFinishedCount).isStarted) {
				} else {
					new Thread(threads.get(threadFinishedCount)).start();
				}
				break;
			// A finished popup moves the index on, stops the award scale animation, dismisses its
			// window and sends BEGIN for the next entry. With two results queued, A starts first;
			// its FINISHED moves the index to 1 and the BEGIN starts B. A BEGIN that arrives while
			// A is running finds A already started and does nothing.
			case AlertPopThread.ALERT_POP_FINISHED:
					if (threads.size() < threadFinishedCount) 
					{
						break;
					}
					threadFinishedCount++;
					mAwardPopup.scaleAnimation.cancel();
					mAwardPopup.eggsPop.dismiss();
					Message msg1 = new Message();
					msg1.what = AlertPopThread.ALERT_POP_BEGIN;
					sendMessage(msg1);
				break;
			}
		}
	};

	// 砸蛋功能
	int sendNum = 0;
	List countList = new LinkedList();
	/**
	 * Message codes of mEggHandler. The handler is also handed to
	 * EggViewControl.RequestEggFromServer.
	 */
	private final int MSG_ADD_EGGS_PROCESS = 0;
	private final int MSG_UPDATE_EGGS_INFO = 1;
	private final int MSG_EGGS_NET_ERROR = 2;
	private final int MSG_ADD_EGGS_RESULT = 3;

	/** Handler for the egg bar. **/
	private Handler mEggHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// One hammer-progress step. After a tenth of mCurrentGainEggTime the step advances;
			// steps 1 to 9 set their image and schedule the next step, and step 10 sets the full
			// image, marks the step as -2 and asks the server for the hammer with request type 1.
			// With a 60-second gain time, each step waits 6000 ms.
			case MSG_ADD_EGGS_PROCESS:
				mEggHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Check user's activity position.
						if (!isFinishing()) {
							// Skipped once the activity is finishing, which ends the chain.
							mCurrentGainEggStep++;

							if (mCurrentGainEggStep == 1) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_1);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 1");
							} else if (mCurrentGainEggStep == 2) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_2);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 2");
							} else if (mCurrentGainEggStep == 3) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_3);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 3");
							} else if (mCurrentGainEggStep == 4) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_4);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 4");
							} else if (mCurrentGainEggStep == 5) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_5);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 5");
							} else if (mCurrentGainEggStep == 6) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_6);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 6");
							} else if (mCurrentGainEggStep == 7) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_7);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 7");
							} else if (mCurrentGainEggStep == 8) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_8);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 8");
							} else if (mCurrentGainEggStep == 9) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_9);
								mEggHandler
										.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 9");
							} else if (mCurrentGainEggStep == 10) {
								mEggsProcess
										.setBackgroundResource(R.drawable.ivp_common_egg_hamer_10);
								// -2 marks that a hammer has just been requested.
								// MSG_UPDATE_EGGS_INFO uses it to tell the user when the free
								// hammers have run out.
								mCurrentGainEggStep = -2;
								mEggController.RequestEggFromServer(mActivity,
										1, mEggHandler);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 10");
							}
						}
					}
				}, mCurrentGainEggTime * 1000 / 10);
				break;
			// Decides whether to keep filling hammers after the egg data has been updated.
			case MSG_UPDATE_EGGS_INFO:
				Log.d("RoomLayoutInitActivity", "mLeftGainEggNum =" + CommonData.mLeftGainEggNum
						+ " ,mCurrentGainEggStep =" + mCurrentGainEggStep);
				// No hammers are left to earn, so the bar is hidden and the full image is shown.
				if (CommonData.mLeftGainEggNum <= 0) {
					mEggsBar.setVisibility(View.GONE);
					mEggsProcess
							.setBackgroundResource(R.drawable.ivp_common_egg_hamer_10);
					if (mCurrentGainEggStep == -2) {
						// 砸蛋被打断，提示用户
						showToast(getString(R.string.imi_egg_free_hamer_collar_end));
					}
					// 所有的锤子都用完，隐藏砸蛋条
				} else {
					// 还有锤子，显示砸蛋条
					if (mCurrentGainEggStep < 0) {
						// Hammers remain and no cycle is running (the step is negative). The bar
						// is shown and the cycle restarts from step 0 with the gain time for the
						// next hammer; a gain time of 0 or less leaves the bar at step 0 without
						// starting.
						mEggsBar.setVisibility(View.VISIBLE);
						mCurrentGainEggStep = 0;
						mEggsProcess
								.setBackgroundResource(R.drawable.ivp_common_egg_hamer_0);
						mCurrentGainEggTime = CommonData.getCurrentGainEggTime(); // 砸完一个锤子，获得砸下一个锤子需要的时间
						if (mCurrentGainEggTime > 0) {
							mEggHandler.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
							Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 0");
						}
					}
				}
				break;
			// Handles the reply of an egg request. Result 0 means no hammers are left to earn; any
			// other result stores the total count and the hammers still earnable. Either way the
			// egg view and its label are refreshed, and MSG_UPDATE_EGGS_INFO follows after a
			// second. A non-200 code changes nothing.
			case MSG_ADD_EGGS_RESULT:

				String data = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", "==> ADD_EGGS return: data = " + data);
				// The failure strings "1", "2" and "3" are only logged.
				if (data.equals("1") || data.equals("2") || data.equals("3")) {

					Log.d("RoomLayoutInitActivity", "[notifyUserActivity] error! = " + data);
				} else {

					try {
						JSONObject json = new JSONObject(data);
						String code = json.getString("code");

						if (code.equals("200")) {

							JSONObject obj = json.getJSONObject("data");

							int result = obj.getInt("result");
							if (result == 0) {
								// 砸蛋结束
								CommonData.mLeftGainEggNum = 0;
							} else {
								CommonData.mEggNum = obj.getInt("totalTimes");
								CommonData.mLeftGainEggNum = obj
										.getInt("reqTimesLeft");
							}
							mEggController.mEggView.UpdateHamerNum();
							mEggsNumText.setText(""
									+ String.valueOf(CommonData.mEggNum));
							// 延时1秒执行
							mEggHandler.sendEmptyMessageDelayed(
									MSG_UPDATE_EGGS_INFO, 1000);
						}

					} catch (JSONException e) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}

				}

				break;
			// Network errors from the egg requests are ignored.
			case MSG_EGGS_NET_ERROR:

				break;

			default:
				break;
			}
		}
	};
	// 砸蛋功能（结束）

	private Handler mFlyHandler = new Handler() {

		// Handles the reply of the fly-screen message, protocol 1098. what 0 is a network failure.
		// On code 200 the returned balance replaces mRoomData.mAmount, and code 10431 opens the
		// balance prompt for the current room.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(getString(R.string.imi_toast_common_net_error));
				break;

			case 1:
				String data = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", "return: data = " + data);
				if (data.equals("1") || data.equals("2") || data.equals("3")) {

					Log.d("RoomLayoutInitActivity", "[notifyUserActivity] error! = " + data);
				} else {

					try {
						JSONObject json = new JSONObject(data);
						String retCode = json.getString("code");
						if (retCode.equals("200")) {
							JSONObject jsonData = json.getJSONObject("data");
							mRoomData.mAmount = jsonData.getLong("amount");
							updateGiftGoldBean();
						} else if (retCode.equals("10431")) {
							showBalancePromtDlg(mRoomData.mRoomId);
						}
					} catch (JSONException e) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}

				}
				break;
			}

		}

	};
	/** record mLightingView startx. **/
	private int startX = 0;
	/** mark if starbar extand or shrink. **/
	private boolean bStarBarIsExtend = false;
	/**
	 * The width in pixels already used by star views. It is reset to 0 when the star bar is
	 * opened, and setViewParams adds to it for each view it places.
	 */
	private int starBarWidth = 0;
	/**
	 * Runs mAudienceRunnable. onFmsConnResult schedules the first run 30 seconds after a
	 * successful connection.
	 */
	private Handler mAudienceHandler = new Handler();
	private Runnable mAudienceRunnable = new Runnable() {
		@Override
		public void run() {
			// Fetches only while the audience tab is selected and the activity is in the
			// foreground, but always re-posts itself, so the 30-second cycle keeps running in the
			// background.
			if (mTabAudList.isSelected() && bIsForeground) {
				mAudiencePanel.initAudience();
				mAudiencePanel.reqData(0, CLEAR_AUDIENCE_LIST_YES);
			}
			// Re-post current runnable after 30 seconds.
			mAudienceHandler.postDelayed(this, TIME_REPEAT_AUDIENCE);
		}
	};

	/** Guard room user list. **/
	private ArrayList<GuardUserInfo> mGuardUserList = new ArrayList<GuardUserInfo>();
	/**
	 * Shows guide pops, or fills the attention pop from a host list. Messages that arrive after
	 * the activity has started finishing are dropped.
	 */
	private Handler mGuideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				Log.i("handler", "receive Guide msg : " + msg.what);
				switch (msg.what) {
				case SHOW_PULLDOWN_POP:
					mGuidePulldownPop.showAtLocation(
							mGuidePulldownPop.getContentView(), Gravity.CENTER,
							0, 0);
					break;
				case SHOW_ATTENTION_POP:
					mGuideAttentionPop.showAtLocation(
							mGuideAttentionPop.getContentView(),
							Gravity.CENTER, 0, 0);
					break;
				// msg.obj is the ArrayList<HostInfo> that onPostResult built from the 2120 reply.
				case UPDATE_ATTENTION_POP:
					ArrayList<HostInfo> hostList = (ArrayList<HostInfo>) msg.obj;
					updateAtteionPop(hostList);
					break;
				}
			}
		}

	};
	/**
	 * Passes the god-wealth seconds from the 2124 reply on to the gift panel.
	 */
	private Handler mGodWealthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int seconds = (Integer) msg.obj;
			mGiftPanel.reFreshGodWealth(seconds);
		}
	};
	/**
	 * Handles sign-in replies. what 0 is an empty reply, what 1 is the sign-in info (protocol
	 * 2122), and what 2 is the reward claim (protocol 2123).
	 */
	private Handler mSignInHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				showToast(getString(R.string.imi_toast_common_net_error));
				break;
			case 1:
				String data = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", "return: data = " + data);
				if (data.equals("1") || data.equals("2") || data.equals("3")) {

					Log.d("RoomLayoutInitActivity", "[notifyUserActivity] error! = " + data);
				} else {

					try {
						JSONObject json = new JSONObject(data);
						String retCode = json.getString("code");
						if (retCode.equals("200")) {
							JSONObject jsonData = json.getJSONObject("data");
							// signDays is treated as 1-based: the reward for day n is read from
							// goldCfg at index n-1. A rewardStatus of 0 means today's reward has
							// not been claimed, which opens the dialog.
							mSignInDays = jsonData.getInt("signDays");
							mSignInstatus = jsonData.getInt("rewardStatus");
							mSignInRewardFfg = jsonData
									.getJSONArray("goldCfg");

							if (mSignInstatus == 0) {
								showSignInDialog();
							}
						}
					} catch (JSONException e) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}

				}
				break;
			case 2:
				String sData = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", "return: data = " + sData);
				if (sData.equals("1") || sData.equals("2") || sData.equals("3")) {

					Log.d("RoomLayoutInitActivity", "[notifyUserActivity] error! = " + sData);
				} else {

					try {
						JSONObject json = new JSONObject(sData);
						String retCode = json.getString("code");
						if (retCode.equals("200")) {
							
							// The claim succeeded, so today is stored locally. hasSignInToday then
							// stops the next room entry today from requesting sign-in info again.
							saveSignInDate();
							
							//领取签到奖励成功
							CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RoomLayoutInitActivity.this);
							builder.setTitle(R.string.imi_const_tip_tip);
							// Shows the reward for the current day; with signDays 2 the message
							// uses goldCfg[1]. opt returns null for an index outside the array.
							builder.setMessage(getString(R.string.imi_room_signin_success, mSignInRewardFfg.opt(mSignInDays-1)));
							builder.setPositiveButton(R.string.imi_common_button_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
							
						}
					} catch (JSONException e) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}

				}
				break;
			}

		}
	};
	/**
	 * The festival activities from the 2165 reply. The More page shows up to the first two.
	 */
	private List<ActivitiesInfo> mActivitiesInfosList = new ArrayList<ActivitiesInfo>();

	/**
	 * Builds the room in a fixed order. Screen metrics come first because later sizes read them
	 * from CommonData. The video container comes before the gift layers added to it, the audience
	 * view before the pager that holds it, the pager before the seal view that needs it, and
	 * mHttpUtil before any request. It then either logs in with the third-party id or enters as a
	 * guest; the rest continues in mEnterRoomHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 聊天室统一为竖屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* 防止屏幕锁屏 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.ivp_common_chatroom_windows);

		// mActivity must be set before the helpers below, which use it as their context.
		mActivity = this;
		
		FilesUtil.initFilePath(mActivity);

		mRoomData = new RoomData();

		// The native callbacks are wired before anything can connect. doChatroomExit clears them
		// again.
		RtmpWrapper.setStreamInfoListener(this);
		RtmpWrapper.setChatFmsConnListener(this);
		RtmpWrapper.setChatServiceListener(this);

		// The launching intent must carry extras; without them getExtras returns null and the
		// containsKey call throws.
		Bundle bundle = getIntent().getExtras();
		// USER_ID is the third-party id. When it is present, the room is entered through
		// doThirdCoopLogin.
		if(bundle.containsKey("USER_ID"))
		{
			mThirdCoopUid= bundle.getString("USER_ID");
		}

		// A NEED_JUMPTO_LIVE value of 1 redirects an offline host's room to a recommended one.
		if(bundle.containsKey("NEED_JUMPTO_LIVE")){
			mNeedJump = bundle.getInt("NEED_JUMPTO_LIVE");
		}

		initScreenData();

		addVideoSurface();

		initGiftWebview();
		
		initLuxuryGiftView();

		initView();

		initAnim();

		// The audience view must exist before initTabView puts it in the pager's list of pages.
		initAudienceView();

		initTabView();

		gv_initToolBar();

		initListContextMenuPopWindow();

		// The award popup is 100 pixels narrower than the screen and a third of its height, for
		// example 980 by 640 on a 1080 by 1920 screen.
		mAwardPopup = new AwardPopWindow(mActivity, CommonData.mCurWidthPixels - 100, CommonData.mCurHeightPixels / 3);
		
		mHttpUtil = new HttpUtil(mActivity, this);
		
		// The gift list is always requested; the gift store is requested only for a logged-in
		// user.
		reqGiftData();
		reqGiftStore();

		// initSeal needs mViewPager from initTabView, which has already run.
		initSeal();

		initGuideChatPop();
		initGuidePulldownPop();
		initAttentionPop();
		initGuideChargePop();

		if(!TextUtils.isEmpty(mThirdCoopUid)){
			doThirdCoopLogin(mThirdCoopUid);
		} else {
			// A guest entry sets uid -1, resets the stored user info, then enters the room.
			mRoomData.mUid = -1;
			CommonData.resetUserInfo(this);
			reqEnterChatroom(ProtocolUtils.PLATFORM_VER_INFO);
		}
		mChatConnState = ChatConnState.CHAT_CONN_UNKOWN;

		// From here on the gift queue is RoomRecvMsg's vector, which GiftThread reaches through
		// getGiftPlayStack.
		mGiftPlayStack = mRoomRecvMsg.getGiftPlayStack();
		
		Log.i("RoomLayoutInitActivity", "==> onCreate()");

		// Requests the festival activities with protocol 2165; the More page uses them.
		checkFestivalActive();
	}

	/**
	 * Pairs with onResume: the player is paused, and each receiver registered there is
	 * unregistered here.
	 */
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

	/**
	 * Registers a fresh award receiver plus the screen and network receivers on every resume.
	 * onPause removes them, so they live only while the activity is resumed.
	 */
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

		broadcast = new SendBroadAlertPop();  //广播
    	IntentFilter mFilter = new IntentFilter(BROADCAST_ACTION);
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
		// Stops the native side of the luxury-gift renderer every time the activity stops.
		AlphaRenderer.nativeDone();
	}

	@Override
	protected void onDestroy()
	{
		Log.d("RoomLayoutInitActivity", "==> onDestroy()");
		// Runs the exit teardown unless it has already run.
		if (!hasExitRoom)
		{
			doChatroomExit();
		}
		super.onDestroy();
	}

	/**
	 * Routes results by request code. Code 1 or 2 (2 is the mall) may report a first successful
	 * charge, which re-requests egg data with type 2. The login code logs in again, the
	 * host-profile code syncs the follow state, and the third-party pay code refreshes the
	 * balance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1 || requestCode == 2) && data != null ) {
			boolean isFisrtChargedSuccess = data.getBooleanExtra("isFisrtChargedSuccess", false);
			Log.d("RoomLayoutInitActivity", "isFisrtChargedSuccess: " + isFisrtChargedSuccess);
			if (isFisrtChargedSuccess) {
				mEggController.RequestEggFromServer(mActivity,2,mEggHandler);
			}
		} else if (requestCode == Constant.REQUEST_LOGIN_CODE && resultCode == RESULT_OK) {
            // 在直播间登录，页面需要改变登录状态
            if(CommonData.getUserInfo(this).isAuthenticated == 1) {
                // An account with isAuthenticated equal to 1 is not allowed in; the room is exited
                // and a toast explains why.
                doChatroomExit();

                showToast(getString(R.string.imi_hall_not_allowed_to_enter));
                return;
            }

            Bundle bundle = data.getExtras();
            mThirdCoopUid = bundle.getString("USER_ID");
            int nResult = bundle.getInt("IS_SUCCESS");
            // An IS_SUCCESS value of 1 logs in again with the returned USER_ID, which leads to
            // entering the room again.
            if (nResult == 1) {
                doThirdCoopLogin(mThirdCoopUid);
            }

        } else if (requestCode == Constant.REQUEST_HOST_PROFILE && resultCode == RESULT_OK) {
            boolean isAtten = data.getBooleanExtra("isAttention", false);
            if (isAtten != isAttention){
                isAttention = isAtten;
                updateHostInfoStatus(isAttention);
            }
        } else if (requestCode == Constant.REQUEST_SEND_PIC && resultCode == RESULT_OK) {
            showToast(R.string.ivp_send_pic_succ_prompt);
        }else if(requestCode == Constant.REQUEST_THIRD_COOP_PAY_CODE && resultCode == RESULT_OK){
            // These are the component flags for protocol 1075, with positions 1, 2 and 4 set, the
            // same {0,1,1,0,1} that onDialogDismiss sends. onPostResult turns the reply's account
            // amount into the new balance.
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

		// A back press closes one layer per press, in this order: guide pops (swallowed), the
		// attention and charge guides, the egg view, the gift view, the gift panel, the emotion
		// panel, the seal view, the star bar, and the info bar. Only after all of these does the
		// double-press exit apply.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			/*添加引导层的时候先隐藏掉引导层*/
			if (isGuidePopShow())
			{
				// A guide pop swallows back without closing, except the attention pop while its
				// close button is shown.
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
			// The guard panel is hidden without consuming the press, so the checks below still
			// run.
			if (mGuardPanel != null && mGuardPanel.getShow()) {
				mGuardPanel.hide();
			}
			if (bStarBarIsExtend) {
				bStarBarIsExtend = false;
				showStarBarAnim(true);
				return true;
			}
			// The star button slides out on every press that gets this far.
			ib_star.startAnimation(starBtnOutAnim);
			if (isInfoBarShow)
			{
				startOutAnim();
				return true;
			}
			// On a first press, or one more than 2 seconds after the last, a toast is shown and
			// the time is stored. Presses at 0 ms and 1500 ms exit the room; presses at 0 ms and
			// 2500 ms only show the toast again.
			if ((System.currentTimeMillis() - exitTimeStampt) > 2000)
			{
				showToast(getString(R.string.toast_exit_room));
				exitTimeStampt = System.currentTimeMillis();
				return true;
			}
			doChatroomExit();
		}
		// A back press that has reached doChatroomExit is still passed on to the superclass.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The attention pop counts as a blocking guide only while its close button is not shown.
	 */
	private boolean isGuidePopShow()
	{
		return (mGuideChatPop != null && mGuideChatPop.isShowing())
				|| (mGuidePulldownPop != null && mGuidePulldownPop.isShowing())
				|| (mGuideSendGiftgPop != null && mGuideSendGiftgPop.isShowing())
				|| (mGuideAttentionPop != null && mGuideAttentionPop.isShowing() && !mBtnAttentionClose.isShown());
	}

	/**
	 * Fills CommonData's screen height, width and density, which all the later layout maths (video
	 * area, panels, egg view) reads.
	 */
	private void initScreenData()
	{
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		CommonData.mCurHeightPixels = metric.heightPixels; // 屏幕高度（像素）
		CommonData.mCurWidthPixels = metric.widthPixels; // 屏幕宽度（像素）
		CommonData.mCurDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		Log.d("RoomLayoutInitActivity", "h=" + CommonData.mCurHeightPixels + "|density=" + CommonData.mCurDensity);
	}

	
	/**
	 * Creates the player with mRtmpHandler for its notices, adds its surface to the video
	 * container, and creates RoomRecvMsg on that same container.
	 */
	private void addVideoSurface()
	{ 
		mSoftPlayer = new SDLActivity(getApplication(), mRtmpHandler);
		
		layoutContainer = (FrameLayout) findViewById(R.id.layoutcontainer);
		mSDLSurface = mSoftPlayer.getSDLSurface();
		
		// 设置播放窗口大小，宽为屏宽，高为宽的3/4
		int screen_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Log.d("RoomLayoutInitActivity", String.format("==> screen width = %d",screen_width));
		// The video area is the full screen width by three quarters of it, for example 1080 by
		// 810. The player is given the same size through PlayerSetRect.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen_width ,(screen_width * 3)/4);
		SDLActivity.PlayerSetRect(screen_width ,(screen_width * 3)/4);
	    params.gravity = Gravity.CENTER;
	    mSDLSurface.setLayoutParams(params);
	    layoutContainer.addView(mSDLSurface);
	    
	    mSDLSurface.setBackgroundResource(R.drawable.ivp_common_room_no_video_bg);
	    // 信息处理模块初始化
	    mRoomRecvMsg = new RoomRecvMsg(this, layoutContainer, mRoomData, this);
	    // Published statically so other code can reach the message decoder through RoomData.
	    RoomData.mRoomRecvMsg = mRoomRecvMsg;
	    
	    //初始化等待提示
	    mVideoBufferTip = (TextView)findViewById(R.id.video_buffering_tip);
        mVideoBufferTip.setText(R.string.imi_string_video_buffering_tip);
        
	    // The player receives the screen on, screen off and user-present events.
	    mScreenStateListener = mSoftPlayer;
	}

	

	/**
	 * Enters the room whose id is either m1in3RoomId, after a redirect from an offline host, or
	 * the EMCEE_ID extra. The reply goes to mEnterRoomHandler, and a false return from
	 * enterChatroom exits the room.
	 */
	private void reqEnterChatroom(int verInfo)
	{
		// Copies mUid in: 0 for a guest before any reply, or the uid set by a login reply.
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
	 * Tears the room down. The native listeners are cleared first so no further callbacks reach
	 * this instance; then the chat handle is flagged for release, the gift layer is hidden,
	 * pending gifts are dropped, room data is reset, and the activity finishes. It can be called
	 * more than once, and onDestroy calls it only while hasExitRoom is still false.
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

		// Drops the queued gifts and stops the one playing.
		mRoomRecvMsg.mGiftPlayList.clear();

		if (mRoomRecvMsg.mCurGiftRunnable != null)
		{
			mRoomRecvMsg.mCurGiftRunnable.stop();
		}


		dochatFmsRel();

		// With the player reference gone, the null checks in onPause, onResume and onStop skip the
		// player from here on.
		mSoftPlayer = null;
		mPlayUrl = "";
		mRoomData.reset();
		if (mEnterAnimation != null) {
			mEnterAnimation.fl = null;
		}

		// Drops pending MSG_ADD_EGGS_PROCESS messages before the activity finishes.
		mEggHandler.removeMessages(MSG_ADD_EGGS_PROCESS);
		// onGiftLogin waits for both cached gift lists, so the store has to be loaded again before
		// another gift panel is built.
		CommonData.gifts_store = null;
		finish();
		hasExitRoom = true;
	}

	/**
	 * An isGodWealth value of 1 swaps the toolbar gift icon for its alternate image; any other
	 * value restores the normal one.
	 */
	public void refreshBtnGift(int isGodWealth) {
		if (isGodWealth == 1) {
			qv_iv_toolbar_gift.setBackgroundResource(R.drawable.ivp_common_toolbar_gift2);

		} else {
			qv_iv_toolbar_gift.setBackgroundResource(R.drawable.ivp_common_toolbar_gift);
		}
	}


	/**
	 * Handles the context-menu buttons, which act on mRoomData.mCurrentUser as set by
	 * onWebViewClick, plus the More page buttons, the title bar and the star button. Most actions
	 * need a logged-in user and show the login prompt for a negative uid.
	 */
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
			// onActivityResult with REQUEST_LOGIN_CODE.
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				// Puts the user in the last user slot of the chat targets and selects them.
				// talkWithUser then switches to the public tab with whisper off.
				addChatUser(mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname());
				talkWithUser(false, 0);
				ctxMenuPop.dismiss();
				mAudienceView.resetAudienceItem();
			}
		} else if (id == R.id.btn_whisper)
		{
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				// Whispering needs a rich level of at least 8 or a VIP level of at least 2.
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
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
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
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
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
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				doPay(mRoomData.mRoomId);
			}
		} else if(id == R.id.imageBtn_fly) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				showSendFlyDialog();
			}
		} else if(id == R.id.imageBtn_store)
		{
			// The mall is opened for a result with code 2, which onActivityResult checks for a
			// first charge.
			Intent it = new Intent(mActivity, IvpMallActivity.class);
			startActivityForResult(it, 2);
		} else if (id == R.id.image_active_1) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				// The activity entries can only be clicked when the list had that many items at
				// the time the More page was built.
				Intent it = new Intent(this, IvpWebViewActivity.class);
				it.putExtra("title", mActivitiesInfosList.get(0).getActivityName());
				it.putExtra("actUrl", mActivitiesInfosList.get(0).getActivityUrl());
				it.putExtra("roomId", mRoomData.mRoomId);
				startActivity(it);
			}
		} else if (id == R.id.image_active_2) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				Intent it = new Intent(this, IvpWebViewActivity.class);
				it.putExtra("title", mActivitiesInfosList.get(1).getActivityName());
				it.putExtra("actUrl", mActivitiesInfosList.get(1).getActivityUrl());
				it.putExtra("roomId", mRoomData.mRoomId);
				startActivity(it);
			}
		} else if (id == R.id.btn_new_task || id == R.id.btn_festival) {
			if(mRoomData.mUid < 0) {
				showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
			} else {
				// The daily-task button opens the daily dialog and the festival button opens the
				// festival dialog.
				showTaskDialog(id == R.id.btn_new_task);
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
            bundle.putBoolean("isAttention", isAttention);
            it.putExtras(bundle);
            // Opened for a result so an attention change made in the profile comes back with code
            // REQUEST_HOST_PROFILE.
            startActivityForResult(it, Constant.REQUEST_HOST_PROFILE);

            ctxMenuPop.dismiss();
		} else if (id == R.id.toggleAttention) {
            if(mRoomData.mUid < 0) {
                showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
            } else {
                // Follows or unfollows, depending on the current value of isAttention.
                requestAttention(this,mRoomData.mHostId);
            }
        } else if (id == R.id.imageBtn_egg) {
            showEggView();
        } else if (id == R.id.ib_star) {
        	// Opening restarts the width count and slides the star button out; the end of that
        	// animation builds the bar. Closing slides the bar back in.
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

    /**
     * Adds a transparent WebView over the video area that runs the bundled gift page, with this
     * activity exposed to its script under the name android.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initGiftWebview() {
        Log.d("RoomLayoutInitActivity", "==> initGiftWebview");
        giftWebView = (WebView) LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_giftview, null);
        giftWebView.getSettings().setJavaScriptEnabled(true);
        giftWebView.getSettings().setDefaultTextEncodingName("utf-8");
        giftWebView.loadUrl("file:///android_asset/imifun/gift.html");
        giftWebView.addJavascriptInterface(this, "android");
        giftWebView.setFocusable(false);
        giftWebView.setBackgroundColor(0);
        // The width is the screen width plus 10 pixels on older systems, and exactly the screen
        // width from Honeycomb on, where the view also switches to a software layer; for example
        // 1090 against 1080.
        int width = CommonData.mCurWidthPixels + 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            giftWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            width -= 10;
        }
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(width, CommonData.mCurWidthPixels * 3 / 4);
        lparams.gravity = Gravity.CENTER;
        giftWebView.setLayoutParams(lparams);

        // Published so other classes can drive the gift page.
        CommonData.giftWebView = giftWebView;

        layoutContainer.addView(giftWebView);
    }

    /**
     * 初始化豪华礼物空间
     */
    private void initLuxuryGiftView() {
        // Builds the luxury-gift layer: a GLSurfaceView placed over the window, with an RGBA8888
        // config, 16-bit depth and a translucent surface, so the video stays visible beneath it.
        // It redraws only when asked.
        mAlphaRenderer = new AlphaRenderer(512, 512);
        // 停放GLSurfaceview用于播放豪华礼物
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setZOrderOnTop(true);
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mGLSurfaceView.setRenderer(mAlphaRenderer);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // 播放view的宽是屏幕的宽，高为宽的3/4
        int screen_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(screen_width, screen_width * 3 / 4);
        lparams.gravity = Gravity.CENTER;
        mGLSurfaceView.setLayoutParams(lparams);
        layoutContainer.addView(mGLSurfaceView);
        // 给豪华礼物的容器控件添加点击事件
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the video area closes one layer, in this order: the keyboard, the
                // seal view, the emotion panel, the gift panel. With none of those open, it hides
                // the guard panel and then either slides the egg view out, closes the star bar, or
                // toggles the info bar.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    is_giftViewShow = false;
                    if (mbShowInput) {
                        mbShowInput = false;
                        qv_imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if(mSealView.isShow()){
                    	mSealView.hide();
                    } else if (mIsEmoShow) {
                        hideInputEmotion();
                    } else if (mGiftPanel != null && mGiftPanel.getShow()) {
                        mGiftPanel.hide();
                    } else {
                    	if(mGuardPanel!=null && mGuardPanel.getShow()){
                    		mGuardPanel.hide();
                    	}
                    	
                        if (mEggController.mEggView != null
                                && mEggController.mEggView.getVisibility() == View.VISIBLE) {
                            mEggController.mEggView.startAnimation(mEggController.eggOutAnim);
                            is_eggWebViewShow = false;
                        }else if (bStarBarIsExtend) {
                            bStarBarIsExtend = false;
                            showStarBarAnim(true);
                        }else {
                            ib_star.startAnimation(starBtnOutAnim);
                            // 隐藏相应的动画view,点击事件消费掉
                            if (isInfoBarShow) {
                            	startOutAnim();
                            } else {
                            	startInAnim();
                            }
                        }
                    }
                }
                // The touch is always consumed, so it never reaches the views beneath.
                return true;
            }
        });
    }

    /**
     * The pages are 0 public chat, 1 private chat, 2 audience and 3 more. Tab clicks only move the
     * pager; onPageSelected does the highlighting.
     */
    private void initTabView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);// 指定用于盛接各种slide内容的viewpager
        mTabPubChat = findViewById(R.id.id_public_chat);
        mTabPreChat = findViewById(R.id.id_private_chat);
        mTabAudList = findViewById(R.id.id_audience_rank);
        mTabMore = findViewById(R.id.id_label_more);
        // 添加tab标签切换指示下划线
        mIvPub = findViewById(R.id.iv_line_pub);
        mIvPri = findViewById(R.id.iv_line_pri);
        mIvAud = findViewById(R.id.iv_line_aud);
        mIvMore = findViewById(R.id.iv_line_more);
        // 点击公聊时的事件
        mTabPubChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager.getCurrentItem() != 0)// 点击到未被选中的tab时
                    mViewPager.setCurrentItem(0);
            }
        });
        // 点击私聊时的事件
        mTabPreChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager.getCurrentItem() != 1)// 点击到未被选中的tab时
                    mViewPager.setCurrentItem(1);

            }
        });
        // 点击观众时的事件
        mTabAudList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager.getCurrentItem() != 2)// 点击到未被选中的tab时
                    mViewPager.setCurrentItem(2);
            }
        });
        // 点击更多时的事件
        mTabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() != 3) {
                    mViewPager.setCurrentItem(3);
                }
            }
        });
        getLayoutInflater();
        // 这些view是各子tab对应的界面
        LayoutInflater lf = LayoutInflater.from(this);
        mPubChatView = lf.inflate(R.layout.ivp_common_room_chat_public, null);
        mPriChatView = lf.inflate(R.layout.ivp_common_room_chat_primary, null);
        mMoreView = lf.inflate(R.layout.ivp_common_room_label_more, null);
        // Touches on the More page close the gift and emotion panels through tabTouchListener.
        mMoreView.setOnTouchListener(tabTouchListener);
        // view集合，用于viewpager
        mViewList = new ArrayList<View>();
        // 0为公聊，1为私聊，2为观众列表，3为更多
        mViewList.add(mPubChatView);
        mViewList.add(mPriChatView);
        mViewList.add(mAudienceView);
        mViewList.add(mMoreView);
        // Serves the four fixed views. The web views inside the chat pages are set up the first
        // time their page is created.
        PagerAdapter pagerAdapter = new PagerAdapter() {// 绘制各 子tab布局的过程
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the fixed view lets instantiateItem add the same instance again later.
                container.removeView(mViewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            // 这里是在每次选择一个tab时对viewpager主界面的绘制
            @Override
            public Object instantiateItem(View container, int position) {//切换slide标签可能调用到此处
                // Each time a page is created, its view is added at index 0 and its setup runs.
                // The More page's setup runs every time; the chat pages' setup runs only once.
                Log.i("RoomLayoutInitActivity", String.format("instantiateItem view: %d", position));
                ((ViewPager) container).addView(mViewList.get(position), 0);// 根据当前点击到的位置来将对应的view添加到viewpager中去
                switch (position) {
                    case 0:// 公聊
                        getPubMsgView(container);
                        break;
                    case 1:
                        getPriMsgView(container);// 私聊
                        break;
                    case 3:
                        getMoreView(container);// 更多
                        break;
                    default:
                        break;
                }
                return mViewList.get(position);
            }

        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTabPubChat.setSelected(true);
        // Lets the room data send new-message indications back to this activity.
        mRoomData.mMsgIndic = this;
    }

    /**
     * Sets up the public chat WebView once. It turns on JavaScript, loads the bundled chat page,
     * adds the android bridge, uses a software layer from Honeycomb on, and attaches the tab touch
     * listener. The view is stored in mRoomData for message rendering.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPubMsgView(View container) {
        if (pubMsgList == null) {
            Log.d("RoomLayoutInitActivity", "==> getPubMsgView");
            pubMsgList = (WebView) container.findViewById(R.id.pubmsg_webview);
            pubMsgList.getSettings().setJavaScriptEnabled(true);
            pubMsgList.getSettings().setDefaultTextEncodingName("utf-8");
            pubMsgList.loadUrl("file:///android_asset/imifun/chat.html");
            pubMsgList.addJavascriptInterface(this, "android");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pubMsgList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            pubMsgList.setFocusable(false);
            pubMsgList.setOnTouchListener(tabTouchListener);
            mRoomData.mPubMsgList = pubMsgList;
        }
    }

    /**
     * The same setup as the public list, applied to the private chat page.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPriMsgView(View container) {
        // 第一次进入得到的priMsgList肯定是null的
        if (priMsgList == null) {
            Log.d("RoomLayoutInitActivity", "==> getPriMsgView");
            priMsgList = (WebView) container.findViewById(R.id.primsg_webview);
            priMsgList.getSettings().setJavaScriptEnabled(true);// 设置是否支持js脚本
            priMsgList.getSettings().setDefaultTextEncodingName("utf-8");
            priMsgList.loadUrl("file:///android_asset/imifun/chat.html");
            priMsgList.addJavascriptInterface(this, "android");// 将java对象增加到webcore中，起别名为android
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                priMsgList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            priMsgList.setFocusable(false);
            priMsgList.setOnTouchListener(tabTouchListener);
            mRoomData.mPriMsgList = priMsgList;
        }
    }

    /**
     * Wires the More page each time it is created. A user who has never recharged sees the
     * first-charge image on the charge button.
     */
    private void getMoreView(View container) {
        Log.i("RoomLayoutInitActivity", "AAA getMoreView init");
        // 设置myProfile按钮初始化 以及点击事件
        ImageButton imageBtnMyProfile = (ImageButton) container.findViewById(R.id.imageBtn_myprofile);
        imageBtnMyProfile.setOnClickListener(this);
        imageBtnMyProfile.setOnTouchListener(tabTouchListener);
        ImageButton imageBtnFansile = (ImageButton) container.findViewById(R.id.imageBtn_funs);
        imageBtnFansile.setOnClickListener(this);
        ImageButton imageBtnCharge = (ImageButton) container.findViewById(R.id.imageBtn_charge);

        if (CommonData.getUserInfo(mActivity).hasRecharged == 0) {
            imageBtnCharge.setBackgroundResource(R.drawable.ivp_common_room_more_first_charge);
        }

        imageBtnCharge.setOnClickListener(this);
        ImageButton imageBtnFly = (ImageButton) container.findViewById(R.id.imageBtn_fly);
        imageBtnFly.setOnClickListener(this);
        imageBtnFly.setOnTouchListener(tabTouchListener);
        ImageButton imageBtnStore = (ImageButton) container.findViewById(R.id.imageBtn_store);
        imageBtnStore.setOnClickListener(this);
        imageBtnStore.setOnTouchListener(tabTouchListener);
        imageBtnFansile.setOnTouchListener(tabTouchListener);
        imageBtnCharge.setOnTouchListener(tabTouchListener);
        // 读取砸蛋资源
        ImageButton imgBtnEggs = (ImageButton) container.findViewById(R.id.imageBtn_egg);
        imgBtnEggs.setOnClickListener(this);
        imgBtnEggs.setOnTouchListener(tabTouchListener);
        TextView tvEggs = (TextView) container.findViewById(R.id.tv_egg);
        tvEggs.setText(mActivity.getResources().getString(R.string.imi_room_more_egg));
        mBtnNewTask = (Button) container.findViewById(R.id.btn_new_task);
        mBtnNewTask.setOnClickListener(this);

        // set the two activity entries
        RelativeLayout rlActive1 = (RelativeLayout) container.findViewById(R.id.rl_active_1);
        TextView tvActive1 = (TextView) container.findViewById(R.id.tv_active_1);
        ImageView imageActive1 = (ImageView) container.findViewById(R.id.image_active_1);
        RelativeLayout rlActive2 = (RelativeLayout) container.findViewById(R.id.rl_active_2);
        TextView tvActive2 = (TextView) container.findViewById(R.id.tv_active_2);
        ImageView imageActive2 = (ImageView) container.findViewById(R.id.image_active_2);
        // The activity entries appear only when the activity status is 1. The first entry also
        // shows the festival task button.
        if (CommonData.activeStatus == 1) {
            if (mActivitiesInfosList.size() > 0) {
                rlActive1.setVisibility(View.VISIBLE);
                tvActive1.setText(mActivitiesInfosList.get(0).getActivityName());
                CustomBitmapCallBack callBack = new CustomBitmapCallBack();
                BitmapHelper.getBitmapUtils3(mActivity)
                        .display(imageActive1, mActivitiesInfosList.get(0).getIcon(), callBack);
                imageActive1.setOnClickListener(this);
                imageActive1.setOnTouchListener(tabTouchListener);
                container.findViewById(R.id.btn_festival).setVisibility(View.VISIBLE);
                container.findViewById(R.id.btn_festival).setOnClickListener(this);
            } else {
                rlActive1.setVisibility(View.INVISIBLE);
            }
            if (mActivitiesInfosList.size() > 1) {
                rlActive2.setVisibility(View.VISIBLE);
                tvActive2.setText(mActivitiesInfosList.get(1).getActivityName());
                CustomBitmapCallBack callBack = new CustomBitmapCallBack();
                BitmapHelper.getBitmapUtils3(mActivity)
                        .display(imageActive2, mActivitiesInfosList.get(1).getIcon(), callBack);
                imageActive2.setOnClickListener(this);
                imageActive2.setOnTouchListener(tabTouchListener);
            } else {
                rlActive2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 当切换到一个新页面时做的一系列选中显示动作
    @Override
    public void onPageSelected(int position) {
        // Any page change closes the gift panel, the emotion panel and the seal view, then
        // highlights the tab and its underline and resets the audience selection.
        Log.d("RoomLayoutInitActivity", "==> onPageSelected: " + String.valueOf(position));
        if (mGiftPanel != null && mGiftPanel.getShow()) {
            mGiftPanel.hide();
        }
        hideInputEmotion();
        if(mSealView.isShow()){
        	mSealView.hide();
        }
        
        switch (position) {
            case 0:
                mTabPubChat.setSelected(true);
                mTabPreChat.setSelected(false);
                mTabAudList.setSelected(false);
                mTabMore.setSelected(false);
                mIvPub.setVisibility(View.VISIBLE);
                mIvPri.setVisibility(View.INVISIBLE);
                mIvAud.setVisibility(View.INVISIBLE);
                mIvMore.setVisibility(View.INVISIBLE);
                mAudienceView.resetAudienceItem();
                qv_toolbar_view.setVisibility(View.VISIBLE);
                // Going back to public chat switches whisper off.
                if (qv_iv_toolbar_hook.getVisibility() == View.VISIBLE) {
                    qv_iv_toolbar_hook.setVisibility(View.INVISIBLE);
                    mRoomData.mIsWhisp = false;
                }
                break;
            case 1: {
                mTabPubChat.setSelected(false);
                mTabPreChat.setSelected(true);
                mTabAudList.setSelected(false);
                mTabMore.setSelected(false);
                mIvPub.setVisibility(View.INVISIBLE);
                mIvPri.setVisibility(View.VISIBLE);
                mIvAud.setVisibility(View.INVISIBLE);
                mIvMore.setVisibility(View.INVISIBLE);
                mAudienceView.resetAudienceItem();
                qv_toolbar_view.setVisibility(View.VISIBLE);

                // Opening private chat stops and clears the new-message dot animation.
                ImageView newMessageTip = (ImageView) findViewById(R.id.id_new_private_message);
                Drawable tipDrawable = newMessageTip.getDrawable();
                if (tipDrawable != null) {
                    ((AnimationDrawable) tipDrawable).stop();
                    newMessageTip.setImageDrawable(null);
                }
                newMessageTip.setVisibility(View.INVISIBLE);
                
                // At rich level 6 or above, the private tab defaults to whisper on, unless the
                // target is everyone.
                if (CommonData.getUserInfo(mActivity).richLevel >= 6) {//如果用户富豪等级不低于6级，默认情况下都是私聊
                    if (chatUserNames != null
                            && getString(R.string.imi_const_allpeople).equals(chatUserNames.get(mChatUserIndex))) {
                        qv_iv_toolbar_hook.setVisibility(View.GONE);// 默认是不悄悄的
                        mRoomData.mIsWhisp = false;// 是否悄悄的
                        break;
                    }
                    if (qv_iv_toolbar_hook.getVisibility() != View.VISIBLE) {
                        qv_iv_toolbar_hook.setVisibility(View.VISIBLE);// 默认是悄悄的
                        mRoomData.mIsWhisp = true;// 是否悄悄的
                    }
                }
                break;
            }
            case 2:
                mTabPubChat.setSelected(false);
                mTabPreChat.setSelected(false);
                mTabAudList.setSelected(true);
                mTabMore.setSelected(false);
                mIvPub.setVisibility(View.INVISIBLE);
                mIvPri.setVisibility(View.INVISIBLE);
                mIvAud.setVisibility(View.VISIBLE);
                mIvMore.setVisibility(View.INVISIBLE);
                mAudienceView.resetAudienceItem();
                // The audience and More pages hide the chat toolbar.
                qv_toolbar_view.setVisibility(View.GONE);
                // 如果表情是打开状态，就把打开状态取消
                if (mIsEmoShow) {
                    hideInputEmotion();
                }
                break;
            case 3:
                mTabPubChat.setSelected(false);
                mTabPreChat.setSelected(false);
                mTabAudList.setSelected(false);
                mTabMore.setSelected(true);
                mIvPub.setVisibility(View.INVISIBLE);
                mIvPri.setVisibility(View.INVISIBLE);
                mIvAud.setVisibility(View.INVISIBLE);
                mIvMore.setVisibility(View.VISIBLE);
                mAudienceView.resetAudienceItem();
                qv_toolbar_view.setVisibility(View.GONE);
                // 如果表情是打开状态，就把打开状态取消
                if (mIsEmoShow) {
                    mIsEmoShow = false;
                    // 隐藏表情盒子
                    mLlToolbarEmoflipView.setVisibility(View.GONE);
                }
                break;
            default:
                mAudienceView.resetAudienceItem();
                qv_toolbar_view.setVisibility(View.GONE);
                // 如果表情是打开状态，就把打开状态取消
                if (mIsEmoShow) {
                    mIsEmoShow = false;
                    // 隐藏表情盒子
                    mLlToolbarEmoflipView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNewPrivateMessageReceived() {
        if (mTabPreChat.isSelected()) {
        }
    }

    /**
     * Hands GiftThread the shared gift queue.
     */
    @Override
    public Vector<GiftThread> getGiftPlayStack() {
        return mGiftPlayStack;
    }

    // 豪华礼物播完接口,当前礼物播放完后就让消息队列弹出一个播放下一个
    @Override
    public void onGiftPlayOver() {
        // Posts to mGiftHandler, so the next gift is started from the main thread.
        Message msg = new Message();
        msg.what = MSG_GIFT_PLAY_OVER;// 通知播放下一个礼物
        msg.arg1 = 0;
        mGiftHandler.sendMessage(msg);
    }

    private void initView() {
        Log.d("RoomLayoutInitActivity", "==> initView");

        // The context-menu target starts as everyone, with id 0.
        mRoomData.mCurrentUser = new RoomUserInfo();
        mRoomData.mCurrentUser.setId(0);
        mRoomData.mCurrentUser.setNickname(getString(R.string.imi_const_allpeople));

        rl_title_info_bar = (RelativeLayout) findViewById(R.id.rl_title_info_bar);
        ll_hostInfo = (LinearLayout) findViewById(R.id.hostInfo);
        ll_hostInfo.setOnClickListener(this);
        ll_toggleAttention = (RelativeLayout) findViewById(R.id.toggleAttention);
        ll_toggleAttention.setOnClickListener(this);
        ib_star = (ImageButton) findViewById(R.id.ib_star);
        ib_star.setOnClickListener(this);
        ll_star_content = (LinearLayout) findViewById(R.id.ll_star_content);
        tvRoomTitle = (TextView) findViewById(R.id.roomTitle);
        ivHostLevel = (ImageView) findViewById(R.id.hostLevel);
        tvAttentionTip = (TextView) findViewById(R.id.tipFocus);
        mBtnBack = (ImageButton) findViewById(R.id.ib_back_exit);
        mBtnBack.setOnClickListener(this);
        mRoomData.mTvMarqueeText = (MarqueeTextView) findViewById(R.id.tv_marquee);

    }

    private void initAnim() {

        // The title bar slides down from above by its 40 dp height and back up again. The out
        // animation hides the bar when it ends.
        liveTitleInAnim = new TranslateAnimation(0, 0, -DensityUtil.dip2px(this, mTitleInfoHeight), 0);
        liveTitleInAnim.setInterpolator(new LinearInterpolator());
        liveTitleInAnim.setDuration(250);

        liveTitleOutAnim = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(this, mTitleInfoHeight));
        liveTitleOutAnim.setInterpolator(new LinearInterpolator());
        liveTitleOutAnim.setDuration(250);
        liveTitleOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_title_info_bar.setVisibility(View.GONE);
            }
        });

        // The star button slides sideways by 42 dp. When the out animation ends the button is
        // hidden and, if the bar is being opened, the bar is built and animated.
        starBtnInAnim = new TranslateAnimation(
                DensityUtil.dip2px(mActivity, 42.0F) * -1, 0, 0, 0);
        starBtnInAnim.setInterpolator(new LinearInterpolator());
        starBtnInAnim.setDuration(250);

        starBtnOutAnim = new TranslateAnimation(0, DensityUtil.dip2px(mActivity, 42.0F) * -1, 0, 0);
        starBtnOutAnim.setInterpolator(new LinearInterpolator());
        starBtnOutAnim.setDuration(250);
        starBtnOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ib_star.setVisibility(View.GONE);
                if (bStarBarIsExtend) {
                    addStarBtn();
                    initStarAnim();
                }
            }
        });

        // The egg view's slide distance is the screen height minus the video area minus 20 dp, for
        // example 1920 - 810 - 60 = 1050 pixels at density 3.
        int height = (int) (CommonData.mCurHeightPixels - CommonData.mCurWidthPixels * 3 / 4 - 20.0F
                * CommonData.mCurDensity);

        mEggController.eggInAnim = new TranslateAnimation(0, 0, height, 0);
        mEggController.eggInAnim.setInterpolator(new LinearInterpolator());
        mEggController.eggInAnim.setDuration(200);
        mEggController.eggInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the egg view finishes sliding in, an open gift view is hidden and marked as
                // such.
                if (qv_isGiftShow) {
                    qv_isGiftShow = false;
                    is_giftViewShow = true;

                    if (ctxGiftView != null) {
                        ctxGiftView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mEggController.eggOutAnim = new TranslateAnimation(0, 0, 0, height);
        mEggController.eggOutAnim.setInterpolator(new LinearInterpolator());
        mEggController.eggOutAnim.setDuration(200);
        mEggController.eggOutAnim.setAnimationListener(new Animation.AnimationListener() {

            // The gift panel is hidden as soon as the egg view starts sliding out.
            @Override
            public void onAnimationStart(Animation animation) {
                if (mGiftPanel != null) {
                    if (mGiftPanel.getShow() == true) {
                        mGiftPanel.hide();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEggController.mEggView.setVisibility(View.GONE);
            }
        });

    }

    /*
     * 初始化PopupWindow. 当前实现用于生成点击聊天列表的浮动菜单列表.
     */
    private void initListContextMenuPopWindow() {

        // Builds the full-screen menu shown when a user name in the chat is tapped. Its buttons
        // are routed to onClick.
        Log.d("RoomLayoutInitActivity", "initListContextMenuPopWindow");
        LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ctxMenuView = inflate.inflate(R.layout.ivp_common_chatroom_talk_menu, null);
        ctxMenuTitle = (TextView) ctxMenuView.findViewById(R.id.tv_title);

        Button profileButton = (Button) ctxMenuView.findViewById(R.id.btn_profile);
        profileButton.setOnClickListener(this);
        Button giftButton = (Button) ctxMenuView.findViewById(R.id.btn_gift);
        giftButton.setOnClickListener(this);
        Button chatButton = (Button) ctxMenuView.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        Button whisperButton = (Button) ctxMenuView.findViewById(R.id.btn_whisper);
        whisperButton.setOnClickListener(this);
        Button sealButton = (Button) ctxMenuView.findViewById(R.id.btn_seal);
        sealButton.setOnClickListener(this);

        ctxMenuView.setFocusableInTouchMode(true);
        // The menu and back keys close the menu; every other key passes through.
        ctxMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("RoomLayoutInitActivity", "==> ctxMenuList key:" + keyCode + "|event = " + event.getAction());

                boolean consumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK:
                        ctxMenuPop.dismiss();
                        consumed = true;
                        break;
                    default:
                        break;
                }

                return consumed;
            }
        });

        ctxMenuPop = new PopupWindow(ctxMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ctxMenuPop.setOutsideTouchable(false);
        // A touch on the menu background makes the menu unfocusable and dismisses it. Returning
        // false leaves the event unconsumed.
        ctxMenuPop.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ctxMenuPop.setFocusable(false);
                ctxMenuPop.dismiss();
                return false;
            }
        });

        Log.d("RoomLayoutInitActivity", "ctxMenuPop, init ok");
    }

    /* Javascript Interface */
    @JavascriptInterface
    public void onWebViewClick(final String clickData) {
        // Called from the chat page's script on a thread other than the UI thread, so the work is
        // posted to webViewHandler. The click text starts with a prefix that selects the action:
        // user menu, charge, egg view, login or follow.
        Log.e("RoomLayoutInitActivity", "onWebViewClick");
        webViewHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d("RoomLayoutInitActivity", clickData);
                if (clickData.startsWith("imifun_seed:")) {
                    // The payload after "imifun_seed:" is "nickname|uid", split at the last '|' since
                    // a nickname may hold one. Without a '|' there is no value[1], and index 1
                    // throws. A non-numeric uid throws NumberFormatException.
                    String[] value = clickData.substring("imifun_seed:".length()).split("\\|(?=[^|]*$)");
                    Log.d("RoomLayoutInitActivity", "value0:" + value[0]);
                    Log.d("RoomLayoutInitActivity", "value1:" + value[1]);
                    int targetUid = Integer.valueOf(value[1]);
                    // Only other real users get the menu; the current user and ids of 0 or less
                    // are ignored.
                    if (targetUid > 0 && targetUid != mRoomData.mUid) {
                        mRoomData.mCurrentUser.setId(targetUid);
                        mRoomData.mCurrentUser.setNickname(value[0]);
                        ctxMenuTitle.setText(value[0]);
                        ctxMenuPop.setFocusable(true);
                        // The menu is placed below the video, offset from the top by 78
                        // density-scaled units plus the surface height.
                        ctxMenuPop.showAtLocation(pubMsgList, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                                CommonData.proDenLength(78.0F) + mSDLSurface.getHeight());
                    }
                } else if (clickData.startsWith("imifun_charge:")) {
                    if (mRoomData.mUid < 0) {
                        showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
                    } else {
                        doPay(mRoomData.mRoomId);
                    }
                } else if (clickData.startsWith("imifun_hitegg:")) {
                    showEggView();
                } else if (clickData.startsWith("imifun_login:")) {
                    // Login releases the chat handle before the login screen starts. Its result
                    // returns to onActivityResult.
                    dochatFmsRel();
                    doLogin(Constant.REQUEST_LOGIN_CODE);
                } else if (clickData.startsWith("imifun_follow:")) {
                    requestAttention(mActivity, mRoomData.mHostId);
                }
            }

        });
    }

    /**
     * Fills the title bar from room data: the host nickname, the host level image and the follow
     * state.
     */
    private void initLiveInfo() {
        // 设置主播等级， 昵称，以及标题栏上关注和取消关注的显示文案

        // 昵称
        if (tvRoomTitle != null) {
            tvRoomTitle.setText(mRoomData.mHostNick);
            Log.d("RoomLayoutInitActivity", "==>initLiveInfo() set room title: " + mRoomData.mHostNick);
        }

        // 等级
        if (ivHostLevel != null) {
            ivHostLevel.setImageResource(UserLevelUtils.getHostLevelDrawableID(mRoomData.mRoomCurrentLevel));
            Log.d("RoomLayoutInitActivity",
                    "==>initLiveInfo() set level image: " + String.valueOf(mRoomData.mRoomCurrentLevel));
        }
        // 关注和取消
        Log.d("RoomLayoutInitActivity", "initLiveInfo: attention = " + (isAttention ? "true" : "false"));
        updateHostInfoStatus(isAttention);
    }

    /**
     * The follow button's selected state and the tip text both track bAttention.
     */
    private void updateHostInfoStatus(boolean bAttention) {

        ll_toggleAttention.setSelected(bAttention);

        tvAttentionTip.setText(bAttention ? getString(R.string.imi_follow_cancel_attention)
                : getString(R.string.imi_string_attention_off_tip));

    }

    /**
     * Registered in onResume and removed in onPause.
     */
    private void startNetworkStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnReceiver = new ConnectionStateReceiver();
        registerReceiver(mConnReceiver, filter);

    }

    private void stopNetworkStateReceiver() {
        if (mConnReceiver != null) {
            unregisterReceiver(mConnReceiver);
            mConnReceiver = null;
        }
    }

    /**
     * Shows the title bar and the star button with their slide-in animations, and shows the guard
     * panel if it exists.
     */
    private void startInAnim() {
        isInfoBarShow = true;
        rl_title_info_bar.setVisibility(View.VISIBLE);
        rl_title_info_bar.startAnimation(liveTitleInAnim);
        ib_star.startAnimation(starBtnInAnim);
        ib_star.setVisibility(View.VISIBLE);
        if (mGuardPanel != null) {
            mGuardPanel.show();
        }

    }

    /**
     * The bar stays visible until the out animation ends and its listener hides it.
     */
    private void startOutAnim() {
        isInfoBarShow = false;
        rl_title_info_bar.startAnimation(liveTitleOutAnim);
    }

    /**
     * Shows a waiting dialog and sends the follow or unfollow request on a new thread, protocol
     * 1025 or 1026, chosen from the current isAttention. The dialog is dismissed from that thread
     * once the reply arrives.
     */
    private void requestAttention(final Context context, final int id) {
        final WaitingDialog dlg = new WaitingDialog(context);
        dlg.show();
        dlg.setDialogWindowStyle();

        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject json = ProtocolUtils.getFollowingObject(CommonData.getUserInfo(context).uid, id);
                String replyString = null;
                Log.d("RoomLayoutInitActivity", "attention: json = " + json);

                // 1025: 关注主播, 1026: 取消关注
                if (!isAttention) {
                    replyString = HttpTools.post(context, ProtocolUtils.getProtocolUrl(1025),
                            json.toString(),
                            CommonData.getUserInfo(context).sessionId);
                } else {
                    replyString = HttpTools.post(context,
                            ProtocolUtils.getProtocolUrl(1026),
                            json.toString(), CommonData.getUserInfo(context).sessionId);
                }

                dlg.dismiss();

                // A non-empty reply goes to attentionHandler as MESSAGE_CODE_ATTENTION with the
                // reply text. A null or empty reply sends MESSAGE_CODE_NET_ERROR.
                if (replyString != null && !replyString.equals("")) {
                    Message msg = new Message();
                    msg.what = MESSAGE_CODE_ATTENTION;
                    msg.obj = replyString;
                    attentionHandler.sendMessage(msg);
                } else {
                    attentionHandler.sendEmptyMessage(MESSAGE_CODE_NET_ERROR);
                }
            }
        }).start();
    }

    private void hideInputEmotion() {
        mIsEmoShow = false;
        mLlToolbarEmoflipView.setVisibility(View.GONE);
    }

    /**
     * Called only while mIsShutUp is set. It returns true while fewer than RoomData.BANDONTIMER
     * milliseconds have passed since mHasBanTime.
     */
    private boolean proShutUp() {
        boolean isBaned = false;
        long currShutUpTime = System.currentTimeMillis();
        if (currShutUpTime - mRoomData.mHasBanTime < RoomData.BANDONTIMER) {
            isBaned = true;
        } else {
            // Once the ban window has passed, the stored entry for this host is removed and the
            // shut-up flag is cleared.
            SharedPreferences shutUpPf = mActivity.getSharedPreferences("shutupProfile", Context.MODE_PRIVATE);
            shutUpPf
                    .edit()
                    .remove(mRoomData.mHostStr)
                    .commit();
            mRoomData.mIsShutUp = false;
        }
        return isBaned;
    }


    @Override
    public void onSendMsg(String msg) {
        // Raw chat-service messages are decoded by RoomRecvMsg.
        mRoomRecvMsg.decodeMsg(msg);
    }

    @Override
    public void onParticipantLeft(int participantId, String reason) {
        // The count changes on the calling thread; only the label update is posted to the main
        // thread.
        mAudienceView.setAudCnt(mAudienceView.getAudCnt() - 1);
        mEnterRoomHandler.post(new Runnable() {

            @Override
            public void run() {
                mAudienceView.UpdateAudCnt();
            }
        });
    }

    @Override
    public void onParticipantJoined(int participantId, String nickName) {

        // Joins are counted only once isSetAud is true, which the chat connection sets. Before that,
        // joins leave the count unchanged.
        if (isSetAud) {
            isSetAud = true;
            mAudienceView.setAudCnt(mAudienceView.getAudCnt() + 1);
            mEnterRoomHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAudienceView.UpdateAudCnt();
                }
            });
        }

    }

    /**
     * When the reported id is the current user's own uid, the room is exited on the main thread.
     */
    @Override
    public void onUserExist(final int id) {
        mEnterRoomHandler.post(new Runnable() {

            @Override
            public void run() {
                if (CommonData.getUserInfo(mActivity).uid == id) {
                    doChatroomExit();
                }
            }
        });
    }


    @Override
    public void onSetShowBox(String actType) {
        // Only the string "1" turns the show box on; any other value turns it off.
        mRoomData.mIsUseShowbox = actType.equals("1");
    }

	public static boolean isForeground() {
		return bIsForeground;
	}

	public static void setForeground(boolean bfg) {
		bIsForeground = bfg;
	}

	/**
	 * The answer to dochatFmsGet. The stream name is stored, then work moves to the UI thread. A
	 * non-empty name starts playback of fmsUrl/roomId/streamname, for example base/123/abc. An
	 * empty or null name shows the ended tip and the entry animation instead.
	 */
	@Override
	public void onGetStreamInfo(final String streamname) {
		Log.d("RoomLayoutInitActivity", "==> onGetStreamInfo streamname = " + streamname);
        
        mHostStreamname = streamname;
        
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mActivity.isFinishing()) return;
				
	            if (mHostStreamname != null && !mHostStreamname.isEmpty()) {
					mPlayUrl = String.format("%s/%s/%s", 
							mFmsUrl, mRoomId, mHostStreamname);
					Log.i("RoomLayoutInitActivity", "000 onGetStreamInfo playUrl: = " + mPlayUrl);
	                SDLActivity.startApp(mPlayUrl);
            	} else {
            		showToast(getString(R.string.imi_string_toast_video_ended));
					mVideoBufferTip.setText(R.string.imi_string_video_room_ended);
					mVideoBufferTip.setVisibility(View.VISIBLE);
					// This already runs on the UI thread, so the block executes at once.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mEnterAnimation = new EnterAnimation(mActivity, RoomLayoutInitActivity.this.layoutContainer, mRoomData);
							mEnterAnimation.handleMsg(mUserMsg, mBadgeIds, mNickName, mUid);
						}
					});
            	}
			}
		});
	}

	/**
	 * A positive result marks the chat as connected, lets joins count, fetches the audience list
	 * and starts the 30-second refresh.
	 */
	@Override
	public void onFmsConnResult(int resultCode){
		if(resultCode>0){
			Log.d("RoomLayoutInitActivity", "==> [conn]: chatServer Conn Success");
			bChatFMSConnected = true;
			isSetAud = true;
			//第一次拉用户列表
			mAudiencePanel.reqData(0, CLEAR_AUDIENCE_LIST_NO);
			mAudienceHandler.postDelayed(mAudienceRunnable, TIME_REPEAT_AUDIENCE);
		}else{
			Log.d("RoomLayoutInitActivity", "==> [conn]: chatServer Conn Failed!!!");
			bChatFMSConnected = false;
			
		}

		// Sent to mRtmpHandler as MSG_CHATFMS_CONNINFO whatever the result, with the code in arg1.
		Message msg=new Message();
        msg.what = MSG_CHATFMS_CONNINFO;
        msg.arg1 = resultCode;
        mRtmpHandler.sendMessage(msg);
	}
	        
	// 初始化rtmp
	public boolean dochatFmsInit() {
		// Creates the native chat handle only when none is held. If one exists, it returns false
		// and changes nothing.
		if (0 != chatfms_handle) {
			Log.e("chatfms", "dochatFmsInit with not empty handle = " + chatfms_handle);

			return false;
		} else {
			chatfms_handle = RtmpWrapper.ivp_rtmp_init();
			Log.d("chatfms", "get chatfms_handle from rtmp_init(): " + chatfms_handle);

			return true;
		}
	}

	public void dochatFmsConnect() {
		// Without a handle nothing is connected and the state is left as it was.
		if (0 == chatfms_handle) {
			Log.e("chatfms", "dochatFmsConnect with empty handle");

			return;
		} else {
			
        	g_chatFMS_Url = String.format("%s/%s", mMessageFmsUrl , mRoomId);
        	
        	// The worker waits while the state is CONNECTING. The connect call below names the
        	// Java callback by method name and JNI signature, (ILjava/lang/String;)V, which is a
        	// method taking an int and a String and returning void.
        	mChatConnState = ChatConnState.CHAT_CONN_CONNECTING;
        	
        	// 连接FMS服务器
        	RtmpWrapper.ivp_rtmp_connect_chatfms(chatfms_handle, g_chatFMS_Url,
        			"chatfms_result_callback", "(ILjava/lang/String;)V",
        			"chatfms_result_callback", "(ILjava/lang/String;)V",
        			mUid, CommonData.getUserInfo(mActivity).nickName, mHostId, "view", mRoomId, 1, "1", "1", mUserData, mVerifyCode);
        // mIsFMSConnected is set when the connect is issued, not when its result arrives.
        // qv_sendMsg refuses to send until it is true.
        if(!loginInChatroom){
        	mRoomData.mIsFMSConnected=true;
           }
		}
	}
	
	/**
	 * Only flags the release. The handle is forgotten here, and the worker, seeing
	 * bchatfmsReleasing, releases its own copy under lock.
	 */
	private void dochatFmsRel() {
        bchatfmsReleasing = true;
		mchatfmsThread = null;
		chatfms_handle = 0;
	}

	private void dochatFmsGet() {
		Log.i("chatfms", "==> dochatFmsGet...");
		
		// Locked so the request cannot overlap the worker's release of the handle.
		synchronized (lock) {
			if (0 != chatfms_handle && !bchatfmsReleasing) {
				RtmpWrapper.ivp_rtmp_getstreaminfo(chatfms_handle, CommonData.getUserInfo(mActivity).uid);
			} else {
				Log.e("chatfms", String.format("==> dochatFmsGet failed: hd=%d bchatRel=%s", chatfms_handle, bchatfmsReleasing? "true" : "false"));
			}
		}
	}

	private void doshowPriNotice(){
		Log.d("RoomLayoutInitActivity", "==========>doshowPriNotice");
		// Shows the notice here only if the chat page is ready. onReady shows it too; whichever
		// shows it first clears it, so it appears only once.
		if(!mRoomData.mPrivNotice.isEmpty() && mIsWebReady){
			mRoomRecvMsg.doPriMsg(mRoomData.mPrivNotice, 0, mRoomData.mHostId, mRoomData.mHostNick,
					CommonData.getUserInfo(mActivity).uid, CommonData.getUserInfo(mActivity).nickName);
			mRoomData.mPrivNotice = "";
		}
	}
	
    @Override
	public void onChangeVideo(final String streamname) {
    	// Switches playback to another stream in the same room, but only when the player exists.
    	if (this.mSoftPlayer != null) {
			String play_url = String.format("%s/%s/%s", 
					mFmsUrl, mRoomId, streamname);
			mSoftPlayer.onChangeVideo(play_url);
    	}
	}
	
	@Override
	public void onDownMic(final String uid, final String streamname) {
		String downUrl = String.format("%s/%s/%s", mFmsUrl, mRoomId, streamname);
        
		// Only a stream that matches the current play URL stops the player. The ended tip shows
		// only when the user leaving the mic is the host.
		if (downUrl.equals(mPlayUrl)) {
			SDLActivity.onDestroy();
			
			mRtmpHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("RoomLayoutInitActivity", String.format("onDownMic: uid=%s, hostid=%d", uid, mHostId));
					if (uid.equals(Integer.toString(mHostId))) {
						mVideoBufferTip.setText(R.string.imi_string_video_room_ended);
						mVideoBufferTip.setVisibility(View.VISIBLE);
						mSDLSurface.setBackgroundResource(R.drawable.ivp_common_room_no_video_bg);
					}
				}
			}, 0);
		}
	}

	/**
	 * 显示输入框键盘
	 */
	private void qv_showInput() {
		mbShowInput = true;
		mEtToolbarInput.setFocusable(true);
		mEtToolbarInput.requestFocus();
		qv_imm.showSoftInput(mEtToolbarInput,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 发送消息
	 */
	private void qv_sendMsg(String msg, int ti, String tn, int fi, String fn) {
		// The checks run in order: connection issued, logged in, text not empty, not muted, not
		// sending to oneself. Any failure shows a toast and sends nothing.
		if (!mRoomData.mIsFMSConnected) {
			showToast(getString(R.string.imi_toast_common_connecting_server));
			return;
		}

		if (fi < 0) {//没有登录的用户
			showToast(getString(R.string.imi_const_tip_traveler_nottalk));
			return;
		}

		if ("".equals(msg)) {
			showToast(getString(R.string.imi_const_tip_talk_msg_notempty));
			return;
		}

		boolean isShutUP = false;
		// proShutUp also lifts the mute once its time has passed.
		if (mRoomData.mIsShutUp) isShutUP = proShutUp();
		if(isShutUP){
			showToast(getString(R.string.imi_const_tip_nottalk_five_minute));
			return;
		}

		if (ti == fi) {
			showToast(getString(R.string.imi_const_tip_nottakl_to_yourself));
			return;
		}

		int type = 0;
		int act = 0;
		// A whisper is type 3 with act 0. Anything else is type 2, with act 1 for a chosen user
		// (ti above 0) or act 0 for everyone. For example, sending to the host with whisper off
		// gives type 2, act 1.
		if (mRoomData.mIsWhisp) {//密聊
			type = 3;
			act = 0;
		} else {
			type = 2;
			if (ti > 0) {//私聊
				act = 1;
			} else {//公聊
				act = 0;
			}
		}

		// The counter goes up before sending, even if the handle later turns out to be
		// unavailable.
		mRoomData.mMsgCount++;

		JSONObject json = new JSONObject();
		try {
            json.put("type", type);
            json.put("act", act);
			// The text is URL-encoded and both names are converted with string2Unicode before they
			// are put into the JSON.
			json.put("msg", URLEncoder.encode(msg));
			json.put("timestamp", sdf.format(new Date()));
			json.put("ti", ti);
			json.put("tn", SystemUtils.string2Unicode(tn));
			json.put("fi", fi);
			json.put("fn", SystemUtils.string2Unicode(fn));
			json.put("code", 0);
			json.put("info", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        String sMsg = json.toString();
        Log.d("RoomLayoutInitActivity", sMsg);
        
		if(mActivity.isFinishing()) return;
		
	    Log.i("RoomLayoutInitActivity", "==> ivp_rtmp_sendmsg...");
		{
			// Sent on the public channel under lock. The send is skipped if the handle is gone or
			// being released.
			synchronized (lock) {
				if (0 != chatfms_handle  && !bchatfmsReleasing) { 
					RtmpWrapper.ivp_rtmp_sendmsg(chatfms_handle, sMsg, "public");
				} else {
					Log.e("RoomLayoutInitActivity", String.format("==> ivp_rtmp_sendmsg failed: hd=%d bchatRel=%s", chatfms_handle, bchatfmsReleasing? "true" : "false"));
				}
			}
		}
	}

	/**
	 * Adds the chat toolbar at the bottom of the content, wires every control to
	 * qv_Toolbar_listener, and builds the emotion pages.
	 */
	private void gv_initToolBar() {
		qv_toolbar_view = LayoutInflater.from(mActivity).inflate(
				R.layout.ivp_common_chatroom_toolbar, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		mActivity.addContentView(qv_toolbar_view, lp);

		mLlToolbarInput = (LinearLayout) qv_toolbar_view
				.findViewById(R.id.ll_toolbar_middle_group);
		mLlToolbarEmoflipView = (LinearLayout) qv_toolbar_view
				.findViewById(R.id.input_emo_show_flip_view);
		mLlToolbarEmoflipView.setVisibility(View.GONE);
		mEtToolbarInput = (ClearEditText) qv_toolbar_view
				.findViewById(R.id.editText_input);
		// The input hint is a random text supplied by SystemUtils.
		mEtToolbarInput.setHint(SystemUtils.getRandomStr(mActivity));
		mBtnToolbarSmile = (ImageButton) qv_toolbar_view
				.findViewById(R.id.imgbtn_smile);
		mBtnToolbarChatSend = (Button) qv_toolbar_view
				.findViewById(R.id.input_chat_send_button);
		qv_tv_toolbar_gift = (TextView) qv_toolbar_view
				.findViewById(R.id.tv_toolbar_gift);
		qv_iv_toolbar_gift = (ImageView) qv_toolbar_view
				.findViewById(R.id.iv_toolbar_gift);
		qv_ll_private_word_group = (LinearLayout) qv_toolbar_view
				.findViewById(R.id.ll_private_word_group);
		qv_iv_toolbar_hook = (ImageView) qv_toolbar_view
				.findViewById(R.id.iv_toolbar_hook);
		qv_tv_toolbar_chat = (TextView) qv_toolbar_view
				.findViewById(R.id.tv_chatuser);
		qv_rl_talk_user = (RelativeLayout) qv_toolbar_view
				.findViewById(R.id.rl_talk_user);
        rl_toolbar_gift = (RelativeLayout) qv_toolbar_view.findViewById(R.id.rl_toolbar_gift);
        
		mEtToolbarInput.setOnClickListener(qv_Toolbar_listener);
		mBtnToolbarSmile.setOnClickListener(qv_Toolbar_listener);
		mBtnToolbarChatSend.setOnClickListener(qv_Toolbar_listener);
		qv_tv_toolbar_gift.setOnClickListener(qv_Toolbar_listener);
		qv_iv_toolbar_gift.setOnClickListener(qv_Toolbar_listener);
		qv_ll_private_word_group.setOnClickListener(qv_Toolbar_listener);
		qv_tv_toolbar_chat.setOnClickListener(qv_Toolbar_listener);
		qv_rl_talk_user.setOnClickListener(qv_Toolbar_listener);
		rl_toolbar_gift.setOnClickListener(qv_Toolbar_listener);

		// 表情移植----------------------------------start
		qv_input_emo_viewflow = (ViewFlow) qv_toolbar_view
				.findViewWithTag("input_emo_viewflow");
		qv_input_emo_viewflowindic = (ChgCircleFlowIndicator) qv_toolbar_view
				.findViewWithTag("input_emo_viewflowindic");
		qv_input_emo_viewflowindic.setSmallPoint();
		// The page count is the icon count divided by 12, rounded up: 50 icons give 4 full pages
		// plus one page of 2.
		int emoPage = ChatEmotion.EMO_IMAGES.length / qv_pageEmoNum;
		if (ChatEmotion.EMO_IMAGES.length % qv_pageEmoNum != 0)
			emoPage += 1;
		qv_input_emo_viewflow.setmSideBuffer(emoPage);
		qv_input_emo_viewflowindic.PAGECNT = emoPage;
		qv_input_emo_viewflow.setFlowIndicator(qv_input_emo_viewflowindic);
		qv_fEmoViewList = new ArrayList<View>();
		for (int i = 0; i < emoPage; i++) {
			// mEmoCurrentPage serves as the page index while the pages are built. The click
			// listener reads the field again at click time, not the value from this loop.
			qv_input_emo_viewflow.mEmoCurrentPage = i;
			List<Integer> emopList = new ArrayList<Integer>();
			// The number of icons on this page: 12, or whatever is left for the last page.
			int emoimgl = ChatEmotion.EMO_IMAGES.length
					- qv_input_emo_viewflow.mEmoCurrentPage * qv_pageEmoNum >= qv_pageEmoNum ? qv_pageEmoNum
					: ChatEmotion.EMO_IMAGES.length
							- qv_input_emo_viewflow.mEmoCurrentPage
							* qv_pageEmoNum;
			for (int j = 0; j < emoimgl; j++) {
				emopList.add(ChatEmotion.EMO_IMAGES[qv_input_emo_viewflow.mEmoCurrentPage
						* qv_pageEmoNum + j]);
			}

			View fEmoView = LayoutInflater.from(mActivity).inflate(
					R.layout.ivp_common_room_emotion, null);
			GridView emogView = (GridView) fEmoView
					.findViewById(R.id.qv_fView_emo_window);
			emogView.setAdapter(new EmotionAdapter(mActivity, emopList));
			emogView.setSelector(R.drawable.ivp_common_list_item_selectable_background);
			emogView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Move events are consumed, so the grid itself never scrolls.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					}
					return false;
				}
			});
			emogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Inserts the chosen symbol at the cursor. Its index is the page times 12 plus
					// the position.
					int curPos = mEtToolbarInput.getSelectionStart();// 获得当前光标位置
					mEtToolbarInput
							.getText()
							.insert(curPos,
									ChatEmotion.EMO_SYMBOLS_IVP[qv_input_emo_viewflow.mEmoCurrentPage
											* qv_pageEmoNum + position]);

				}
			});
			qv_fEmoViewList.add(fEmoView);
		}
		DiffAdapter adapter = new DiffAdapter(mActivity, qv_fEmoViewList);
		qv_input_emo_viewflow.setAdapter(adapter);
		// 表情移植----------------------------------end

		qv_imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);// 输入键盘管理器

	}
	
	/**
	 * Rebuilds the chat targets: everyone (id 0), the host if known with a name shortened to 16 by
	 * RoomUtil, and the "more" entry (id -1). Everyone is selected. With a host, the ids are [0,
	 * hostId, -1].
	 */
	private void initChatUser() {
		chatUserNames = new ArrayList<String>();
		chatUserFullNames = new ArrayList<String>();
		chatUserIds = new ArrayList<Integer>();

		chatUserNames.add(this
				.getString(R.string.imi_const_allpeople));
		chatUserFullNames.add(this
				.getString(R.string.imi_const_allpeople));
		chatUserIds.add(0);

		if (mRoomData.mHostId != 0) {
			String chatUser = RoomUtil.subTextString(mRoomData.mHostNick, 16);

			chatUserNames.add(chatUser);
			chatUserFullNames.add(mRoomData.mHostNick);
			chatUserIds.add(mRoomData.mHostId);
		}
		
		chatUserNames.add(this
				.getString(R.string.imi_const_tip_moremore));
		chatUserFullNames.add(this
				.getString(R.string.imi_const_tip_moremore));
		chatUserIds.add(-1);
		mChatUserIndex = 0;

		// The drop-down is 165 dp wide, with small density-scaled padding.
		int widthChatUser = (int) (165 * CommonData.mCurDensity);
		int heightChatUser = -8;
		int padLeft = (int) (2 * CommonData.mCurDensity);
		int padTop = (int) (1 * CommonData.mCurDensity);
		int padRight = (int) (2 * CommonData.mCurDensity);
		int padBottom = (int) (10 * CommonData.mCurDensity);

		int[] paddingsChat = { padLeft, padTop, padRight, padBottom };

		popMenuChatUser = new PopMenu(mActivity, widthChatUser,
				heightChatUser, paddingsChat, 2);
		popMenuChatUser.setItems(chatUserNames);
		popMenuChatUser
				.setOnPopItemClickListener(new PopMenu.OnPopItemClickListener() {
					@Override
					public void onItemClick(int index) {
						// Picking "more" opens the audience tab instead of selecting an entry.
						String name = chatUserNames.get(index).toString();
						int id = chatUserIds.get(index);
						if (name.equals(RoomLayoutInitActivity.this
								.getString(R.string.imi_const_tip_moremore))
								&& id == -1) {
							mViewPager.setCurrentItem(2);
							return;
						}
						mChatUserIndex = index;
						qv_tv_toolbar_chat
								.setText(chatUserNames.get(mChatUserIndex)
										.toString());

						// Choosing everyone turns whisper off.
						if (RoomLayoutInitActivity.this
								.getString(R.string.imi_const_allpeople)
								.equals(chatUserNames.get(mChatUserIndex))) {
							qv_iv_toolbar_hook.setVisibility(View.GONE);
							mRoomData.mIsWhisp = false;
						}
					}
				});

		if (qv_tv_toolbar_chat != null)
			qv_tv_toolbar_chat.setText(chatUserNames.get(mChatUserIndex)
					.toString());
	}

	/**
	 * Moves a user to the slot just before "more" and selects them, adding the user first if they
	 * are new. Id 0, or a call made before initChatUser has run, does nothing.
	 */
	private void addChatUser(int id, String name) {

		if (chatUserIds == null) {
			return;
		}

		String fullName = name;
		String tmpName = name;
		String simpleName = RoomUtil.subTextString(tmpName, 16);

		if (id == 0)
			return;

		int count = chatUserIds.size();

		boolean isexist = false;
		int index = 0;
		// The search starts at index 1, so everyone is skipped.
		for (int i = 1; i < count; i++) {

			if (chatUserIds.get(i) == id) {
				isexist = true;
				index = i;
				break;
			}
		}

		if (isexist) {

			// An existing user is moved to the last user slot: with a picked, ids [0,H,a,b,c,-1]
			// become [0,H,b,c,a,-1] and the index is 4.
			if (count > 2) {
				int tempId = chatUserIds.get(index);
				String tempName = chatUserNames.get(index);
				String tempFullName = chatUserFullNames.get(index);

				for (int i = index; i < count - 2; i++) {
					chatUserIds.set(i, chatUserIds.get(i + 1));
					chatUserNames.set(i, chatUserNames.get(i + 1));
					chatUserFullNames.set(i, chatUserFullNames.get(i + 1));
				}

				chatUserIds.set(count - 2, tempId);
				chatUserNames.set(count - 2, tempName);
				chatUserFullNames.set(count - 2, tempFullName);
				
				mChatUserIndex = count - 2;
			}

		} else {
			// With six or more entries, the entry at index 2 is dropped to make room and index 1
			// is kept: adding d to [0,H,a,b,c,-1] gives [0,H,b,c,d,-1]. A shorter list inserts the
			// new user just before "more".
			if (count >= 6) {
				for (int i = 2; i < count - 1; i++) {
					chatUserIds.set(i, chatUserIds.get(i + 1));
					chatUserNames.set(i, chatUserNames.get(i + 1));
					chatUserFullNames.set(i, chatUserFullNames.get(i + 1));
				}

				chatUserIds.set(count - 2, id);
				chatUserNames.set(count - 2, simpleName);
				chatUserFullNames.set(count - 2, fullName);

				mChatUserIndex = count - 2;
			} else {
				chatUserIds.add(count - 1, id);
				chatUserNames.add(count - 1, simpleName);
				chatUserFullNames.add(count - 1, fullName);

				mChatUserIndex = count - 1;
			}
		}

		// Refreshes the drop-down so it shows the changed lists.
		popMenuChatUser.getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Switches to the given tab (0 public, 1 private), closes the emotion panel, sets whisper, and
	 * shows the selected target in the toolbar.
	 */
	private void talkWithUser(boolean iswhisp,int item) {
		Log.d("RoomLayoutInitActivity", "talkWithUser" + iswhisp);
		mViewPager.setCurrentItem(item);
		if (mIsEmoShow) {
            hideInputEmotion();
        }

		if (iswhisp) {
			qv_iv_toolbar_hook.setVisibility(View.VISIBLE);
			mRoomData.mIsWhisp = true;
		} else {
			qv_iv_toolbar_hook.setVisibility(View.GONE);
			mRoomData.mIsWhisp = false;
		}

		if (chatUserNames != null && qv_tv_toolbar_chat != null)
			qv_tv_toolbar_chat.setText(chatUserNames.get(mChatUserIndex)
					.toString());
	}	
	private void getUid() {
		CommonData.UserInfo user = CommonData.getUserInfo(mActivity);
		hasLogin = user.uid > 0;
	}

	// ==========监听解锁屏==========================
	private void startScreenBroadcastReceiver() {
		// Listens for the screen turning on, turning off and being unlocked.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new ScreenBroadcastReceiver();
		mActivity.registerReceiver(mScreenReceiver, filter);
	}
	
	public void stopScreenStateUpdate() {
		if (mScreenReceiver != null) {
			mActivity.unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}		
	
	// ==========彩蛋==============================
	private void showEggView() {
		// A guest (uid 0 or less) gets the egg login dialog. Otherwise, if initEggs has created
		// the egg view, it is reset and slid in on a later turn of the main thread.
		Log.i("RoomLayoutInitActivity", "AAA showEggView");
		if (mRoomData.mUid <= 0) {
			showEggLoginDialog(Constant.REQUEST_LOGIN_CODE);
		} else {
			if (mEggController.mEggView != null) {
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						mEggController.mEggView.resetEggStatus();
						mEggController.mEggView
								.startAnimation(mEggController.eggInAnim);
						is_eggWebViewShow = true;
						mEggController.mEggView.setVisibility(View.VISIBLE);
						mEggController.mEggView.findFocus();
					}
				});
			}
		}
	}
	
	@Override
	public void onEggStartShow(int number) {
	}
	
	/**
	 * Reached from script and from the egg view's close button. The slide-out runs on the UI
	 * thread.
	 */
	@JavascriptInterface
	public void hideWebview() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEggController.mEggView.startAnimation(mEggController.eggOutAnim);
				is_eggWebViewShow = false;
			}
		});
	}
	
	/**
	 * Inflates the egg view and adds it at the bottom of the content, as tall as the egg slide
	 * distance, then starts the hammer progress. A logged-in user requests egg data with type 2,
	 * and the reply drives mEggHandler; a guest sees a full hammer and a fixed count of 3.
	 */
	public void initEggs() {
		mEggController.mEggView = (EggView) LayoutInflater.from(mActivity)
				.inflate(R.layout.ivp_common_eggs_view, null);
		mEggController.mEggView.onCreate(this, mRoomData);
		

		// Consumes every touch, so nothing under the egg view receives it.
		mEggController.mEggView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
           
        });

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		lp.height = (int) (CommonData.mCurHeightPixels - CommonData.mCurWidthPixels * 3 / 4 - 20 * CommonData.mCurDensity);
        // The top margin places the view's top at the screen height minus its own height.
        lp.topMargin = CommonData.mCurHeightPixels - lp.height;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		
		mActivity.addContentView(mEggController.mEggView, lp);
		mEggController.mEggView.setVisibility(View.GONE);

		mEggController.mEggView.setListener(mEggViewListener);

		mEggsBar = (RelativeLayout) findViewById(R.id.eggs_bar);
		mEggsProcess = (TextView) findViewById(R.id.img_eggs_process);
		// Tapping the hammer closes the other panels, the star bar and the info bar before showing
		// the egg view.
		mEggsProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏other的panel
                if (mGuardPanel != null && mGuardPanel.getShow()) {
                    mGuardPanel.hide();
                }
                if (mGiftPanel != null && mGiftPanel.getShow()) {
                    mGiftPanel.hide();
                }
                
                if (bStarBarIsExtend) {
                    bStarBarIsExtend = false;
                    showStarBarAnim(true);
                } else {
                    ib_star.startAnimation(starBtnOutAnim);
                }
                
                if (isInfoBarShow) {
                    startOutAnim();
                }
                
                showEggView();
            }
        });
		mEggsNumText = (TextView) findViewById(R.id.img_eggs_num);
		 // -1 means no cycle has run yet; the first MSG_UPDATE_EGGS_INFO with hammers left starts
		 // one.
		 mCurrentGainEggStep = -1;
		 
		if (CommonData.getUserInfo(this).uid > 0) {
			mEggController.RequestEggFromServer(mActivity,
					2, mEggHandler);
		} else {
			CommonData.mEggNum = 0;
			mEggsBar.setVisibility(View.VISIBLE);
			mEggsProcess.setBackgroundResource(R.drawable.ivp_common_egg_hamer_10);
			mEggsNumText.setText("3");
		}
	}

	/**
	 * Tells the user how many eggs the first login gave. Tapping the hammer row opens the egg
	 * view.
	 */
	private void showFirstEggsDialog() {
		mEggController.mFirstEggsDialog = new CustomAlertDialog.Builder(mActivity)
				.create();
		View view = getLayoutInflater().inflate(
				R.layout.ivp_common_eggs_first_login_dialog, null);
		TextView firtLoginEggsTxt = (TextView) view
				.findViewById(R.id.tv_first_login_eggs);
		firtLoginEggsTxt.setText(getString(R.string.imi_egg_first_eggs_tip,
				CommonData.mFirstLoginEggs));
		LinearLayout llHamer = (LinearLayout) view.findViewById(R.id.ll_hamer);
		llHamer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEggView();
				mEggController.mFirstEggsDialog.dismiss();
			}
		});
		ImageButton imgBtnDismiss = (ImageButton) view
				.findViewById(R.id.imgBtn_dismiss);
		imgBtnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEggController.mFirstEggsDialog.dismiss();
			}
		});
		mEggController.mFirstEggsDialog.setCanceledOnTouchOutside(true);
		mEggController.mFirstEggsDialog.show();
		// The content is set after show, so it replaces the dialog's own layout.
		mEggController.mFirstEggsDialog.setContentView(view);
	}

	/**
	 * Asks for a fly-screen message. Text that is empty after trimming is refused with a toast.
	 */
	private void showSendFlyDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mActivity);
		final Dialog mFlyScreenDialog = builder.create();
		mFlyScreenDialog.show();
		
		View view = this.getLayoutInflater().inflate(R.layout.ivp_common_fly_panel, null);
		mFlyEditText = (EditText) view.findViewById(R.id.edit_msg);
		mFlyBtnOk = (Button) view.findViewById(R.id.btn_ok);
		mFlyBtnOk.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String msg = mFlyEditText.getText().toString().trim();
				if(!msg.equals("")){
					SendFlyScreenToServer(msg);
					mFlyScreenDialog.dismiss();
				} else{
					showToast(getString(R.string.imi_const_tip_fly_msg_notempty));
				}
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mFlyScreenDialog.dismiss();				
			}
		});
		mFlyScreenDialog.setContentView(view);
	}
	
	/**
	 * Skips the request when no network is reported. Otherwise it sends protocol 1098 on a new
	 * thread, passing the text over through mFlyMsg, and routes the reply to mFlyHandler.
	 */
	private void SendFlyScreenToServer(String msg) { 
		if (HttpTools.getNetworkStatus(this) == 0) {
            showToast(getString(R.string.imi_toast_common_net_error));
            return;
        }else{
        	mFlyMsg = msg;
        	new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					JSONObject json = ProtocolUtils.getFlyScreenObject(CommonData.getUserInfo(mActivity).uid, CommonData.getUserInfo(mActivity).nickName,
							0, "",mFlyMsg,mRoomData.mRoomId);
					String json_str = json.toString();
					Log.d("RoomLayoutInitActivity", "fly screen: ACID =1098  json = "+json_str);
					String ret = HttpTools.post(RoomLayoutInitActivity.this,ProtocolUtils.getProtocolUrl(1098), json_str, CommonData.getUserInfo(mActivity).sessionId);
					
					if (ret != null&& !ret.equals("")) {
						msg.what = 1;
						msg.obj = ret;
						mFlyHandler.sendMessage(msg);
					} else {
						msg.what = 0;
						mFlyHandler.sendMessage(msg);
					}
				}
			}).start();
        }
        
	}
	
	/**
	 * 添加星星按钮
	 */
	public void addStarBtn() {
	    // Clears any earlier children and adds the 42 dp control button as child 0. Tapping it
	    // closes the bar.
	    if(ll_star_content.getChildCount()>0){
	        ll_star_content.removeAllViews();
	        ll_star_content.setVisibility(View.INVISIBLE);
	    }
	    mIbStar = new ImageView(this);
        mIbStar.setClickable(true);
        LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(
                (int) (42 * CommonData.mCurDensity), (int) (42 * CommonData.mCurDensity));
        mIbStar.setLayoutParams(ibParams);
        
        mIbStar.setImageResource(R.drawable.ivp_common_room_star_btn);
        ll_star_content.addView(mIbStar);
        mIbStar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                bStarBarIsExtend = false;
                showStarBarAnim(false);
            }
        });        
    }	

	/**
	 * Fills the star bar: first three fixed slots whose images follow their light progress from 0
	 * to 5, then extra gifts from the stored star description. A progress outside 0 to 5 leaves
	 * that slot without a background.
	 */
	@SuppressLint("NewApi")
	public void initStarAnim(){
		mGiftStartViews1 = new GiftStarView[mLightingNums];
		for(int i=0;i<mLightingNums;i++){
			mGiftStartViews1[i] = new GiftStarView(mActivity);
			int progress = GiftStarUtil.lightProgress(mActivity, i, mRoomData.mRoomCurrentHostId);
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
			setViewParams(mGiftStartViews1[i],1,6,6,37);
		}
		//礼物打星条中的其余礼物，通过礼物id读取图片资源。
		String giftStarDesc = GiftStarUtil.getGiftStarMsg(mActivity, mRoomData.mRoomCurrentHostId);
		// The description is split on "#". Entry 0 is skipped, and each later entry is "sn|num".
		// Parsing stops at an empty entry or an sn of 0, so "x#12|3#0|0" gives one extra view, for
		// gift 12 with count 3.
		if(!"".equalsIgnoreCase(giftStarDesc)){
			String[] giftStarList = giftStarDesc.split("#");
			 mGiftStartViews2 = new GiftStarView[giftStarList.length];
			 Log.i("RoomLayoutInitActivity", "000 giftStarList.length: "+giftStarList.length);
			for(int k = 1; k<giftStarList.length;k++){
				if("".equals(giftStarList[k])){
					break;
				}
				int giftSn = Integer.parseInt(giftStarList[k].split("\\|")[0]);
				if(giftSn == 0){
					break;
				}
				int giftNum = Integer.parseInt(giftStarList[k].split("\\|")[1]);
				// The gift image is read from the local PNG folder as <sn>.png.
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
		// bStarBarIsExtend is true on this path, so this plays the bar's slide-open animation.
		showStarBarAnim(false);
	}

	/**
	 * Adds a star view only if enough screen width is left: the screen width minus starBarWidth
	 * must be at least margins dp plus 3 dp. At density 3 on a 1080-pixel screen, a fixed slot of
	 * 37 dp (about 111 pixels) needs about 120 pixels free. A view that does not fit is not added.
	 */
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
			starBarWidth += paddingWidth;
		}
	}
	
	/**
	 * 
	 * @param bRemoveAnim 收起后信息栏显示时是否执行退出动画
	 */
	public void showStarBarAnim(final boolean bRemoveAnim){
		
		// After 300 ms, reads the bar's current width as the slide distance. Opening slides the
		// bar in from the left; closing slides it out and then clears it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startX = ll_star_content.getWidth()*(-1);
				TranslateAnimation translateAnim = null;
				//出控制点
				if(bStarBarIsExtend){
					ll_star_content.setVisibility(View.VISIBLE);
					translateAnim = new TranslateAnimation(startX, 0, 0, 0);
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
							if(ll_star_content.getChildCount()>0){
								ll_star_content.removeAllViews();
								ll_star_content.setVisibility(View.INVISIBLE);
							}
							// When bRemoveAnim is set and the info bar is showing, closing also
							// hides the info bar. Otherwise the star button slides back in.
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
				
				// Children stay invisible until the bar opens.
				for(int n = 0; n< ll_star_content.getChildCount(); n++){
					View view = ll_star_content.getChildAt(n);
					if(bStarBarIsExtend){
						view.setVisibility(View.VISIBLE);
					}
				}
				AnimationSet animationSet = new AnimationSet(true);
				translateAnim.setDuration(750);
				animationSet.addAnimation(translateAnim);
				// The bar keeps its end position after the animation finishes.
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
			// Child 0 is the control button from addStarBtn. Every other child must be a
			// GiftStarView for the cast to work.
			if(i != 0){//第一个为控制按钮，其他为礼物点
				GiftStarView giftView = (GiftStarView)ll_star_content.getChildAt(i);
				giftView.setBOnClick(clickAble);
			}
		}
	}

	/**
	 * Called by the chat page's script once it has loaded. It marks the page as ready, writes any
	 * pending private notice, and resets the public list to the loading and charge promotions.
	 */
	@JavascriptInterface
	public void onReady() {
		Log.d("RoomLayoutInitActivity", "==> onReady");
		mIsWebReady = true;
		if (!mRoomData.mPrivNotice.isEmpty()) {
			mRoomRecvMsg.doPriMsg(mRoomData.mPrivNotice, 0, mRoomData.mHostId,
					mRoomData.mHostNick, CommonData.getUserInfo(mActivity).uid,
					CommonData.getUserInfo(mActivity).nickName);
			mRoomData.mPrivNotice = "";
		}
		JavaScriptHelper.callLocalJavascriptClear(mRoomData.mPubMsgList,this);
		String html = "";
		html += JavaScriptHelper
				.doPromotionHtml(getString(R.string.imi_room_system_msg)
						+ getString(R.string.imi_room_web_loading));
		html += JavaScriptHelper.doChargeHtml(getString(R.string.imi_room_web_charge));
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList,"", false, this);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, false,this);
	}

	/**
	 * Resets the private list to the charge promotion, adds the follow promotion when the user is
	 * not following, and starts the new-message dot animation on the main thread.
	 */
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
		mEnterRoomHandler.post(new Runnable(){
			@Override
			public void run() {
				ImageView newMessageTip = (ImageView)findViewById(R.id.id_new_private_message);
				newMessageTip.setVisibility(View.VISIBLE);
				newMessageTip.setImageResource(R.drawable.ivp_common_room_new_private_message_tip);
				// The drawable set just above must be an AnimationDrawable for this cast to work.
				AnimationDrawable tipAnimation = (AnimationDrawable)newMessageTip.getDrawable();
				tipAnimation.start();
			}
		});
	}

	/**
	 * Writes the same header as onUpdateMsg but without the dot, then replays the saved whisper
	 * text from the chatroom_pri_msg preference, if there is one.
	 */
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

	/**
	 * The current user is shown with a fixed pronoun instead of a name.
	 */
	private String getUserHtml(int id, String name) {
		return id == mRoomData.mUid ? JavaScriptHelper.doPersonHtml("你", id)
				: JavaScriptHelper.doPersonHtml(name, id);
	}

	private void reqGiftData() {
		if (mGiftUtil == null) {
			mGiftUtil = new GiftUtil(mActivity, mRoomData, this);
		}
		mGiftUtil.reqGiftData();
	}

	/**
	 * Gift store data is requested only for logged-in users.
	 */
	private void reqGiftStore() {
		if (CommonData.getUserInfo(mActivity).uid > 0) {
			if (mGiftUtil == null) {
				mGiftUtil = new GiftUtil(mActivity, mRoomData, this);
			}
			mGiftUtil.reqGiftStoreData();
		}
	}

	/**
	 * Created once, hidden, below the video. Its height is the screen height minus the video area
	 * minus 25 dp, for example 1920 - 810 - 75 = 1035 pixels at density 3.
	 */
	private void initGiftPanel() {
		if (mGiftPanel == null) {
			mGiftPanel = new GiftPanel(mActivity);
			mGiftPanel.create(mRoomData, getSupportFragmentManager(), this);
			int height = (int) (CommonData.mCurHeightPixels
					- (CommonData.mCurWidthPixels * 3 / 4) - 25.0F
					* CommonData.mCurDensity);
			FrameLayout.LayoutParams lp = getLayoutParams(height);
			mGiftPanel.setVisibility(View.GONE);
			mActivity.addContentView(mGiftPanel, lp);
		}
	}

	/**
	 * Full-width, bottom-aligned params whose top margin leaves exactly height pixels at the
	 * bottom.
	 */
	private FrameLayout.LayoutParams getLayoutParams(int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.height = height;
		lp.topMargin = CommonData.mCurHeightPixels - height;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		return lp;
	}

	/**
	 * Hands the seal view and the pager to RoomRecvMsg. The view is 220 dp high.
	 */
	private void initSeal() {
		mSealView = new SealView(mActivity);
		mSealView.create(mRoomData, getSupportFragmentManager());

		mRoomRecvMsg.setSealView(mSealView);
		mRoomRecvMsg.setViewPager(mViewPager);

		int height = (int) (220 * CommonData.mCurDensity);
		FrameLayout.LayoutParams lp = getLayoutParams(height);
		mSealView.setVisibility(View.GONE);
		mActivity.addContentView(mSealView, lp);
	}

	private void initAudienceView() {
		if (mAudiencePanel == null) {
			mAudiencePanel = new AudiencePanel(mActivity, mRoomData, this);
			mAudienceView = mAudiencePanel.initAudienceView(1);
			mAudienceView.setTvCount((TextView) findViewById(R.id.id_audience_count));
		}
		mAudienceView.UpdateAudCnt();
	}

	/**
	 * Dispatches UI messages from the panels and dialogs by msg.what. arg1, arg2 and obj carry
	 * whatever values each case reads.
	 */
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

		case Constant.MSG_WHAT_AUDIENCE_ONTOUCH: // 点击观众列表
			onAudienceTouch();
			break;
		case Constant.MSG_WHAT_AUDIENCE_CLICK:
			onClick((View) msg.obj);
			break;

		case Constant.MSG_WHAT_AUDIENCE_SEAL: // 封印选中的人
			onAudienceSeal(msg.arg1, msg.arg2);
			break;

		// Before login, the gift panel is simply built.
		case Constant.MSG_WHAT_GIFT_LOGIN_NO: // 初始化赠送礼物面板
			initGiftPanel();
			break;
		// GIFT_LOGIN_YES and GIFT_LOGIN_STORE are handled the same way.
		case Constant.MSG_WHAT_GIFT_LOGIN_YES:
			onGiftLogin();
			break;
		case Constant.MSG_WHAT_GIFT_LOGIN_STORE:
			onGiftLogin();
			break;
		// An arg1 value of 1 also refreshes the gift recipient list.
		case Constant.MSG_WHAT_GIFT_PANEL:
			if (msg.arg1 == 1) {
				initGiftUser();
			}
			updateGiftGoldBean();
			break;
		case Constant.MSG_WHAT_GIFTITEM_CLICK:
			onGiftItemClick(msg);
			break;
		case Constant.MSG_WHAT_GIFTITEM_SEND:
			onGiftItemSend(msg);
			break;
		case Constant.MSG_WHAT_GIFTSEND_TEXT:
			onBtnTextChangeOfGift(msg.obj.toString());
			break;
		case Constant.MSG_WHAT_GIFTSEND_UPDATE:
			onGiftStoreUpdate(msg);
			break;
		case Constant.MSG_WHAT_GIFTSTORE_REQ:
			reqGiftStore();
			break;
		case Constant.MSG_WHAT_GOLDBEAN_MODIFY:
			modifyGiftGoldBean(msg.arg1);
			break;
		case Constant.MSG_WHAT_GODWEALTH_REQ:
			reqGodWealth();
			break;
		case Constant.MSG_WHAT_GIFTBTN_REFRESH:
			refreshBtnGift(msg.arg1);
			break;
		case Constant.MSG_WHAT_GODWEALTH_REFRESH:
			refreshGodWealth();
			break;
		case Constant.MSG_WHAT_PROPSUSE:
			propsUse(msg.arg1);
			break;
		case Constant.MSG_WHAT_SELECTGIFTNUM_UPDATE:
			updateGiftSelectNum(msg.arg1);
			break;
		case Constant.MSG_WHAT_ROLLER_CHARGE:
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
		ctxGiftView = null;

		mViewPager.setCurrentItem(2);
	}

	private void onFlyScreenDialogOkClick() {
		if (mGiftPanel != null && mGiftPanel.getShow()) {
			mGiftPanel.hide();
		}
		ctxGiftView = null;

		mViewPager.setCurrentItem(3);
	}

	private void onAudienceTouch() {
		if (mGiftPanel != null && mGiftPanel.getShow()) {
			mGiftPanel.hide();
		}
		hideInputEmotion();
	}

  /**
   * Sets the seal value on the first audience entry with that uid and on the current user, then
   * refreshes the list. An unknown uid changes nothing.
   */
  private void onAudienceSeal(int uid, int seal)
  {
    for (int i = 0; i < mAudiencePanel.getAudienceList().size(); i++)
    {
      if (mAudiencePanel.getAudienceList().get(i).getId() == uid)
      {
        mAudiencePanel.getAudienceList().get(i).setSeal(seal);
        mRoomData.mCurrentUser.setSeal(seal);
        mAudienceView.getAudienceAdapter().notifyDataSetChanged();
        break;
      }
    }
  }

  private void updateGiftGoldBean()
  {
    if (mGiftPanel != null && mGiftPanel.getTvMyGoldBeanNum() != null) mGiftPanel.getTvMyGoldBeanNum().setText(
        mRoomData.mAmount + "");
  }

  private void initGiftUser()
  {
    if (mGiftPanel != null) mGiftPanel.initGiftUser();
  }

  /**
   * Hides the previous selection marker, shows the new one, and marks a gift as selected.
   */
  private void onGiftItemClick(Message msg)
  {
    mGiftPanel.getSendGiftInfo().setCurrentGift((GiftInfo) msg.getData().getSerializable("giftInfo"));
    if (mGiftPanel.getSendGiftInfo().getCurrentSelectedView() != null) mGiftPanel.getSendGiftInfo().getCurrentSelectedView()
        .setVisibility(View.GONE);
    mGiftPanel.getSendGiftInfo().setCurrentSelectedView((View) msg.obj);
    mGiftPanel.getSendGiftInfo().getCurrentSelectedView().setVisibility(View.VISIBLE);
    mGiftPanel.getSendGiftInfo().setGiftSelected(true);
  }

  private void onGiftItemSend(Message msg)
  {
    mGiftPanel.getSendGiftInfo().setCurrentGift((GiftInfo) msg.getData().getSerializable("giftInfo"));
    mGiftPanel.getSendGiftInfo().setGiftSelected(true);
    mGiftPanel.onSendGift();
  }

  private void onBtnTextChangeOfGift(String text)
  {
    mGiftPanel.setBtnSendText(text);
  }

  private void onGiftStoreUpdate(Message msg)
  {
    if (mGiftPanel != null)
      mGiftPanel.getGiftView().updateGiftStore(msg);
  }

  /**
   * value is a delta, and it is negative when beans are spent.
   */
  private void modifyGiftGoldBean(int value)
  {
    mRoomData.mAmount += value;
    updateGiftGoldBean();
  }

  /**
   * Waits until both the hot gifts and the gift store are loaded. The first time, it builds the
   * panel and fetches god wealth; after that it rebuilds the gift view and clears the selection.
   */
  private void onGiftLogin()
  {
    if (CommonData.gifts_hot != null && CommonData.gifts_store != null)
    {
      if (mGiftPanel == null)
      {
        initGiftPanel();
        refreshGodWealth();
      }
      else
      {
        mGiftPanel.getGiftView().create(mRoomData, getSupportFragmentManager(), this);
        if (mGiftPanel.getSendGiftInfo() != null) mGiftPanel.getSendGiftInfo().setGiftSelected(false);
      }
    }
  }

  /**
   * Receives the replies to mHttpUtil.post, where msg.what is the protocol number passed to post:
   * 2109 guard purchase, 2110 guard list, 2120 recommended hosts, 2124 god wealth, 1075 account,
   * 2165 activities. A what of 0 is ignored, and a JSON error anywhere stops the rest of the
   * handling.
   */
  @Override
  public void onPostResult(Message msg)
  {
    if (msg != null && msg.what != 0)
    {
      try
      {
        JSONObject json = new JSONObject(msg.obj.toString());
        int code = json.optInt("code");
        if (code == 200)
        {
          // A bought guard is added to the panel as the current user, with type 1.
          if (msg.what == 2109)
          {
            showToast(getString(R.string.imi_guard_succ));
            if (mGuardPanel != null)
            {
              GuardUserInfo gui = new GuardUserInfo();
              gui.setUid(mUid);
              gui.setNickname(CommonData.getUserInfo(mActivity).nickName);
              gui.setAvatar(CommonData.getUserInfo(mActivity).avatarUrl);
              gui.setType(1);
              mGuardPanel.updateGuardData(gui);
            }
          }
          if (msg.what == 2110)
          {
            JSONObject jsonO;
            GuardUserInfo gui;
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
            if (jsonArray.length() > 0)
            {
              for (int i = 0; i < jsonArray.length(); i++)
              {
                gui = new GuardUserInfo();
                // A bad list item still adds a GuardUserInfo holding whatever was set before the
                // error.
                try
                {
                  jsonO = jsonArray.getJSONObject(i);
                  gui.setUid(jsonO.getInt("uid"));
                  gui.setNickname(jsonO.getString("nickname"));
                  gui.setAvatar(jsonO.getString("avatar"));
                  gui.setType(jsonO.getInt("type"));
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                // The list is appended to, never replaced.
                mGuardUserList.add(gui);
              }
            }
            initGuardPanel();
          }
          if (msg.what == 2120)
          {
            Log.i("RoomLayoutInitActivity", "==> GET_1IN3_HOST response !!!");
            JSONObject data = json.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("hotList");
            HostInfo host;
            JSONObject jsonO;
            ArrayList<HostInfo> hostList = new ArrayList<HostInfo>();
            if (jsonArray.length() > 0)
            {
              for (int i = 0; i < jsonArray.length(); i++)
              {
                host = new HostInfo();
                try
                {
                  jsonO = jsonArray.getJSONObject(i);
                  host.setUid(jsonO.getInt("uid") + "");
                  host.setzNickName(jsonO.getString("nickName"));
                  host.setImgUrl(jsonO.getString("imgUrl"));
                  host.setRoomId(jsonO.getString("roomId"));
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                hostList.add(host);
              }
            }
            // The host list goes to mGuideHandler as UPDATE_ATTENTION_POP even when it is empty,
            // and the attention pop is updated from there.
            Message msgUpdate = new Message();
            msgUpdate.obj = hostList;
            msgUpdate.what = UPDATE_ATTENTION_POP;
            mGuideHandler.sendMessage(msgUpdate);
          }
          if (msg.what == 2124)
          {
            JSONObject data = json.getJSONObject("data");
            int seconds = data.getInt("userGodWealth");
            Message godMsg = new Message();
            godMsg.obj = seconds;
            godMsg.what = 0;
            mGodWealthHandler.sendMessage(godMsg);
          }
          // The balance comes from data.account.amount.
          if (msg.what == 1075)
          {
            JSONObject jdata = json.getJSONObject("data");
            JSONObject account = jdata.getJSONObject("account");
            mRoomData.mAmount = account.getLong("amount");
            updateGiftGoldBean();
          }
          if (msg.what == 2165)
          {
            JSONObject data = json.optJSONObject("data");
            Log.i("RoomLayoutInitActivity", "AAA festival_active data: " + data);
            // A hasActivity value of 1 replaces the activity list; any other value leaves the old
            // list in place.
            CommonData.activeStatus = data.optInt("hasActivity");
            if (CommonData.activeStatus == 1)
            {
              JSONArray array = data.optJSONArray("activities");
              mActivitiesInfosList.clear();
              ActivitiesInfo info;
              if (array != null)
              {
                for (int i = 0; i < array.length(); i++)
                {
                  info = new ActivitiesInfo();
                  info.setId(array.getJSONObject(i).optInt("id"));
                  info.setActivityName(array.getJSONObject(i).optString("activityName"));
                  info.setActivityUrl(array.getJSONObject(i).optString("activityUrl"));
                  info.setIcon(array.getJSONObject(i).optString("icon"));
                  mActivitiesInfosList.add(info);
                }
              }
            }
          }
        }
        else if (json.optInt("code") == 501)
        {
          // For a guard purchase, code 501 opens the balance prompt and code 502 opens the VIP
          // prompt.
          if (msg.what == 2109) showBalancePromtDlg(mRoomId);
        }
        else if (json.optInt("code") == 502)
        {
          if (msg.what == 2109)
            this.showVipBalanceDialog(mRoomId, R.string.imi_guard_vip_prompt);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

    }
  }

  /**
   * Asks for confirmation with a message naming the host, then opens the guard dialog. Choosing a
   * type sends protocol 2109.
   */
  public void reqBuyGuard()
  {
    String msg = getResources().getString(R.string.imi_guard_message);
    msg = String.format(msg, mHostNick);
    DialogUtil.showDialog(mActivity, msg, R.string.imi_guard_ok, R.string.imi_guard_cancel,
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            GuardDialog gd = new GuardDialog(mActivity, R.style.GiftStarDialog, new GuardDialog.OnBuyGuardListener()
            {

              @Override
              public void buyGuard(int type)
              {
                Log.i("RoomLayoutInitActivity", "type: " + type);
                mHttpUtil.post(ProtocolUtils.getBuyGuardJson(mRoomId, mUid, type), 2109,
                    0, null);
              }
            });
            gd.show();
            setDialogDimens(gd);
          }
        });
  }

  /**
   * The guard dialog is 300 dp square, for example 600 by 600 pixels at density 2.
   */
  private void setDialogDimens(GuardDialog gd)
  {
    WindowManager.LayoutParams lp = gd.getWindow().getAttributes();
    lp.width = (int) (CommonData.mCurDensity * 300.0F);
    lp.height = (int) (CommonData.mCurDensity * 300.0F);
    gd.getWindow().setAttributes(lp);
  }

  public boolean isInGuardList(int uid)
  {
    for (int i = 0; i < mGuardUserList.size(); i++)
    {
      if (uid == mGuardUserList.get(i).getUid()) return true;
    }
    return false;
  }

  private void reqGuardList()
  {
    mHttpUtil.post(ProtocolUtils.getGuardListJson(mRoomId, mUid), 2110, 0, null);
  }

  /**
   * Built once, after the guard list arrives, 85 dp high and hidden. Its buy button needs a
   * logged-in user.
   */
  private void initGuardPanel()
  {
    if (mGuardPanel == null)
    {
      mGuardPanel = new GuardPanel(mActivity, new GuardPanel.OnGuardListener()
      {
        @Override
        public void onBuyGuard()
        {
          if (mRoomData.mUid < 0)
          {
            showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
            return;
          }
          GuardDialog gd = new GuardDialog(mActivity, R.style.GiftStarDialog, new GuardDialog.OnBuyGuardListener()
          {
            @Override
            public void buyGuard(int type)
            {
              Log.i("RoomLayoutInitActivity", "type: " + type);
              mHttpUtil.post(ProtocolUtils.getBuyGuardJson(mRoomId, mUid, type), 2109,
                  0, null);
            }
          });
          gd.show();
          setDialogDimens(gd);
        }
      });
      int guardHeight = (int) (85.0F * CommonData.mCurDensity);
      Log.i("RoomLayoutInitActivity", "000 guardHeight: " + guardHeight);
      mGuardPanel.create(mRoomData, guardHeight, mGuardUserList, this);
      FrameLayout.LayoutParams lp = getLayoutParams(guardHeight);
      mActivity.addContentView(mGuardPanel, lp);
      mGuardPanel.setVisibility(View.GONE);
    }
  }

  /**
   * @Description: 引导聊天弹窗
   */
  private void initGuideChatPop()
  {
    // A full-screen guide whose button sends the guide text to the selected chat target.
    View chatView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_chat, null);
    mBtnGuideChat = (Button) chatView.findViewById(R.id.btn_guide_chat);
    mGuideChatPop = new PopupWindow(chatView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mGuideChatPop.setOutsideTouchable(false);
    mBtnGuideChat.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mGuideChatPop.setFocusable(false);
        mGuideChatPop.dismiss();

        int ti = chatUserIds.get(mChatUserIndex);
        String tn = chatUserFullNames.get(mChatUserIndex);
        qv_sendMsg(mRoomData.qv_filterKeyWord(mInitText), ti, tn, mUid, CommonData.getUserInfo(mActivity).nickName);
        mEtToolbarInput.setText("");
        // After the guided chat message is sent, the next guide pop (SHOW_PULLDOWN_POP) is
        // scheduled 3 s later.
        delayShowPop(SHOW_PULLDOWN_POP);
      }
    });
  }

  /**
   * @Description: 引导弹窗-手势下拉
   */
  private void initGuidePulldownPop()
  {
    // A full-screen guide whose button opens the gift panel on the store tab, clicks the tab again
    // after one second, and then shows the send-gift guide.
    View guideView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_pulldown, null);
    ImageButton ibPulldown = (ImageButton) guideView.findViewById(R.id.ib_guide_pulldown);
    mGuidePulldownPop = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mGuidePulldownPop.setOutsideTouchable(false);
    ibPulldown.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mGuidePulldownPop.dismiss();
        if (mGiftPanel != null)
        {
          mGiftPanel.show();
          mGiftPanel.getGiftView().getTvStore().performClick();
          // Skipped if the activity is finishing by then.
          mRtmpHandler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              if (!mActivity.isFinishing())
              {
                mGiftPanel.getGiftView().getTvStore().performClick();
                showGuideSendGiftPop();
              }
            }
          }, 1000);
        }
      }
    });
    Log.d("RoomLayoutInitActivity", "mGuidePop, init ok");
  }

  /**
   * @Description: 引导弹窗-关注主播
   */
  private void initAttentionPop()
  {
    // A full-screen guide with two layouts: a follow prompt, or, after updateAtteionPop has run,
    // up to three recommended hosts.
    View attentionView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_attention, null);
    mIvAttention = (ImageView) attentionView.findViewById(R.id.iv_attention_bg);
    mBtnAttentionClose = (ImageButton) attentionView.findViewById(R.id.btn_attention_close);
    mLlGuideAttentionDesc = (LinearLayout) attentionView.findViewById(R.id.ll_guide_attention_desc);
    mLlGuideAttentionBtn = (LinearLayout) attentionView.findViewById(R.id.ll_guide_attention_btn);
    mLlGuideHostContainer = (LinearLayout) attentionView.findViewById(R.id.ll_guide_host_container);
    mIvHost0 = (ImageView) attentionView.findViewById(R.id.iv_host_avatar_0);
    mIvHost1 = (ImageView) attentionView.findViewById(R.id.iv_host_avatar_1);
    mIvHost2 = (ImageView) attentionView.findViewById(R.id.iv_host_avatar_2);
    mTvHost0 = (TextView) attentionView.findViewById(R.id.tv_host_nickname_0);
    mTvHost1 = (TextView) attentionView.findViewById(R.id.tv_host_nickname_1);
    mTvHost2 = (TextView) attentionView.findViewById(R.id.tv_host_nickname_2);
    Button btnChange = (Button) attentionView.findViewById(R.id.btn_guide_change);
    Button btnAttention = (Button) attentionView.findViewById(R.id.btn_guide_attention);
    mGuideAttentionPop = new PopupWindow(attentionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mGuideAttentionPop.setOutsideTouchable(false);
    btnChange.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Requests a new set of recommended hosts with protocol 2120.
        mHttpUtil.post(ProtocolUtils.get1In3HostJson(mUid), 2120, 0, null);
      }
    });
    btnAttention.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // An mUid below 0 means no logged-in user, so the login prompt is shown instead of
        // following.
        if (mRoomData.mUid < 0)
        {
          showLoginPromptDlg(Constant.REQUEST_LOGIN_CODE);
        }
        else
        {
          // Following also replaces this guide with the charge guide.
          requestAttention(mActivity, mRoomData.mHostId);
          mGuideAttentionPop.dismiss();
          mGuideChargePop.showAtLocation(mGuideChargePop.getContentView(), Gravity.CENTER, 0, 0);
        }
      }
    });
    mBtnAttentionClose.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mGuideAttentionPop.dismiss();
      }
    });
  }

  /**
   * Fires on a Timer thread and hands the type to mGuideHandler, which shows the pop on the main
   * thread.
   */
  private void delayShowPop(final int popType)
  {
    // SHOW_PULLDOWN_POP waits 3000 ms and SHOW_ATTENTION_POP waits 10000 ms. Any other type
    // fires with no delay.
    int delayTime = 0;
    if (popType == SHOW_PULLDOWN_POP)
      delayTime = 3000;
    else if (popType == SHOW_ATTENTION_POP) delayTime = 10000;
    Timer myTimer = new Timer();
    myTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        Message msg = new Message();
        msg.what = popType;
        mGuideHandler.sendMessage(msg);
      }
    }, delayTime);
  }

  /**
   * When the host is offline, redirects to a recommended room. Otherwise fills the host slots of
   * the attention guide.
   */
  private void updateAtteionPop(final ArrayList<HostInfo> hostList)
  {
    Log.i("RoomLayoutInitActivity", "==> updateAtteionPop");
    if (mIsLive != 1)
    {
      // host is not live: jump straight into a randomly picked recommended room
      double randomNumber = Math.random() * 3;
      // round(random × 3) - 1 gives -1, 0, 1 or 2 with chances 1/6, 1/3, 1/3 and 1/6. A -1, or an
      // index past the list, falls back to 0, so with three hosts index 0 is picked half the time.
      int index = (int) Math.round(randomNumber);
      index--;
      Log.e("RoomLayoutInitActivity", "==> .round(randomNumber)) - 1 = " + index);
      if (index < 0 || index >= hostList.size()) index = 0;
      // With no recommended host there is no room to go to; the room stays as it is.
      if (hostList.isEmpty()) return;
      // Only the part of the room id before the first "-" is parsed as the room number, e.g.
      // "123-4" gives 123.
      m1in3RoomId = Integer.valueOf((hostList.get(index).getRoomId().split("-")[0]));
      Log.e("RoomLayoutInitActivity", "==> 1in3 HostId: " + m1in3RoomId);
      reqEnterChatroom(ProtocolUtils.PLATFORM_VER_INFO);
    }
    else
    {
      mIvAttention.setBackgroundResource(R.drawable.ivp_common_guide_look_smooth);
      mLlGuideAttentionDesc.setVisibility(View.INVISIBLE);
      mLlGuideAttentionBtn.setVisibility(View.INVISIBLE);
      mLlGuideHostContainer.setVisibility(View.VISIBLE);

      // There are slots for three hosts, and host i fills slot i.
      ArrayList<ImageView> ivs = new ArrayList<ImageView>();
      ivs.add(mIvHost0);
      ivs.add(mIvHost1);
      ivs.add(mIvHost2);

      ArrayList<TextView> tvs = new ArrayList<TextView>();
      tvs.add(mTvHost0);
      tvs.add(mTvHost1);
      tvs.add(mTvHost2);

      GuideBitmapCallBack callBack = new GuideBitmapCallBack();
      for (int i = 0; i < hostList.size(); i++)
      {
        final int index = i;
        BitmapHelper.getBitmapUtils3(mActivity).display(ivs.get(i), hostList.get(i).getImgUrl(), callBack);
        // Tapping a host enters that host's room.
        ivs.get(i).setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            reEnterRoom(hostList.get(index).getRoomId());
          }
        });
        tvs.get(i).setText(hostList.get(i).getzNickName());
      }
    }
  }

    /**
     * Closes the guide and this room, then enters the given room.
     */
    private void reEnterRoom(String roomId) {
        if (mGuideAttentionPop != null) {
            mGuideAttentionPop.dismiss();
        }
        mActivity.finish();
        enterChatroom(roomId);
    }

    private void initGuideChargePop() {
        View chargeView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_charge, null);
        mIvGuideChargeBg = (ImageView) chargeView.findViewById(R.id.iv_guide_charge_bg);
        mBtnChargeClose = (Button) chargeView.findViewById(R.id.btn_charge_close);
        mTvChargeDesc0 = (TextView) chargeView.findViewById(R.id.tv_charge_desc_0);
        mTvCharge = (TextView) chargeView.findViewById(R.id.tv_guide_charge);
        mBtnCharge = (Button) chargeView.findViewById(R.id.btn_guide_charge);
        mGuideChargePop = new PopupWindow(chargeView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuideChargePop.setOutsideTouchable(false);

        mTvCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPay(mRoomId);
                mGuideChargePop.dismiss();

            }
        });
        mBtnCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPay(mRoomId);
                mGuideChargePop.dismiss();
            }
        });

        mBtnChargeClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGuideChargePop.dismiss();
            }
        });
    }

    /**
     * An overlay whose top image covers the video-sized area (width by three quarters of width)
     * below the top of the visible frame. Tapping the gift area sends the guide gift and closes
     * the overlay.
     */
    private void showGuideSendGiftPop() {
        Log.i("RoomLayoutInitActivity", "==> showGuideSendGiftPop");
        View guideView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_send_gift, null);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonData.mCurWidthPixels, CommonData.mCurWidthPixels * 3 / 4);
        params.topMargin = frame.top;
        ImageView ivTop = (ImageView) guideView.findViewById(R.id.iv_top);
        ivTop.setLayoutParams(params);
        guideView.findViewById(R.id.iv_gift_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGiftUtil == null) {
                    mGiftUtil = new GiftUtil(mActivity, mRoomData, RoomLayoutInitActivity.this);
                }
                mGiftUtil.sendGuideGift();
                mGuideSendGiftgPop.setFocusable(false);
                mGuideSendGiftgPop.dismiss();
            }
        });
        mGuideSendGiftgPop = new PopupWindow(guideView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuideSendGiftgPop.setOutsideTouchable(false);
        mGuideSendGiftgPop.setFocusable(true);
        mGuideSendGiftgPop.showAtLocation((View) mActivity.findViewById(R.id.chatwindowRoot), Gravity.CENTER, 0, 0);
    }

    /**
     * Shown only when it is not already showing, with the first-charge image and text.
     */
    private void showFirstChargePop() {
        if (!mGuideChargePop.isShowing()) {
            mIvGuideChargeBg.setBackgroundResource(R.drawable.ivp_common_guide_money_less);
            mTvChargeDesc0.setText(R.string.ivp_common_guide_first_charge_send);
            mGuideChargePop.showAtLocation(mGuideChargePop.getContentView(), Gravity.CENTER, 0, 0);
        }
    }

    private void updateGiftSelectNum(int num) {
        mGiftPanel.setCurrentSelectedNum(num + "");
    }

    /**
     * Stores the room id, then shows the first-charge guide to a user who has never recharged, or
     * the balance dialog to anyone else.
     */
    @Override
    public void showBalancePromtDlg(String roomId) {
        mRoomId = roomId;
        if (CommonData.getUserInfo(this).hasRecharged == 0) {
            showFirstChargePop();
        } else {
            showBalanceDialog();
        }
    }

    private void reqGodWealth() {
        mHttpUtil.post(ProtocolUtils.getGodWealthMap(mRoomId, mUid, mUserSecretKey), 2124, 0, null);
    }

    private void refreshGodWealth() {
        if (mGiftPanel != null) {
            mGiftPanel.reqGodWealth();
        }
    }

    /**
     * Uses one of the given prop.
     */
    private void propsUse(int giftId) {
        mGiftUtil.propsUse(giftId, 1);
    }

    /****** End guide ******/

    /***** Signin *****/
    private void showSignInDialog() {
        // Highlights the days up to the current one (1 to 3) and makes today's reward clickable to
        // claim it. A day outside 1 to 3 shows no highlight and no claim button.
        mSignInDialog = new CustomAlertDialog.Builder(mActivity).create();
        View view = getLayoutInflater().inflate(R.layout.ivp_common_chatroom_signin, null);
        TextView tvSignDays = (TextView) view.findViewById(R.id.tv_sign_days);
        tvSignDays.setText(getString(R.string.imi_room_signin_days, mSignInDays));

        TextView tvSignOne = (TextView) view.findViewById(R.id.tv_sign_one);
        TextView tvSignTwo = (TextView) view.findViewById(R.id.tv_sign_two);
        TextView tvSignThree = (TextView) view.findViewById(R.id.tv_sign_three);
        TextView tvSignOneReward = (TextView) view.findViewById(R.id.tv_sign_one_reward);
        TextView tvSignTwoReward = (TextView) view.findViewById(R.id.tv_sign_two_reward);
        TextView tvSignThreeReward = (TextView) view.findViewById(R.id.tv_sign_three_reward);
        if (mSignInDays == 1) {
            tvSignOne.setBackgroundResource(R.drawable.ivp_common_room_signin_today_top);
            tvSignOneReward.setBackgroundResource(R.drawable.ivp_common_room_signin_today_bottom);
            tvSignOneReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requesttRoomSignInGetReward();
                    mSignInDialog.dismiss();
                }
            });
        } else if (mSignInDays == 2) {
            tvSignOne.setBackgroundResource(R.drawable.ivp_common_room_signin_before_top);
            tvSignOneReward.setBackgroundResource(R.drawable.ivp_common_room_signin_before_bottom);
            tvSignTwo.setBackgroundResource(R.drawable.ivp_common_room_signin_today_top);
            tvSignTwoReward.setBackgroundResource(R.drawable.ivp_common_room_signin_today_bottom);
            tvSignTwoReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requesttRoomSignInGetReward();
                    mSignInDialog.dismiss();
                }
            });
        } else if (mSignInDays == 3) {
            tvSignOne.setBackgroundResource(R.drawable.ivp_common_room_signin_before_top);
            tvSignOneReward.setBackgroundResource(R.drawable.ivp_common_room_signin_before_bottom);
            tvSignTwo.setBackgroundResource(R.drawable.ivp_common_room_signin_before_top);
            tvSignTwoReward.setBackgroundResource(R.drawable.ivp_common_room_signin_before_bottom);
            tvSignThree.setBackgroundResource(R.drawable.ivp_common_room_signin_today_top);
            tvSignThreeReward.setBackgroundResource(R.drawable.ivp_common_room_signin_today_bottom);
            tvSignThreeReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requesttRoomSignInGetReward();
                    mSignInDialog.dismiss();
                }
            });
        }

        // Closing the dialog shows the first-login egg dialog once, then zeroes its count.
        mSignInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CommonData.mFirstLoginEggs > 0) {
                    showFirstEggsDialog();
                    CommonData.mFirstLoginEggs = 0;
                }
            }
        });

        mSignInDialog.setCanceledOnTouchOutside(true);
        mSignInDialog.show();
        mSignInDialog.setContentView(view);
    }


    /**
     * Sends protocol 2122. A non-empty reply goes to mSignInHandler as what 1 and an empty one as
     * what 0; a failure is only logged.
     */
    private void requestRoomSignInInfo() {
        JSONObject json = ProtocolUtils.getRoomSignInInfoJsonObj(CommonData.getUserInfo(mActivity).uid);
        Log.d("RoomLayoutInitActivity", "requestRoomSignInInfo: ACID =" + "2122" + "  json = " + json);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2122), ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, json),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("RoomLayoutInitActivity", "==> requestRoomSignInInfo Success:" + result);

                        Message msg = new Message();
                        if (result != null && !"".equals(result)) {
                            msg.what = 1;
                            msg.obj = result;
                            mSignInHandler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            mSignInHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("RoomLayoutInitActivity", "==> Get info Failed: " + msg);
                    }
                });
    }

    /**
     * Sends protocol 2123. A non-empty reply goes to mSignInHandler as what 2 and an empty one as
     * what 0.
     */
    private void requesttRoomSignInGetReward() {
        JSONObject json = ProtocolUtils.getRoomSignInGetRewardJsonObj(CommonData.getUserInfo(mActivity).uid);
        Log.d("RoomLayoutInitActivity", "requesttRoomSignInGetReward: ACID =" + "2123" + "  json = " + json);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2123), ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, json),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("RoomLayoutInitActivity", "==> requesttRoomSignInGetReward Success:" + result);
                        Message msg = new Message();
                        if (result != null && !"".equals(result)) {
                            msg.what = 2;
                            msg.obj = result;
                            mSignInHandler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            mSignInHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("RoomLayoutInitActivity", "==> Get info Failed: " + msg);
                    }
                });
    }


    /**
     * Stores today's midnight under the uid as key. Formatting to yyyyMMdd and parsing it back
     * drops the time of day.
     */
    public void saveSignInDate() {
        SharedPreferences sp = getSharedPreferences("signDate", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            editor.putLong(String.valueOf(mRoomData.mUid), sdf.parse(sdf.format(new Date())).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        editor.commit();
    }


    /**
     * True when the stored midnight is today's or later. A missing key reads as 0, which gives
     * false; if parsing fails, today stays 0 and the result is true.
     */
    public Boolean hasSignInToday() {
        SharedPreferences sharedata = getSharedPreferences("signDate", MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long today = 0, lastSignTime = sharedata.getLong(String.valueOf(mRoomData.mUid), 0);
        try {
            today = sdf.parse(sdf.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today <= lastSignTime;
    }

    /**
     * Logs in with the third-party id as the access token, protocol 2164. On code 200 it stores
     * the user, takes the uid and enters the room; otherwise it shows the server's message.
     */
    private void doThirdCoopLogin(String thirdUid) {
        ThirdCoopUserInfo userInfo = new ThirdCoopUserInfo();
        userInfo.setAccessToken(thirdUid);
        JSONObject json = ProtocolUtils.getThirdCoopLogin(userInfo);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2164), ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, json),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonRes = new JSONObject(result);
                            if (jsonRes.getInt("code") == 200) {
                                CommonData.setUserInfo(mActivity, jsonRes, "", "", "");
                                mUid = jsonRes.getInt("uid");
                                mRoomData.mUid = mUid;
                                reqEnterChatroom(ProtocolUtils.PLATFORM_VER_INFO);
                            } else {
                                showToast(jsonRes.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("RoomLayoutInitActivity_THIRDCOOP", "==>  Login Success");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("RoomLayoutInitActivity_THIRDCOOP", "==> Login Failed: " + msg);
                    }
                });
    }

    /** The daily (or, for a newcomer, new-user) tasks, or the tasks of the festival the first activity is. */
    private void showTaskDialog(boolean daily) {
        // newTaskFlag is 0 for a newcomer and 1 for everyone else. The festival dialog is named
        // after the first activity.
        Bundle args = new Bundle();
        DialogFragment dialog;
        if (daily) {
            args.putInt("newTaskFlag", CommonData.getUserInfo(mActivity).isNewer == 1 ? 0 : 1);
            dialog = new DailyDialogFragment(mActivity, this);
        } else {
            args.putString("festival_name", mActivitiesInfosList.get(0).getActivityName());
            dialog = new FestivalDialogFragment(mActivity, this);
        }
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), daily ? "daily" : "festival");
    }

    /** A task dialog closed: a reward it gave changed the balance. */
    @Override
    public void onDialogDismiss(String tag) {
        // Refreshes the balance with protocol 1075, using the same flags as the third-party pay
        // result.
        int[] comp = { 0, 1, 1, 0, 1 };
        mHttpUtil.post(ProtocolUtils.getMain3JsonObject(CommonData.getUserInfo(mActivity).uid, 0, comp), 1075, 0, null);
    }

    private void checkFestivalActive() {
        // The activity query is sent with uid 0.
        JSONObject activeInfo = ProtocolUtils.getParamForUid(0);
        mHttpUtil.post(activeInfo, 2165, 0, null);
    }

    /**
     * The chat worker. It creates and connects a handle, waits in 200 ms steps while the state is
     * CONNECTING, then reads in 100 ms steps while reads return 0 or 1 and no release is flagged.
     * Finally it releases its handle under lock.
     */
    class chatfmsRunnable implements Runnable {

        /**
         * The worker's own copy of the handle, so the release still works after dochatFmsRel has
         * zeroed chatfms_handle.
         */
        private int mFmsHandle = 0;

        @Override
        public void run() {
            if (dochatFmsInit()) {
                mFmsHandle = chatfms_handle;
                // Clearing the release flag lets this worker's loops run.
                bchatfmsReleasing = false;
                mChatConnState = ChatConnState.CHAT_CONN_CONNECTING;
                dochatFmsConnect();
                Log.i("chatfms", "==> dochatFmsConnect()");
            }
            int rt = 0;
            // wait until the connection attempt has finished
            do {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (mChatConnState == ChatConnState.CHAT_CONN_CONNECTING && !(bchatfmsReleasing));


            // Any other read result ends the loop and is logged as a disconnect.
            while ((rt == 0 || rt == 1) && !(bchatfmsReleasing)) {
                rt = RtmpWrapper.ivp_rtmp_read(mFmsHandle);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            synchronized (lock) {
                RtmpWrapper.ivp_rtmp_release(mFmsHandle);
                mFmsHandle = 0;
            }

            if (rt == 0 || rt == 1) {
                Log.d("chatfms", "==> chatfms thread terminated");
            } else {
                Log.e("chatfms", "==> chatfms disconnected !!! rt = " + rt);
            }

        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.e("RoomLayoutInitActivity", "==> onScreenOn()");
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.e("RoomLayoutInitActivity", "==> onScreenOff()");
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Log.e("RoomLayoutInitActivity", "==> onUserPresent()");
                if (mScreenStateListener != null) {
                    mScreenStateListener.onUserPresent();
                }
            }
        }
    }

}
