package com.welvidor.natives.zcommon.chatroom;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.PopMenu;
import com.welvidor.natives.zcommon.chatroom.viewflow.ViewFlow;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.entity.HostInfo;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.GiftStarUtil;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.SystemUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLSurface;

/**
 * Chat-room screen. It enters the room over HTTP, connects the chat service on its own thread, and
 * drives gifts, eggs, guides, attention and sign-in through the handlers below.
 */
public class RoomLayoutInitActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener,
		RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
		View.OnClickListener, GiftThread.StackQueryInterface, // M:Queue stack of gift threads.
		PriMessageListener, AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

	/**
	 * Static, so the handlers reach the current screen through it. Several of them check
	 * isFinishing on it before touching the UI.
	 */
	public static Activity mActivity;

	/** Audio and video stream are all OK. **/
	private boolean bMediaConn = false;
	/**
	 * Static, so every instance shares it. The audience refresh reads it before loading data.
	 */
	private static boolean bIsForeground = false;

	private RoomData mRoomData;// M:Room information.

	private WebView pubMsgList;// M:The visible webview as public chatting information display area.
	private PopupWindow mGuideAttentionPop;// M:Guide attention popping window
	private PopupWindow mGuidePulldownPop;// M:Guide pull down popping window
	private PopupWindow mGuideChatPop;// M:Guide chatting popping window
	private InputMethodManager qv_imm;

	FrameLayout layoutContainer;
	// Video
	private SDLSurface mSDLSurface;
	private TextView mVideoBufferTip;
	AwardPopWindow mAwardPopup;
	// Toolbar
	private LinearLayout mLlToolbarInput;
	private ImageView qv_iv_toolbar_hook;
	private LinearLayout mLlToolbarEmoflipView;
	private ClearEditText mEtToolbarInput;

	private static RelativeLayout qv_rl_talk_user;
	private static RelativeLayout rl_toolbar_gift;
	/** User name list of public chat room current users. **/
	private ArrayList<String> chatUserNames;
	/** User full name list of public chat room current users. **/
	private ArrayList<String> chatUserFullNames;
	/** UserIds of public chat room current users. **/
	private static ArrayList<Integer> chatUserIds;
	private ViewFlow qv_input_emo_viewflow;

	/** index of current public message receiver, default to 0 all people. **/
	private int mChatUserIndex;
	/** Pop menu for user selection. **/
	public PopMenu popMenuChatUser;
	private HttpUtil mHttpUtil;

	/** gift panel ui. **/
	private GiftPanel mGiftPanel;
	/** enter animation ui element. **/
	private EnterAnimation mEnterAnimation;

	private static String mUserSecretKey;

	public final int MSG_GIFT_PLAY_OVER = 1;

	/** Maintain a threads stack, which are all ready and need playing. **/
	private Vector<GiftThread> mGiftPlayStack = new Vector<GiftThread>();
	/** When each gift is ready, each of them has a index. **/
	public int nGiftIndex = 0;
	private Runnable mCurLuxuryGiftRunnable;

	boolean hasLogin = false; // Temp flag for login OK message.
	boolean loginInChatroom = false; // Login in chatroom OK flag.

	private boolean hasExitRoom = false;
	private int mchatFmsReconCount;

	/** The current chatting connetion status, would be one of the CHAT_CONN_. **/
	private ChatConnState mChatConnState = ChatConnState.CHAT_CONN_UNKOWN;
	private byte[] lock = new byte[0];

	EggViewControl mEggController = EggViewControl.getInstance();

	/** Temp uid for host check. **/
	private String mThirdCoopUid = "";

	/** 判断主播是否在线，1为在线，其他为不在线 **/
	private int mIsLive = 1;

	private int m1in3RoomId = 0;

	/** 默认为-1，1代表智秒聊跳转，用于判断进入房间返回的结果 **/
	private int mNeedJump = -1;

	private String mInitText = "";

	private Thread mchatfmsThread;
	private long exitTimeStampt = 0;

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
			// Returning false lets the touch continue to the tab after the panels are hidden.
			return false;
		}
	};

	/** Handler for gift plays. **/
	private Handler mGiftHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored while the handling thread is interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				Log.d("handler", "receive msg : " + msg.what);
				switch (msg.what) {
				case MSG_GIFT_PLAY_OVER:
					try {
						// The first queued gift is read, not removed. firstElement throws on an
						// empty vector, which is taken to mean nothing is left to play.
						mCurLuxuryGiftRunnable = mGiftPlayStack.firstElement();
					} catch (NoSuchElementException e) {
						mCurLuxuryGiftRunnable = null;
					}

					if (mCurLuxuryGiftRunnable != null) {
						Log.d("gift",
								"==> Playing pending gift runnable: "
										+ ((GiftThread) mCurLuxuryGiftRunnable)
												.getIndex());
						// Each pending gift plays on a new thread named giftThread.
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
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive after the activity has started finishing are dropped.
			if (!mActivity.isFinishing()) {
				switch (msg.what) {
				case 0:
					showToast(R.string.imi_toast_common_net_error);
					break;
				case 1:
					String result = (String) msg.obj;
					Log.d("RoomLayoutInitActivity", String.format("EnterRoom resp: %s", result));
					// Bodies of exactly "1", "2" or "3" are treated as request failures, not JSON.
					// The same check appears in every response handler below.
					if (result.equals("1") || result.equals("2")
							|| result.equals("3")) {
						Toast.makeText(mActivity,
								mActivity.getString(R.string.imi_toast_common_net_error),
								Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonRes;
						try {
							jsonRes = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable body leaves the switch here, so initChatUser is
							// skipped too.
							break;
						}

						// A missing code stays 0 and falls through to the branch that shows the
						// server message.
						int retCode = 0;
						try {
							retCode = jsonRes.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (retCode == 200) {
							// PROCESS OK

							try {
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
								// The user id is stored before this check so the host request can
								// use it. When the host is offline on a jump entry, the break
								// leaves the switch, so no chat thread, eggs, sign-in or
								// initChatUser follow.
								if (mIsLive != 1 && mNeedJump == 1) {
									String url = ProtocolUtils.get1In3HostJson(mUid);
									mHttpUtil.post(url, 2120,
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
								isAttention = jsonData.getInt("isFollow") != 0;
								mNickName = jsonData.getString("nickName");
								mUserSecretKey = jsonData
										.getString("userSecretKey");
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
								reqGuardList();

								// Initial rooms' other datas.
								Bundle bundle = new Bundle();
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

								initLiveInfo();
								// 送爱车ICON链接.
								CommonData.carPngFilePath = jsonData
										.getString("carPngFilePath");
								CommonData.carSwfFilePath = jsonData
										.getString("carSwfFilePath");
								// Empty paths fall back to the fixed defaults, so later image and
								// animation addresses never start from an empty prefix.
								if (CommonData.carPngFilePath == null
										|| CommonData.carPngFilePath.equals("")) {
									CommonData.carPngFilePath = "http://static.app-host.example/ivp/images/car_show_mobile/png/";
								}
								if (CommonData.carSwfFilePath == null
										|| CommonData.carSwfFilePath.equals("")) {
									CommonData.carSwfFilePath = "http://static.app-host.example/ivp/images/gift_show_mobile/swf/";
								}

								onUpdateMsg();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// A chat connection left over from an earlier entry is released before
							// the thread check below.
							if (loginInChatroom) {
								dochatFmsRel();
							}

							// The connection thread is created only while none is held, so a
							// repeated response does not start a second one.
							if (mchatfmsThread == null) {
								mchatfmsThread = new Thread(
										new chatfmsRunnable(), "chatfms_Thread");
								mchatfmsThread.start();
							}

							initEggs();
							
							//请求签到信息
							Log.e("RoomLayoutInitActivity", "==> RoomSignIn: "+mRoomData.mUid +"| hasSignInToday: "+hasSignInToday());
							// Sign-in info is requested only for a positive user id, and only when
							// hasSignInToday reports no sign-in yet.
							if(mRoomData.mUid > 0 && !hasSignInToday()){
								requestRoomSignInInfo();
							}
						} else if (retCode == 401) {
							showToast(getString(R.string.imi_toast_common_session_error));
						} else if (retCode == 501 || retCode == 701) {
							showToast(getString(R.string.imi_toast_common_server_error));
						} else {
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

						initChatUser();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private Handler webViewHandler = new Handler();

	private boolean isInfoBarShow = false;
	/** Attention status, update when attention refresh requested. **/
	private boolean isAttention = false;
	private int mTitleInfoHeight = 40;

	/** Chat fms handle for chat connecting. **/
	private int chatfms_handle = 0;
	private boolean bchatfmsReleasing = false;
	private boolean bChatFMSConnected = false;

	public final int MSG_CHATFMS_CONNINFO = 1;
	public final int MSG_RED5_CONNINFO = 2;

	public final int MSG_LOAD_FINISHED = 10;
	public final int MSG_LOAD_UNFINISHED = 11;
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;

	public final int MSG_SEEK_UPDATE = 30;

	private String g_chatFMS_Url = "";
	private boolean isSetAud = false;

	/** Attention msg handler. **/
	private Handler attentionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(getString(R.string.imi_toast_common_net_error));
				break;
			case 3:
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
					// On success the local flag is flipped rather than read back from the
					// response.
					isAttention = !isAttention;
					int nAttention = isAttention ? 1 : 0;
					updateHostInfoStatus(isAttention);

					showToast(nAttention == 1 ? R.string.imi_string_attention_on_toast
							: R.string.imi_string_attention_off_toast);

					onUpdatePriMsg();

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
	 * Formats 24-hour times, for example 21:05.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public boolean isGiftNumDlgShow = false;

	/**called to notify user of a stream loading event.*/
	private Handler mRtmpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				Log.d("RoomLayoutInitActivity", "mRtmpHandler receive msg : " + msg.what);
				switch (msg.what) {
				case MSG_CHATFMS_CONNINFO:
					if (msg.arg1 > 0) {
						// A success that arrives while the activity is finishing is released
						// instead of used.
						if (isFinishing()) {
							dochatFmsRel();
							break;
						}

						// A success report is accepted only while connecting. In any other state
						// it is logged and the login step is skipped.
						if (mChatConnState == ChatConnState.CHAT_CONN_CONNECTING) {
							mChatConnState = ChatConnState.CHAT_CONN_SUCCESS;
							Log.i("chatfms", "==> ChatConnState.CHAT_CONN_SUCCESS");
						} else {
							Log.e("chatfms", "==> recv conn success with error stat !!!");
							break;
						}

						if (!loginInChatroom) {
							// Login to the chat room waits 200 ms and is dropped if the activity
							// has started finishing by then.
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
						Log.e("chatfms", "==> ChatConnState.CHAT_CONN_FAILED");
						dochatFmsRel();
						// Up to three reconnects follow the first failure. The fourth failure
						// resets the counter and leaves the state at CHAT_CONN_TIMEOUT.
						if (mchatFmsReconCount < 3) {
							mchatFmsReconCount++;
							// A new thread starts only while not logged in and while no thread is
							// held.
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
				case 32775:
					Log.d("RoomLayoutInitActivity", "==> [Notify]: IVP_IMAGE_SHOW_NOTIFY");

					// The buffering tip and the surface's placeholder background are cleared half
					// a second after this notification.
					mRtmpHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVideoBufferTip.setVisibility(View.INVISIBLE);
							mSDLSurface.setBackgroundDrawable(null);
						}
					}, 500);
					if (!TextUtils.isEmpty(mThirdCoopUid)) {
						if (CommonData.getUserInfo(mActivity).isNewer == 1) {
							Log.i("RoomLayoutInitActivity", "==> 显示新手引导");
							// The guide shows once, because the preference is then set to 2 and
							// later notifications skip it.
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

					// bMediaConn is set right after this, so the enter animation runs only on the
					// first notification for this activity instance.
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

	private int qv_pageEmoNum = 12;
	private boolean mbShowInput = false;
	private boolean mIsEmoShow = false;

	private Handler qv_sendMsgHdl = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int LISTHGT = pubMsgList.getHeight();
				// Polls every 100 ms until the public list is taller than a tenth of the screen
				// height before hiding the emotion pager. On a 1920 px screen the list must exceed
				// 192 px.
				if (LISTHGT > CommonData.mCurHeightPixels / 10) {
					// hide the tool_bar_flip_view
					mLlToolbarEmoflipView.setVisibility(View.GONE);

				} else {
					qv_sendMsgHdl.sendEmptyMessageDelayed(0, 100);
				}
				break;
			case 1:
				qv_showInput();
				// The keyboard is forced open 100 ms after the input row is shown.
				qv_sendMsgHdl.sendEmptyMessageDelayed(2, 100);
				break;
			case 2:
				mbShowInput = true;
				qv_imm.showSoftInput(mLlToolbarInput,
						InputMethodManager.SHOW_FORCED);
				break;
			case 3:
				int publisthgt = pubMsgList.getHeight();
				// The emotion pager opens on its first page only once the list has regained more
				// than a tenth of the screen height.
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

	private View.OnClickListener qv_Toolbar_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			Log.d("RoomLayoutInitActivity", "qv_Toolbar_listener tag>>" + tag);
			if (tag.equals("ll_private_word_group")) {
				// Whispering needs rich level 8 or more, or VIP level 2 or more.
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
				// On show, the keyboard is hidden while the emotion pager appears. On hide, only
				// the pager is removed.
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
				if (mRoomData.mUid < 0) {
					showLoginPromptDlg(2333);
				} else if (chatUserIds != null && chatUserIds.size() > 1) {
					String cMsg = mEtToolbarInput.getText().toString();
					cMsg = cMsg.trim();
					if ("".equals(cMsg)) {
						showToast(getString(R.string.imi_const_tip_talk_msg_notempty));
					} else {
						qv_imm.hideSoftInputFromWindow(
								mEtToolbarInput.getWindowToken(), 0);
						mbShowInput = false;
						int ti = chatUserIds.get(mChatUserIndex);
						// A negative receiver id is rejected with a toast before the length and
						// keyword checks run.
						if (ti < 0) {
							showToast(getString(R.string.imi_const_tip_taklfist));
						} else {
							String tn = chatUserFullNames.get(mChatUserIndex);
							if (mRoomData.qv_isNotAllow(cMsg)) {
								showToast(getString(R.string.imi_const_tip_toomany_letters));
							} else {
								// The field is cleared before sending, and the filtered text is
								// what goes out. The case 0 poll starts 100 ms later.
								mEtToolbarInput.setText("");
								qv_sendMsg(mRoomData.qv_filterKeyWord(cMsg), ti,
										tn, mUid,
										CommonData.getUserInfo(mActivity).nickName);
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
				if (mIsEmoShow) {
					mIsEmoShow = false;
					mLlToolbarEmoflipView.setVisibility(View.GONE);
				}
				qv_imm.hideSoftInputFromWindow(mEtToolbarInput.getWindowToken(),
						0);
				mbShowInput = false;

				// Until mGiftPanel exists, a loading toast is shown instead of the panel.
				if (mGiftPanel != null) {
					rl_toolbar_gift.invalidate();
					mGiftPanel.show();
				} else {
					showToast(getString(R.string.toast_gift_loading_tip));
				}
			} else if (tag.equals("rl_talk_user") || tag.equals("tv_chatuser")) {
				if (popMenuChatUser != null) {
					popMenuChatUser.showAsDropDown(qv_rl_talk_user);
				}
			}

		}
	};

	/** Flag: is gift panel currently showing. **/
	private boolean qv_isGiftShow = false;
	public int giftIndex = 0;
	boolean giftUpdate = false;
	/** mark if gift view is showing. **/
	private boolean is_giftViewShow = false;

	/*------ Egg view listener, response to onCharge and onClose events. ------*/
	private EggView.EggViewListener mEggViewListener = new EggView.EggViewListener() {

		@Override
		public void onCharge() {
			// A negative user id gets a login prompt instead of the payment flow.
			if (mRoomData.mUid < 0) {
				showLoginPromptDlg(2333);
			} else {
				doPay(mRoomData.mRoomId);
			}
		}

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

			// Only a nonzero result type queues an award popup, and count and threads grow
			// together.
			if (resultTypeParam != 0) {
				count++;
				threads.add(new AlertPopThread(popHandler));
				Message msg = new Message();
				msg.what = 101;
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
	int resultType;
	int lotteryData;
	List<AlertPopThread> threads = new ArrayList<AlertPopThread>();
	private int threadFinishedCount = 0;
	private int count = 0;

	Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Starts the popup thread at threadFinishedCount only when it exists, has not
				// started, and the list is no longer than count. Otherwise nothing happens until
				// the next 101.
				if (threads.size() > count
						|| threads.size() <= threadFinishedCount
						|| threads.get(threadFinishedCount).isStarted) {
				} else {
					new Thread(threads.get(threadFinishedCount)).start();
				}
				break;
			case 67:
					if (threads.size() < threadFinishedCount) 
					{
						break;
					}
					// A finished popup moves the index on, closes the current popup and asks for
					// the next one, so popups run one after another.
					threadFinishedCount++;
					mAwardPopup.scaleAnimation.cancel();
					mAwardPopup.eggsPop.dismiss();
					Message msg1 = new Message();
					msg1.what = 101;
					sendMessage(msg1);
				break;
			}
		}
	};

	// 砸蛋功能
	int sendNum = 0;
	List countList = new LinkedList();

	private final int MSG_ADD_EGGS_PROCESS = 0;
	private final int MSG_UPDATE_EGGS_INFO = 1;
	private final int MSG_EGGS_NET_ERROR = 2;
	private final int MSG_ADD_EGGS_RESULT = 3;

	private RelativeLayout mEggsBar;
	private TextView mEggsNumText;
	private TextView mEggsProcess;
	private int mCurrentGainEggStep;
	private int mCurrentGainEggTime;

	/** Handler for the egg bar. **/
	private Handler mEggHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_EGGS_PROCESS:
				// Each message schedules one step. Steps 1 to 9 send the next message, and step 10
				// asks the server for an egg instead.
				mEggHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Check user's activity position.
						if (!isFinishing()) {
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
								// Setting -2 stops the step chain while the server request is out.
								// MSG_UPDATE_EGGS_INFO restarts the bar only for a negative step,
								// and shows the interrupted toast only when it still sees -2.
								mCurrentGainEggStep = -2;
								mEggController.RequestEggFromServer(mActivity,
										1, mEggHandler);
								Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 10");
							}
						}
					}
				}, mCurrentGainEggTime * 1000 / 10);
				break;
			case MSG_UPDATE_EGGS_INFO:
				Log.d("RoomLayoutInitActivity", "mLeftGainEggNum =" + CommonData.mLeftGainEggNum
						+ " ,mCurrentGainEggStep =" + mCurrentGainEggStep);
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
						// Only a negative step starts a new cycle, so a bar that is already
						// counting is left alone.
						mEggsBar.setVisibility(View.VISIBLE);
						mCurrentGainEggStep = 0;
						mEggsProcess
								.setBackgroundResource(R.drawable.ivp_common_egg_hamer_0);
						mCurrentGainEggTime = CommonData.getCurrentGainEggTime(); // 砸完一个锤子，获得砸下一个锤子需要的时间
						// A gain time of zero or less leaves the bar on its first image and never
						// schedules the steps.
						if (mCurrentGainEggTime > 0) {
							mEggHandler.sendEmptyMessage(MSG_ADD_EGGS_PROCESS);
							Log.d("RoomLayoutInitActivity", "MSG_ADD_EGGS_PROCESS 0");
						}
					}
				}
				break;
			case MSG_ADD_EGGS_RESULT:

				String data = (String) msg.obj;
				Log.d("RoomLayoutInitActivity", "==> ADD_EGGS return: data = " + data);
				if (data.equals("1") || data.equals("2") || data.equals("3")) {

					Log.d("RoomLayoutInitActivity", "[notifyUserActivity] error! = " + data);
				} else {

					try {
						JSONObject json = new JSONObject(data);
						String code = json.getString("code");

						if (code.equals("200")) {

							JSONObject obj = json.getJSONObject("data");

							// A nonzero result refreshes both totals from the server. Result 0
							// only zeroes the remaining count, and either way the bar is rechecked
							// one second later.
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

					} catch (JSONException e1) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e1.printStackTrace();
					}

				}

				break;
			case MSG_EGGS_NET_ERROR:

				break;

			default:
				break;
			}
		}
	};
	// 砸蛋功能（结束）

	private Handler mFlyHandler = new Handler() {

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
					} catch (JSONException e1) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e1.printStackTrace();
					}

				}
				break;
			}

		}

	};

	private int mLightingNums = 3;
	/** record mLightingView startx. **/
	private int startX = 0;
	/** mark if starbar extand or shrink. **/
	private boolean bStarBarIsExtend = false;
	private int starBarWidth = 0;

	private AudiencePanel mAudiencePanel;
	private View mTabAudList;

	private Handler mAudienceHandler = new Handler();
	private Runnable mAudienceRunnable = new Runnable() {
		@Override
		public void run() {
			// Data is loaded only while the audience tab is selected and the activity is in the
			// foreground, but the runnable always reposts itself every 30 seconds.
			if (mTabAudList.isSelected() && bIsForeground) {
				mAudiencePanel.initAudience();
				mAudiencePanel.reqData(0, 1);
			}
			// Re-post current runnable after 30 seconds.
			mAudienceHandler.postDelayed(this, 30000);
		}
	};

	/** Guard room user list. **/
	private ArrayList<GuardUserInfo> mGuardUserList = new ArrayList<GuardUserInfo>();

	private Handler mGuideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				Log.i("handler", "receive Guide msg : " + msg.what);
				switch (msg.what) {
				case 100001:
					mGuidePulldownPop.showAtLocation(
							mGuidePulldownPop.getContentView(), Gravity.CENTER,
							0, 0);
					break;
				case 100002:
					mGuideAttentionPop.showAtLocation(
							mGuideAttentionPop.getContentView(),
							Gravity.CENTER, 0, 0);
					break;
				case 100003:
					// msg.obj must hold an ArrayList of HostInfo, and the cast is unchecked.
					ArrayList<HostInfo> hostList = (ArrayList<HostInfo>) msg.obj;
					updateAtteionPop(hostList);
					break;
				}
			}
		}

	};

	private Handler mGodWealthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must hold an Integer, because unboxing a null throws NullPointerException.
			int seconds = (Integer) msg.obj;
			mGiftPanel.reFreshGodWealth(seconds);
		}
	};

	private int mUid;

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
							mSignInDays = jsonData.getInt("signDays");
							mSignInstatus = jsonData.getInt("rewardStatus");
							mSignInRewardFfg = jsonData
									.getJSONArray("goldCfg");

							// The sign-in dialog appears only when rewardStatus is 0.
							if (mSignInstatus == 0) {
								showSignInDialog();
							}
						}
					} catch (JSONException e1) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e1.printStackTrace();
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
							
							// The sign-in date is saved only on a 200 reply to the reward request.
							saveSignInDate();
							
							//领取签到奖励成功
							CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RoomLayoutInitActivity.this);
							builder.setTitle(R.string.imi_const_tip_tip);
							// opt returns null instead of throwing when signDays is 0 or past the
							// end of goldCfg, and the message then shows null.
							builder.setMessage(getString(R.string.imi_room_signin_success, mSignInRewardFfg.opt(mSignInDays-1)));
							builder.setPositiveButton(R.string.imi_common_button_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
							
						}
					} catch (JSONException e1) {
						Log.d("RoomLayoutInitActivity", "[notifyUserActivity] json exception!");
						e1.printStackTrace();
					}

				}
				break;
			}

		}
	};
	private int mHostId;
	private int mHostLevel;
	private String mHostNick;
	private String mRoomId;
	private String mFmsUrl;
	private String mMessageFmsUrl;
	private String mNickName;
	private String mUserMsg;
	private String mBadgeIds;
	private String mVerifyCode;
	private String mUserData;
	private int mSignInDays;
	private int mSignInstatus;
	private JSONArray mSignInRewardFfg;

	private List<ActivitiesInfo> mActivitiesInfosList = new ArrayList<ActivitiesInfo>();
}
