package com.welvidor.natives.zcommon.chatroom;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.entity.ThirdCoopUserInfo;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;

public class RoomLayoutInitActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener, RtmpWrapper.ChatServiceListener,
        View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener,
        AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

    private static String mUserSecretKey;

    public static Activity mActivity;

    /****** NET State ******/
    private ChatConnState mChatConnState;
    /**
     * Guards release of the chat handle in chatfmsRunnable.
     */
    private byte[] lock;
    private int chatfms_handle = 0;
    /**
     * Stop flag polled by chatfmsRunnable. Setting it ends both of its loops and leads to release.
     */
    private boolean bchatfmsReleasing = false;
    /**
     * Stays 0 until a login result fills it in; doThirdCoopLogin sets it from the server reply.
     */
    private int mUid = 0;

    /***** Signin *****/
    private int mSignInDays;
    private CustomAlertDialog mSignInDialog;
    private Handler mSignInHandler;

    //guide
    private GiftPanel mGiftPanel;
    private GiftUtil mGiftUtil;
    private PopupWindow mGuideSendGiftgPop;
    private String mRoomId;
    private PopupWindow mGuideChargePop, mGuideAttentionPop;
    private Button mBtnChargeClose;
    private Button mBtnCharge;
    private ImageView mIvGuideChargeBg;
    private TextView mTvCharge, mTvChargeDesc0;

    private HttpUtil mHttpUtil;
    private RoomData mRoomData;
    private ScreenStateListener mScreenStateListener;

    /**
     * The guide popup is dismissed before finishing so its window does not outlive the activity.
     * The activity held in mActivity is then finished and the new room entered.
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
        // Full-screen and not closable by touching outside; only the close button or a pay action
        // dismisses it.
        mGuideChargePop = new PopupWindow(chargeView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuideChargePop.setOutsideTouchable(false);

        // The text and the button act the same: pay for mRoomId, then close.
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

    private void showGuideSendGiftPop() {
        Log.i("RoomLayoutInitActivity", "==> showGuideSendGiftPop");
        View guideView = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_popup_guide_send_gift, null);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top image spans the screen width at a 4:3 ratio, for example 1080 px wide gives 810
        // px high. It is pushed down by frame.top, the height of the visible frame's top edge, so
        // it lines up under the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonData.mCurWidthPixels, CommonData.mCurWidthPixels * 3 / 4);
        params.topMargin = frame.top;
        ImageView ivTop = (ImageView) guideView.findViewById(R.id.iv_top);
        ivTop.setLayoutParams(params);
        guideView.findViewById(R.id.iv_gift_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GiftUtil is created on first use, so it may still be null before this tap.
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
        // Focusable, so the popup takes input focus while the guide is shown.
        mGuideSendGiftgPop.setFocusable(true);
        mGuideSendGiftgPop.showAtLocation(mActivity.findViewById(R.id.chatwindowRoot), Gravity.CENTER, 0, 0);
    }

    /**
     * Requires initGuideChargePop() to have run first. The isShowing guard stops a second show
     * while one is already visible.
     */
    private void showFirstChargePop() {
        if (!mGuideChargePop.isShowing()) {
            mIvGuideChargeBg.setBackgroundResource(R.drawable.ivp_common_guide_money_less);
            mTvChargeDesc0.setText(R.string.ivp_common_guide_first_charge_send);
            mGuideChargePop.showAtLocation(mGuideChargePop.getContentView(), Gravity.CENTER, 0, 0);
        }
    }

    private void updateGiftSelectNum(int num) {
        // The panel takes the count as text, so num is turned into a string.
        mGiftPanel.setCurrentSelectedNum(num + "");
    }

    @Override
    public void showBalancePromtDlg(String roomId) {
        // Users with hasRecharged == 0 get the first-charge guide; everyone else gets the balance
        // dialog for roomId.
        if (CommonData.getUserInfo(this).hasRecharged == 0) {
            showFirstChargePop();
        } else {
            mRoomId = roomId;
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

    private void propsUse(int giftId) {
        // Always uses one item. Requires mGiftUtil to be non-null.
        mGiftUtil.propsUse(giftId, 1);
    }

    /****** End guide ******/

    /***** Signin *****/
    private void showSignInDialog() {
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
        // mSignInDays selects today's cell (1 to 3). Earlier cells get the "before" look. Only
        // today's reward cell is clickable. Any other value leaves every cell plain and
        // unclickable.
        if (mSignInDays == 1) {
            tvSignOne.setBackgroundResource(R.drawable.ivp_common_room_signin_today_top);
            tvSignOneReward.setBackgroundResource(R.drawable.ivp_common_room_signin_today_bottom);
            tvSignOneReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here also fires the dismiss listener, which may chain into the
                    // first-login eggs dialog.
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

        // Runs on every dismissal, including touches outside the dialog. Clearing mFirstLoginEggs
        // makes the eggs dialog appear at most once.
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
        // The view is set after show() so it replaces any layout the dialog installs when first
        // shown.
        mSignInDialog.setContentView(view);
    }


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
                        String result = (String) responseInfo.result;
                        Log.i("RoomLayoutInitActivity", "==> requestRoomSignInInfo Success:" + result);

                        // Results reach mSignInHandler as what=1 with the body, or what=0 when the
                        // body is null or empty. A failed request only logs and sends nothing.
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
                        String result = (String) responseInfo.result;
                        Log.i("RoomLayoutInitActivity", "==> requesttRoomSignInGetReward Success:" + result);
                        // The reward response uses what=2, so the handler can tell it apart from
                        // the info response (what=1).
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
     * Stores the start of today under the uid in the "signDate" preferences. hasSignInToday must
     * read the same file and the same key.
     */
    public void saveSignInDate() {
        SharedPreferences sp = getSharedPreferences("signDate", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Keyed by mRoomData.mUid, so each account on the device has its own sign-in date.
            editor.putLong(String.valueOf(mRoomData.mUid), sdf.parse(sdf.format(new Date())).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        editor.commit();
    }


    /**
     * Both values are midnight of a local calendar day, so comparing them compares whole days.
     * With no stored entry the default 0 gives false. If parsing fails, today stays 0 and the
     * result is true.
     */
    public Boolean hasSignInToday() {
        SharedPreferences sharedata = getSharedPreferences("signDate", MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long today = 0, lastSignTime = sharedata.getLong(String.valueOf(mRoomData.mUid), 0);
        try {
            // The format/parse round trip through "yyyyMMdd" drops the time of day, so 09:00 and
            // 23:59 on the same day give the same value.
            today = sdf.parse(sdf.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today <= lastSignTime;
    }

    private void doThirdCoopLogin(String thirdUid) {
        ThirdCoopUserInfo userInfo = new ThirdCoopUserInfo();
        // The third-party id is passed as the access token of the login request.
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
                        String result = (String) responseInfo.result;
                        try {
                            JSONObject jsonRes = new JSONObject(result);
                            if (jsonRes.getInt("code") == 200) {
                                // User info, mUid and mRoomData.mUid are all updated before
                                // reqEnterChatroom, so entering the room uses the new account.
                                CommonData.setUserInfo(mActivity, jsonRes, "", "", "");
                                mUid = jsonRes.getInt("uid");
                                mRoomData.mUid = mUid;
                                reqEnterChatroom(ProtocolUtils.PLATFORM_VER_INFO);
                            } else {
                                // A non-200 code shows the server's message. A malformed body is
                                // only logged. The success log below is written either way.
                                showToast(jsonRes.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Logged after parsing whatever the outcome, including a non-200 code.
                        Log.i("RoomLayoutInitActivity_THIRDCOOP", "==>  Login Success");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("RoomLayoutInitActivity_THIRDCOOP", "==> Login Failed: " + msg);
                    }
                });
    }

    private void checkFestivalActive() {
        // Sent with uid 0 instead of the current user's uid.
        JSONObject activeInfo = ProtocolUtils.getParamForUid(0);
        mHttpUtil.post(activeInfo, 2165, 0, null);
    }

    /**
     * CONNECTING is the only state that keeps chatfmsRunnable waiting; every other value ends the
     * wait.
     */
    private enum ChatConnState {
        CHAT_CONN_UNKOWN, CHAT_CONN_CONNECTING, CHAT_CONN_SUCCESS, CHAT_CONN_FAILED, CHAT_CONN_TIMEOUT
    }

    class chatfmsRunnable implements Runnable {

        private int mFmsHandle = 0;

        @Override
        public void run() {
            // Init and connect only run when init succeeds; otherwise the wait and read loops
            // below still run, with mFmsHandle left at 0.
            if (dochatFmsInit()) {
                // Keep a private copy of the handle so the release below frees the connection this
                // thread opened, even if chatfms_handle is later replaced.
                mFmsHandle = chatfms_handle;
                bchatfmsReleasing = false;
                // The state must be CONNECTING before dochatFmsConnect(), because the wait loop
                // below treats any other state as "attempt finished".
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


            // Reads continue while ivp_rtmp_read returns 0 or 1. Any other value ends the loop and
            // is logged as a disconnect. Setting bchatfmsReleasing stops the loop within about 100
            // ms.
            while ((rt == 0 || rt == 1) && !(bchatfmsReleasing)) {
                rt = RtmpWrapper.ivp_rtmp_read(mFmsHandle);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // The release is done under lock so it cannot interleave with other code that
            // synchronizes on the same lock.
            synchronized (lock) {
                RtmpWrapper.ivp_rtmp_release(mFmsHandle);
                mFmsHandle = 0;
            }

            // rt still 0 or 1 means the loop ended through bchatfmsReleasing, not through a read
            // result.
            if (rt == 0 || rt == 1) {
                Log.d("chatfms", "==> chatfms thread terminated");
            } else {
                Log.e("chatfms", "==> chatfms disconnected !!! rt = " + rt);
            }

        }
    }

    private class ConnectionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Exit happens only when both network infos exist and neither is connected. If
                // either type is absent on the device, this receiver never exits the room.
                if (mobNetInfo != null && !mobNetInfo.isConnected()) {
                    if (wifiNetInfo != null && !wifiNetInfo.isConnected()) {
                        // neither mobile nor wifi is connected
                        Log.e("RoomLayoutInitActivity", "==> disconnected");
                        showToast("网络连接已断开");
                        doChatroomExit();
                    }
                }
            }
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.e("RoomLayoutInitActivity", "==> onScreenOn()");
                // Each screen event is forwarded only when a listener is registered; otherwise it
                // is just logged.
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

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    int resultType;
    int lotteryData;
    AwardPopWindow mAwardPopup;

    /**
     * Reads resultType and lotteryData when the broadcast arrives, so they must be set before it
     * is sent. Also needs mAwardPopup to be non-null.
     */
    public class SendBroadAlertPop extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("RoomLayoutInitActivity", "test print to popwindow");
            mAwardPopup.showAward(mActivity, resultType, lotteryData);
        }
    }

    class AlertPopThread implements Runnable {
        private static final int ALERT_POP_FINISHED = 67;
        private static final int ALERT_POP_BEGIN = 101;

        boolean isStarted = false;
        private Handler mHandler;

        public AlertPopThread(Handler mHandler) {
            super();
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            // isStarted is set once and never cleared here.
            isStarted = true;
            Intent intent = new Intent();
            intent.setAction("com.welvidor.natives.zcommon.chatroom.SendBroadAlertPop");
            sendBroadcast(intent); //发送广播

            // ALERT_POP_FINISHED is posted 1 s after the broadcast, giving the popup that long
            // before the handler acts.
            Message msg = mHandler.obtainMessage(ALERT_POP_FINISHED, null);
            mHandler.sendMessageDelayed(msg, 1000);

        }
    }
}
