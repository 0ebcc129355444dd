package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.entity.RoomUserInfo;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.DensityUtil;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.UserLevelUtils;
import com.welvidor.natives.zcommon.widget.MarqueeTextView;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;
import org.libsdl.app.SDLSurface;

/**
 * Live room screen that wires the title bar, the chat web list, the egg view and the audience
 * count to the RTMP chat callbacks. Many callbacks arrive off the UI thread and post their view
 * work to a Handler.
 */
public class RoomLayoutInitActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener,
        RtmpWrapper.ChatServiceListener, View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener,
        AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

    public static Activity mActivity;

    private ImageButton mBtnBack;

    private ConnectionStateReceiver mConnReceiver;
    private RoomRecvMsg mRoomRecvMsg;
    private LinearLayout mLlToolbarEmoflipView;
    private boolean mIsEmoShow;

    private GiftPanel mGiftPanel;
    private GuardPanel mGuardPanel;
    private AudiencePanel.AudienceView mAudienceView;

    private WebView pubMsgList;

    private View ctxGiftView;
    private PopupWindow ctxMenuPop;
    private TextView ctxMenuTitle;

    private String mRoomId;
    private RoomData mRoomData;

    private boolean qv_isGiftShow;
    private boolean is_giftViewShow;

    private int mUid;
    private int mHostId;
    private boolean isAttention;
    private boolean isSetAud;
    private RelativeLayout ll_toggleAttention;
    private ImageButton ib_star;
    private LinearLayout ll_hostInfo;
    private TextView tvRoomTitle;
    private TextView tvAttentionTip;
    private ImageView ivHostLevel;
    private LinearLayout ll_star_content;
    private RelativeLayout rl_title_info_bar;

    private TranslateAnimation liveTitleInAnim;
    private TranslateAnimation liveTitleOutAnim;
    private TranslateAnimation starBtnInAnim;
    private TranslateAnimation starBtnOutAnim;
    private int mTitleInfoHeight;
    private boolean isInfoBarShow;

    private boolean bStarBarIsExtend;


    private Handler webViewHandler;

    private Handler attentionHandler;

    public Handler mEnterRoomHandler;

    EggViewControl mEggController;

    private SDLSurface mSDLSurface;

    private class ConnectionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // An exit happens only when both the mobile and the wifi info exist and neither is
                // connected. On a device with no mobile network info, mobNetInfo is null and this
                // never leaves the room.
                if (mobNetInfo != null && !mobNetInfo.isConnected()) {
                    if (wifiNetInfo != null && !wifiNetInfo.isConnected()) {
                        Log.e("RoomLayoutInitActivity", "==> disconnected");
                        showToast("网络连接已断开");
                        doChatroomExit();
                    }
                }
            }
        }
    }

    private void initView() {
        Log.d("RoomLayoutInitActivity", "==> initView");

        // The default chat target is id 0 with the "all people" nickname. A click on a name in the
        // chat list later overwrites it.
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

        // The bar slides in from its own height above, converted from dp to px.
        liveTitleInAnim = new TranslateAnimation(0, 0, -DensityUtil.dip2px(this, mTitleInfoHeight), 0);
        liveTitleInAnim.setInterpolator(new LinearInterpolator());
        liveTitleInAnim.setDuration(250);

        // The animation does not keep the bar off screen, so the end listener below sets it to
        // GONE.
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

        // The star button slides in from 42dp to the left, and the out animation mirrors that
        // offset.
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

            // The button is hidden once it has slid out. If the star bar is extended, it is added
            // back and its own animation restarts.
            @Override
            public void onAnimationEnd(Animation animation) {
                ib_star.setVisibility(View.GONE);
                if (bStarBarIsExtend) {
                    addStarBtn();
                    initStarAnim();
                }
            }
        });

        // This is the vertical slide distance of the egg view: screen height minus a 4:3 area
        // sized from the width, minus 20dp. For example, 1920 - 1080*3/4 - 20*3.0 = 1920 - 810 -
        // 60 = 1050 px.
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
                // When the egg slides in while the gift quick view is open, the quick-view flag
                // passes to is_giftViewShow and the context gift view is hidden.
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

            @Override
            public void onAnimationStart(Animation animation) {
                // The gift panel is hidden as the egg starts sliding out, so both are not on
                // screen together.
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

        // The view must be focusable in touch mode to receive the BACK and MENU keys handled
        // below.
        ctxMenuView.setFocusableInTouchMode(true);
        ctxMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("RoomLayoutInitActivity", "==> ctxMenuList key:" + keyCode + "|event = " + event.getAction());

                boolean consumed = false;
                // The switch tests only keyCode, not the action, so both the key-down and the
                // key-up event reach dismiss().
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
        // A touch that reaches the content view itself drops focus and dismisses the menu.
        // Returning false leaves the event unconsumed.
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
        Log.e("RoomLayoutInitActivity", "onWebViewClick");
        webViewHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d("RoomLayoutInitActivity", clickData);
                if (clickData.startsWith("imifun_seed:")) {
                    // The payload after "imifun_seed:" is "nickname|uid". Without a '|' there is
                    // no value[1], and index 1 throws. A non-numeric uid throws
                    // NumberFormatException.
                    String[] value = clickData.substring("imifun_seed:".length()).split("\\|");
                    Log.d("RoomLayoutInitActivity", "value0:" + value[0]);
                    Log.d("RoomLayoutInitActivity", "value1:" + value[1]);
                    int targetUid = Integer.valueOf(value[1]);
                    // Clicks on uid 0 or below, or on the current user's own name, do not open the
                    // menu.
                    if (targetUid > 0 && targetUid != mRoomData.mUid) {
                        mRoomData.mCurrentUser.setId(targetUid);
                        mRoomData.mCurrentUser.setNickname(value[0]);
                        ctxMenuTitle.setText(value[0]);
                        ctxMenuPop.setFocusable(true);
                        // The menu is placed 78 density-scaled units plus the video surface height
                        // below the top, which puts it under the video.
                        ctxMenuPop.showAtLocation(pubMsgList, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                                CommonData.proDenLength(78.0F) + mSDLSurface.getHeight());
                    }
                } else if (clickData.startsWith("imifun_charge:")) {
                    // A negative uid means no user is logged in, so charging first prompts for a
                    // login.
                    if (mRoomData.mUid < 0) {
                        showLoginPromptDlg(2333);
                    } else {
                        doPay(mRoomData.mRoomId);
                    }
                } else if (clickData.startsWith("imifun_hitegg:")) {
                    showEggView();
                } else if (clickData.startsWith("imifun_login:")) {
                    // The chat connection is released before the login flow starts.
                    dochatFmsRel();
                    doLogin(2333);
                } else if (clickData.startsWith("imifun_follow:")) {
                    requestAttention(mActivity, mRoomData.mHostId);
                }
            }

        });
    }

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
     * The selected state of the toggle follows the follow status. The tip text offers "cancel"
     * while the host is followed.
     */
    private void updateHostInfoStatus(boolean bAttention) {

        ll_toggleAttention.setSelected(bAttention);

        tvAttentionTip.setText(bAttention ? getString(R.string.imi_follow_cancel_attention)
                : getString(R.string.imi_string_attention_off_tip));

    }

    private void startNetworkStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnReceiver = new ConnectionStateReceiver();
        registerReceiver(mConnReceiver, filter);

    }

    /**
     * Clearing the field makes a second stop a no-op. Without it, unregisterReceiver would throw
     * for a receiver that is no longer registered.
     */
    private void stopNetworkStateReceiver() {
        if (mConnReceiver != null) {
            unregisterReceiver(mConnReceiver);
            mConnReceiver = null;
        }
    }

    private void startInAnim() {
        isInfoBarShow = true;
        // The bar is made visible before its animation starts, so the slide is drawn.
        rl_title_info_bar.setVisibility(View.VISIBLE);
        rl_title_info_bar.startAnimation(liveTitleInAnim);
        ib_star.startAnimation(starBtnInAnim);
        ib_star.setVisibility(View.VISIBLE);
        if (mGuardPanel != null) {
            mGuardPanel.show();
        }

    }

    private void startOutAnim() {
        isInfoBarShow = false;
        rl_title_info_bar.startAnimation(liveTitleOutAnim);
    }

    /**
     * A waiting dialog shows while the follow or unfollow request runs on a new thread.
     * isAttention is read on that thread at send time to pick the protocol.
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

                // The dialog is dismissed whether or not a reply came back.
                dlg.dismiss();

                // A non-empty reply goes to attentionHandler as what 3 with the reply text. A null
                // or empty reply sends what 0.
                if (replyString != null && !replyString.equals("")) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = replyString;
                    attentionHandler.sendMessage(msg);
                } else {
                    attentionHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private void hideInputEmotion() {
        mIsEmoShow = false;
        mLlToolbarEmoflipView.setVisibility(View.GONE);
    }

    private boolean proShutUp() {
        boolean isBaned = false;
        long currShutUpTime = System.currentTimeMillis();
        // The user counts as banned for BANDONTIMER milliseconds after mHasBanTime. Both values
        // must be on the System.currentTimeMillis() scale.
        if (currShutUpTime - mRoomData.mHasBanTime < RoomData.BANDONTIMER) {
            isBaned = true;
        } else {
            // Mode 0 is Context.MODE_PRIVATE. Once the ban window has passed, the stored entry for
            // this host is removed and the shut-up flag is cleared.
            SharedPreferences shutUpPf = mActivity.getSharedPreferences("shutupProfile", 0);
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
        mRoomRecvMsg.decodeMsg(msg);
    }

    @Override
    public void onParticipantLeft(int participantId, String reason) {
        // The count changes on the callback thread, while the view refresh is posted to
        // mEnterRoomHandler.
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

        // Joins are counted only once isSetAud is already true. Before that, joins leave the count
        // unchanged.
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

    @Override
    public void onUserExist(final int id) {
        mEnterRoomHandler.post(new Runnable() {

            @Override
            public void run() {
                // The room is left only when the reported id is the logged-in user's own uid.
                if (CommonData.getUserInfo(mActivity).uid == id) {
                    doChatroomExit();
                }
            }
        });
    }


    @Override
    public void onSetShowBox(String actType) {
        // Only "1" turns the show box on, and any other value turns it off. A null actType throws
        // here.
        mRoomData.mIsUseShowbox = actType.equals("1");
    }

}
