package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPackageDialog;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.PopMenu;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.DownloadGiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.chatroom.viewflow.ChgCircleFlowIndicator;
import com.welvidor.natives.zcommon.chatroom.viewflow.ViewFlow;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.widget.ClearEditText;
import com.welvidor.natives.zcommon.widget.GiftStarView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

/**
 * Chat room screen: video stream, chat connection, gifts, eggs and audience panels. It is the
 * listener for RTMP stream and chat callbacks, clicks, page changes, gift stack queries, private
 * messages, egg playback and HTTP results.
 */
public class RoomLayoutInitActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
		View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener, AlphaRenderer.onEggPlayer,
		HttpUtil.HttpUtilListener {
	static {
		// Runs once, when the class is first initialized. If any library fails to load, the
		// UnsatisfiedLinkError aborts class initialization and the activity cannot be created.
		System.loadLibrary("ivpmedia");
		System.loadLibrary("rtmpwrapper");
		System.loadLibrary("SDL");
		System.loadLibrary("ivpplayer");
	}

	private static final String TAG = "RoomLayoutInitActivity";

	private static String VERIFY_PARA = "YOUR_VERIFY_PARA";

	private static final int BLANCEUPDATE = 0;
	private static final int SHOW_PULLDOWN_POP = 100001;
	private static final int SHOW_ATTENTION_POP = 100002;
	private static final int UPDATE_ATTENTION_POP = 100003;

	private static final int CLEAR_AUDIENCE_LIST_NO = 0;
	private static final String FINAL_STRING_VENDERID = "official";
	private static final int MESSAGE_CODE_ATTENTION = 3;
	private static final int MESSAGE_CODE_EXCHANGE = 2;
	private static final int MESSAGE_CODE_NET_ERROR = 0;
	public static final String NETWORK_NOT_AVAILABLE = "1";
	public static final String SERVER_ERR = "2";
	public static final String TIME_OUT = "3";

	/**
	 * Static, so shared by every instance of this activity; the last one to assign wins. Views and
	 * the activity held here stay reachable after the activity is destroyed, until overwritten.
	 */
	public static Activity mActivity;
	public static GLSurfaceView mGLSurfaceView;
	private static String mUserSecretKey;
	private static RelativeLayout qv_rl_talk_user;
	private static TextView qv_tv_toolbar_chat;
	private static RelativeLayout rl_toolbar_gift;

	/**
	 * Read by SendBroadAlertPop when the award pops up, so this and lotteryData must be set before
	 * AlertPopThread broadcasts.
	 */
	int resultType; // 返回结果类型
	int lotteryData; // 返回奖金数

	private Thread mchatfmsThread;
	private String g_chatFMS_Url = null;// 聊天服务器地址
	private boolean bChatFMSConnected = false;

	/**
	 * Blank finals: each must be assigned exactly once in every constructor or instance
	 * initializer, or the class does not compile.
	 */
	public final int MSG_CHATFMS_CONNINFO;
	public final int MSG_RED5_CONNINFO;
	public final int MSG_LOAD_FINISHED;
	public final int MSG_LOAD_UNFINISHED;
	public final int MSG_OPEN_ERROR;
	public final int MSG_OPEN_OK;
	public final int MSG_SEEK_UPDATE;

	private View.OnTouchListener tabTouchListener;
	EggViewControl mEggController;

	private enum ChatConnState {
		CHAT_CONN_UNKOWN, CHAT_CONN_CONNECTING, CHAT_CONN_SUCCESS, CHAT_CONN_FAILED, CHAT_CONN_TIMEOUT,
	}

	private int mIsLive;
	AwardPopWindow mAwardPopup;

	private RoomData mRoomData;

	private boolean isInfoBarShow;
	private boolean isAttention = false;
	private TranslateAnimation starBtnInAnim;
	private TranslateAnimation starBtnOutAnim;

	private ImageView ivHostLevel;

	/**
	 * Static, so it reflects the last instance that changed it, not necessarily this one.
	 */
	private static boolean bIsForeground = false;

	private static ArrayList<Integer> chatUserIds;
	private int mChatUserIndex;
	private ArrayList<String> chatUserNames;
	private ArrayList<String> chatUserFullNames;

	private String mInitText;

	private byte[] lock;

	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	/**
	 * A Runnable, not a Thread; it runs on whatever thread executes it. isStarted only records
	 * that run() has begun.
	 */
	class AlertPopThread implements Runnable {

		/**
		 * Both codes go through the Handler passed in, so they must not collide with other "what"
		 * values that Handler handles.
		 */
		private static final int ALERT_POP_FINISHED = 67;
		private final static int ALERT_POP_BEGIN = 101;
		private Handler mHandler;
		boolean isStarted = false;

		public AlertPopThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			isStarted = true;
			Intent intent = new Intent();
			intent.setAction("com.welvidor.natives.zcommon.chatroom.SendBroadAlertPop");
			// sendBroadcast returns at once. The finished message below is queued 1000 ms later
			// whether or not any receiver has shown the award yet.
			sendBroadcast(intent);
			Message msg = mHandler.obtainMessage(ALERT_POP_FINISHED, null);
			mHandler.sendMessageDelayed(msg, 1000);
		}

	}

	public class SendBroadAlertPop extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "test print to popwindow");
			// Needs mAwardPopup and mActivity set before the first broadcast arrives; uses the
			// resultType and lotteryData current at delivery time, not at send time.
			mAwardPopup.showAward(mActivity, resultType, lotteryData);
		}
	}

	private class ConnectionStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Fires on every connectivity change, including reconnects; only the check below
			// decides whether to leave.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得网络连接服务
				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取移动网络信息
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 获取wifi信息
				// Leaves the room only when both mobile and Wi-Fi info exist and both are
				// disconnected. getNetworkInfo returns null for a type the device lacks, so on a
				// device without a mobile radio this never exits. Other network types are not
				// checked.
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
	 * Screen-off, screen-on and user-present (unlocked) notifications.
	 */
	public interface ScreenStateListener { // 返回给调用者屏幕状态信息
		public void onScreenOff();

		public void onScreenOn();

		public void onUserPresent();
	}

	private RoomRecvMsg mRoomRecvMsg;
	private ImageView mIvAttention;

	private RelativeLayout ll_toggleAttention;

	private int mLightingNums;


	private EditText message_input;

	private GiftUtil mGiftUtil;

	private int mHostId;

	public GiftPackageDialog giftDialog;

	private DownloadGiftUtil mDownGift;

	/**
	 * Pairs with CLEAR_AUDIENCE_LIST_NO (0): 1 means the audience list is cleared, 0 means it is
	 * kept.
	 */
	private static final int CLEAR_AUDIENCE_LIST_YES = 1;

	private static final int TIME_REPEAT_AUDIENCE = 30000;

	private View ctxGiftView;
	private PopupWindow ctxMenuPop;
	private TextView ctxMenuTitle;

	private View mTabPubChat;
	public PopMenu popMenuChatUser;
	private LinearLayout ll_hostInfo;
	private RelativeLayout mEggsBar;

	private int mCurrentGainEggTime;
	private int mCurrentGainEggStep;
	private boolean is_eggWebViewShow;
	private WebView giftWebView;
	private TextView mEggsProcess;
	private TextView mEggsNumText;
	public final int MSG_GIFT_PLAY_OVER;

	/**
	 * Vector synchronizes each single call, but check-then-act sequences such as test-then-remove
	 * still need an outer lock when several threads share the stack.
	 */
	private Vector<GiftThread> mGiftPlayStack;
	public int nGiftIndex = 0;
	public int giftIndex = 0;
	boolean giftUpdate;

	SendBroadAlertPop broadcast;
	private ImageButton ib_star;
	FrameLayout layoutContainer;
	private TranslateAnimation liveTitleInAnim;
	private TranslateAnimation liveTitleOutAnim;
	private LinearLayout ll_star_content;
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
	private Runnable mCurLuxuryGiftRunnable;
	private EnterAnimation mEnterAnimation;
	private ClearEditText mEtToolbarInput;
	private Button mFlyBtnOk;
	private EditText mFlyEditText;
	private String mFlyMsg;
	private String mFmsUrl;
	private GiftPanel mGiftPanel;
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
	private int mUid;
	private String mUserData;
	private String mUserMsg;
	private String mVerifyCode;
	private TextView mVideoBufferTip;
	private View mView1;
	private View mView2;
	private View mView4;
	private List<View> mViewList;
	private ViewPager mViewPager;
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
	boolean hasLogin;
	boolean loginInChatroom;
	private boolean bMediaConn;
	private boolean hasExitRoom;
	private ChatConnState mChatConnState;
	private String mThirdCoopUid;
	private int m1in3RoomId;
	private int mNeedJump;
	private long exitTimeStampt;
	private Handler mGiftHandler;
	public Handler mEnterRoomHandler;
	private Handler webViewHandler;
	private int mTitleInfoHeight;
	private Handler attentionHandler;
	/**
	 * SimpleDateFormat keeps mutable parsing state and is not thread-safe; use it from one thread
	 * only.
	 */
	private SimpleDateFormat sdf;
	public boolean isGiftNumDlgShow;
	private int chatfms_handle;
	private boolean bchatfmsReleasing;
	private boolean isSetAud;
	private Handler mRtmpHandler;
	private int qv_pageEmoNum;
	private boolean mbShowInput;
	private boolean mIsEmoShow;
	private Handler qv_sendMsgHdl;
	private View.OnClickListener qv_Toolbar_listener;
	private boolean qv_isGiftShow;
	private boolean is_giftViewShow;
	private EggView.EggViewListener mEggViewListener;
	private final String BROADCAST_ACTION;
	List<AlertPopThread> threads;
	private int threadFinishedCount;
	private int count;
	Handler popHandler;
	int sendNum;
	List countList;
	private final int MSG_ADD_EGGS_PROCESS;
	private final int MSG_UPDATE_EGGS_INFO;
	private final int MSG_EGGS_NET_ERROR;
	private final int MSG_ADD_EGGS_RESULT;
	private Handler mEggHandler;
	private Handler mFlyHandler;
	private int startX;
	private boolean bStarBarIsExtend;
	private int starBarWidth;
	private Handler mAudienceHandler;
	private Runnable mAudienceRunnable;
	private ArrayList<GuardUserInfo> mGuardUserList;
	private Handler mGuideHandler;
	private Handler mGodWealthHandler;
	private Handler mSignInHandler;
	private List<ActivitiesInfo> mActivitiesInfosList;

}
