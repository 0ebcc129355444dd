package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.adapter.DiffAdapter;
import com.welvidor.natives.zcommon.chatroom.adapter.EmotionAdapter;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.viewflow.ChgCircleFlowIndicator;
import com.welvidor.natives.zcommon.chatroom.viewflow.ViewFlow;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.SystemUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

public class RoomLayoutInitActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
		View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener, AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

    private String mRoomId;
	private int mUid;
	private int mHostId;
	private String mHostStreamname;
	private String mNickName;
	private SDLSurface mSDLSurface;
	private SDLActivity mSoftPlayer;
	/**
	 * doshowPriNotice waits for this to be true.
	 */
	private boolean mIsWebReady; // 是否加载完毕

    // rtmp房间流地址
    private String mPlayUrl;
	
	private String mUserMsg;
	private String mBadgeIds;

	private String mFmsUrl;
    private String mMessageFmsUrl;
	private String mUserData;
	private String mVerifyCode;

	private TextView mVideoBufferTip;

	public static Activity mActivity;
	private View qv_toolbar_view;
	private LinearLayout mLlToolbarInput;
	private LinearLayout mLlToolbarEmoflipView;
	private ClearEditText mEtToolbarInput;
	private Button mBtnToolbarChatSend;
	private ImageButton mBtnToolbarSmile;
	private InputMethodManager qv_imm;

	FrameLayout layoutContainer;

	// 表情面板----------------------------------
	private List<View> qv_fEmoViewList;
	private ViewFlow qv_input_emo_viewflow;
	private ChgCircleFlowIndicator qv_input_emo_viewflowindic;
	private int qv_pageEmoNum;
	private boolean mbShowInput;

	private TextView qv_tv_toolbar_gift;
	private static TextView qv_tv_toolbar_chat;
	private ImageView qv_iv_toolbar_gift;
	private LinearLayout qv_ll_private_word_group;
	private ImageView qv_iv_toolbar_hook;
	private static RelativeLayout qv_rl_talk_user,rl_toolbar_gift;

	private View.OnClickListener qv_Toolbar_listener;

	private AudiencePanel mAudiencePanel;
	private Handler mAudienceHandler;
	private Runnable mAudienceRunnable;
	private EditText message_input;
	
	private RoomData mRoomData;
	private EnterAnimation mEnterAnimation;
	private RoomRecvMsg mRoomRecvMsg;
	
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static boolean bIsForeground = false;

	public static boolean isForeground() {
		return bIsForeground;
	}

	public static void setForeground(boolean bfg) {
		bIsForeground = bfg;
	}

    // chatfms相关
    private int chatfms_handle;
    /**
     * Guards chatfms_handle and bchatfmsReleasing around native chat calls.
     */
    private byte[] lock;
    private SimpleDateFormat sdf;
    private boolean bchatfmsReleasing;
    
    private String g_chatFMS_Url;
    private boolean bChatFMSConnected; // 当前是否已成功连接上chatFMS
    private ChatConnState mChatConnState;
    private Thread mchatfmsThread;
    private Handler mRtmpHandler;
    
    boolean loginInChatroom;
    
    /**
     * State of the chat server connection. dochatFmsConnect sets CONNECTING.
     */
    private enum ChatConnState{
    	CHAT_CONN_UNKOWN,
    	CHAT_CONN_CONNECTING,
    	CHAT_CONN_SUCCESS,
    	CHAT_CONN_FAILED,
    	CHAT_CONN_TIMEOUT,
    }

	@Override
	public void onGetStreamInfo(final String streamname) {
		Log.d("RoomLayoutInitActivity", "==> onGetStreamInfo streamname = " + streamname);
        
        mHostStreamname = streamname;
        
		// The UI is touched only on the UI thread. The activity may already be finishing by the
		// time this runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mActivity.isFinishing()) return;
				
	            // A null or empty stream name means the host is not streaming, so the ended tip is
	            // shown instead of starting playback.
	            if (mHostStreamname != null && !mHostStreamname.isEmpty()) {
					// Play URL format is "<fms url>/<room id>/<stream>". onDownMic builds the same
					// format, so the two strings can be compared.
					mPlayUrl = String.format("%s/%s/%s", 
							mFmsUrl, mRoomId, mHostStreamname);
					Log.i("RoomLayoutInitActivity", "000 onGetStreamInfo playUrl: = " + mPlayUrl);
	                SDLActivity.startApp(mPlayUrl);
            	} else {
            		showToast(getString(R.string.imi_string_toast_video_ended));
					mVideoBufferTip.setText(R.string.imi_string_video_room_ended);
					mVideoBufferTip.setVisibility(View.VISIBLE);
					// Queued to run after the current runnable finishes.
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

	@Override
	public void onFmsConnResult(int resultCode){
		// A positive code means success. The first audience list is requested at once, and
		// mAudienceRunnable is posted for 30 s later.
		if(resultCode>0){
			Log.d("RoomLayoutInitActivity", "==> [conn]: chatServer Conn Success");
			bChatFMSConnected = true;
			//第一次拉用户列表
			mAudiencePanel.reqData(0, 0);
			mAudienceHandler.postDelayed(mAudienceRunnable, 30000);
		}else{
			Log.d("RoomLayoutInitActivity", "==> [conn]: chatServer Conn Failed!!!");
			bChatFMSConnected = false;
			
		}

		// Sent to mRtmpHandler as what=1 whatever the result, with the code in arg1.
		Message msg=new Message();
        msg.what = 1;
        msg.arg1 = resultCode;
        mRtmpHandler.sendMessage(msg);
	}
	        
	// 初始化rtmp
	public boolean dochatFmsInit() {
		// A handle of 0 means no handle has been initialised. A second init is refused and returns
		// false.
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
		// Requires a handle from dochatFmsInit; with none, nothing is sent.
		if (0 == chatfms_handle) {
			Log.e("chatfms", "dochatFmsConnect with empty handle");

			return;
		} else {
			
        	// Chat URL format is "<message fms url>/<room id>".
        	g_chatFMS_Url = String.format("%s/%s", mMessageFmsUrl , mRoomId);
        	
        	mChatConnState = ChatConnState.CHAT_CONN_CONNECTING;
        	
        	// 连接FMS服务器
        	RtmpWrapper.ivp_rtmp_connect_chatfms(chatfms_handle, g_chatFMS_Url,
        			"chatfms_result_callback", "(ILjava/lang/String;)V",
        			"chatfms_result_callback", "(ILjava/lang/String;)V",
        			mUid, CommonData.getUserInfo(mActivity).nickName, mHostId, "view", mRoomId, 1, "1", "1", mUserData, mVerifyCode);
        // mIsFMSConnected is set as soon as the connect is issued, before onFmsConnResult reports
        // the outcome, and only when loginInChatroom is false. qv_sendMsg gates on this flag.
        if(!loginInChatroom){
        	mRoomData.mIsFMSConnected=true;
           }
		}
	}
	
	private void dochatFmsRel() {
        // The releasing flag is raised before the handle is cleared. Calls guarded by lock check
        // both and then skip the native call.
        bchatfmsReleasing = true;
		mchatfmsThread = null;
		chatfms_handle = 0;
	}

	private void dochatFmsGet() {
		Log.i("chatfms", "==> dochatFmsGet...");
		
		// The handle and release flag are read under lock, so a native call is made only with a
		// live, non-releasing handle.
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
		// Shown only once the web view is ready. The notice is cleared afterwards so it is
		// delivered once.
		if(!mRoomData.mPrivNotice.isEmpty() && mIsWebReady){
			mRoomRecvMsg.doPriMsg(mRoomData.mPrivNotice, 0, mRoomData.mHostId, mRoomData.mHostNick,
					CommonData.getUserInfo(mActivity).uid, CommonData.getUserInfo(mActivity).nickName);
			mRoomData.mPrivNotice = "";
		}
	}
	
    @Override
	public void onChangeVideo(final String streamname) {
    	if (this.mSoftPlayer != null) {
			String play_url = String.format("%s/%s/%s", 
					mFmsUrl, mRoomId, streamname);
			mSoftPlayer.onChangeVideo(play_url);
    	}
	}
	
	@Override
	public void onDownMic(final String uid, final String streamname) {
		String downUrl = String.format("%s/%s/%s", mFmsUrl, mRoomId, streamname);
        
		final String userId = uid;
		
		// The player is stopped only when the stream leaving the mic is the one being played.
		if (downUrl.equals(mPlayUrl)) {
			SDLActivity.onDestroy();
			
			mRtmpHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("RoomLayoutInitActivity", String.format("onDownMic: uid=%s, hostid=%d", userId, mHostId));
					// The ended tip appears only when the uid string equals the host id in
					// decimal.
					if (userId.equals(Integer.toString(mHostId))) {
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
		qv_imm.showSoftInput(message_input,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 发送消息
	 */
	private void qv_sendMsg(String msg, int ti, String tn, int fi, String fn) {
		// Checks run in this order, and the first failure shows its toast and drops the message:
		// connection, visitor, empty text, shut-up, then talking to oneself.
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
		// Whisper sends type 3, act 0. Otherwise type 2, with act 1 for a private target (ti > 0)
		// and act 0 for public.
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

		// The count rises before sending, even if the send is skipped below.
		mRoomData.mMsgCount++;

		JSONObject json = new JSONObject();
		try {
            json.put("type", type);
            json.put("act", act);
			// The single-argument encode uses the platform default charset, and spaces become '+'.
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
			synchronized (lock) {
				if (0 != chatfms_handle  && !bchatfmsReleasing) { 
					RtmpWrapper.ivp_rtmp_sendmsg(chatfms_handle, sMsg, "public");
				} else {
					Log.e("RoomLayoutInitActivity", String.format("==> ivp_rtmp_sendmsg failed: hd=%d bchatRel=%s", chatfms_handle, bchatfmsReleasing? "true" : "false"));
				}
			}
		}
	}

	private void gv_initToolBar() {
		qv_toolbar_view = LayoutInflater.from(mActivity).inflate(
				R.layout.ivp_common_chatroom_toolbar, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The toolbar is pinned to the bottom and added over the existing content.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mActivity.addContentView(qv_toolbar_view, lp);

		mLlToolbarInput = (LinearLayout) qv_toolbar_view
				.findViewById(R.id.ll_toolbar_middle_group);
		mLlToolbarEmoflipView = (LinearLayout) qv_toolbar_view
				.findViewById(R.id.input_emo_show_flip_view);
		// The emotion panel starts hidden.
		mLlToolbarEmoflipView.setVisibility(View.GONE);
		mEtToolbarInput = (ClearEditText) qv_toolbar_view
				.findViewById(R.id.editText_input);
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
		// Number of emotion pages, rounded up. For example, 85 images at 21 per page gives 4 full
		// pages plus a remainder of 1, so 5 pages. qv_pageEmoNum must be set above zero before
		// this runs, or the division throws.
		int emoPage = ChatEmotion.EMO_IMAGES.length / qv_pageEmoNum;
		if (ChatEmotion.EMO_IMAGES.length % qv_pageEmoNum != 0)
			emoPage += 1;
		qv_input_emo_viewflow.setmSideBuffer(emoPage);
		// The indicator shows the same page count as the view flow.
		qv_input_emo_viewflowindic.PAGECNT = emoPage;
		qv_input_emo_viewflow.setFlowIndicator(qv_input_emo_viewflowindic);
		qv_fEmoViewList = new ArrayList<View>();
		for (int i = 0; i < emoPage; i++) {
			qv_input_emo_viewflow.mEmoCurrentPage = i;
			List<Integer> emopList = new ArrayList<Integer>();
			// Images on this page: a full page, or whatever remains on the last one. With 85
			// images and 21 per page, page 4 gets 85 - 84 = 1.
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
					// Consuming move events keeps the grid from scrolling on its own. Other
					// actions still fall through, so taps reach the item click listener.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					}
					return false;
				}
			});
			emogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					int curPos = mEtToolbarInput.getSelectionStart();// 获得当前光标位置
					// The symbol index is computed from mEmoCurrentPage when the tap happens, not
					// from the loop page this grid was built for. That field must hold the page on
					// screen, or the wrong symbol is inserted.
					mEtToolbarInput
							.getText()
							.insert(curPos,
									ChatEmotion.EMO_SYMBOLS_IVP[qv_input_emo_viewflow.mEmoCurrentPage
											* qv_pageEmoNum + arg2]);

				}
			});
			qv_fEmoViewList.add(fEmoView);
		}
		DiffAdapter adapter = new DiffAdapter(mActivity, qv_fEmoViewList);
		qv_input_emo_viewflow.setAdapter(adapter);
		// 表情移植----------------------------------end

		qv_imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);// 输入键盘管理器

	}
}
