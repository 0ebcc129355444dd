package com.welvidor.natives.zcommon.chatroom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.CustomBitmapCallBack;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;

public class RoomLayoutInitActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener,
        RtmpWrapper.ChatServiceListener, View.OnClickListener, GiftThread.StackQueryInterface, PriMessageListener,
        AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener {

    static public Activity mActivity;
    static public GLSurfaceView mGLSurfaceView;
    private ImageButton ib_star;
    FrameLayout layoutContainer;
    private View mView1, mView2, mView4;
    private ViewPager mViewPager;
    private List<View> mViewList;
    private View mTabPubChat, mTabPreChat, mTabAudList, mTabMore;// 各种slide窗口
    // 公聊,私聊,观众,更多
    private View mIvPub, mIvPri, mIvAud, mIvMore;// 即tab下面的指示线
    private WebView pubMsgList;
    private WebView priMsgList;
    private GiftPanel mGiftPanel;
    private GuardPanel mGuardPanel;
    private InputMethodManager qv_imm;
    private AudiencePanel.AudienceView mAudienceView;
    private ImageView qv_iv_toolbar_hook;// 输入界面“复选钩”
    private View qv_toolbar_view;// 输入界面
    private RoomData mRoomData;
    private Handler mGiftHandler;
    private Vector<GiftThread> mGiftPlayStack;
    private int mChatUserIndex;
    private ArrayList<String> chatUserNames;
    private AlphaRenderer mAlphaRenderer;
    EggViewControl mEggController;
    private boolean mIsEmoShow;
    private LinearLayout mLlToolbarEmoflipView;
    private SealView mSealView;
    // starbar显隐的变量状态
    private boolean bStarBarIsExtend;
    private boolean is_giftViewShow;
    private boolean is_eggWebViewShow;
    private boolean mbShowInput;
    private View.OnTouchListener tabTouchListener;
    private boolean isInfoBarShow;
    private List<ActivitiesInfo> mActivitiesInfosList;
    private WebView giftWebView;
    private TranslateAnimation starBtnOutAnim;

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
        int width = CommonData.mCurWidthPixels + 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            giftWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            width -= 10;
        }
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(width, CommonData.mCurWidthPixels * 3 / 4);
        lparams.gravity = Gravity.CENTER;
        giftWebView.setLayoutParams(lparams);

        CommonData.giftWebView = giftWebView;

        layoutContainer.addView(giftWebView);
    }

    /**
     * 初始化豪华礼物空间
     */
    private void initLuxuryGiftView() {
        mAlphaRenderer = new AlphaRenderer(512, 512);
        // 停放GLSurfaceview用于播放豪华礼物
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setZOrderOnTop(true);
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mGLSurfaceView.setRenderer(mAlphaRenderer);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // 播放view的宽是屏幕的宽，高为宽的3/4
        int screen_width = (int) getWindow().getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(screen_width, screen_width * 3 / 4);
        lparams.gravity = Gravity.CENTER;
        mGLSurfaceView.setLayoutParams(lparams);
        layoutContainer.addView(mGLSurfaceView);
        // 给豪华礼物的容器控件添加点击事件
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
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
                return true;
            }
        });
    }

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
        mView1 = lf.inflate(R.layout.ivp_common_room_chat_public, null);
        mView2 = lf.inflate(R.layout.ivp_common_room_chat_primary, null);
        mView4 = lf.inflate(R.layout.ivp_common_room_label_more, null);
        mView4.setOnTouchListener(tabTouchListener);
        // view集合，用于viewpager
        mViewList = new ArrayList<View>();
        // 0为公聊，1为私聊，2为观众列表，3为更多
        mViewList.add(mView1);
        mViewList.add(mView2);
        mViewList.add(mAudienceView);
        mViewList.add(mView4);
        PagerAdapter pagerAdapter = new PagerAdapter() {// 绘制各 子tab布局的过程
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            // 这里是在每次选择一个tab时对viewpager主界面的绘制
            @Override
            public Object instantiateItem(View arg0, int arg1) {//切换slide标签可能调用到此处
                Log.i("RoomLayoutInitActivity", String.format("instantiateItem view: %d", arg1));
                ((ViewPager) arg0).addView(mViewList.get(arg1), 0);// 根据当前点击到的位置来将对应的view添加到viewpager中去
                switch (arg1) {
                    case 0:// 公聊
                        getPubMsgView(arg0);
                        break;
                    case 1:
                        getPriMsgView(arg0);// 私聊
                        break;
                    case 3:
                        getMoreView(arg0);// 更多
                        break;
                    default:
                        break;
                }
                return mViewList.get(arg1);
            }

        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTabPubChat.setSelected(true);
        mRoomData.mMsgIndic = this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPubMsgView(View arg0) {
        if (pubMsgList == null) {
            Log.d("RoomLayoutInitActivity", "==> getPubMsgView");
            pubMsgList = (WebView) arg0.findViewById(R.id.pubmsg_webview);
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPriMsgView(View arg0) {
        // 第一次进入得到的priMsgList肯定是null的
        if (priMsgList == null) {
            Log.d("RoomLayoutInitActivity", "==> getPriMsgView");
            priMsgList = (WebView) arg0.findViewById(R.id.primsg_webview);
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

    private void getMoreView(View arg0) {
        Log.i("RoomLayoutInitActivity", "AAA getMoreView init");
        // 设置myProfile按钮初始化 以及点击事件
        ImageButton imageBtnMyProfile = (ImageButton) arg0.findViewById(R.id.imageBtn_myprofile);
        imageBtnMyProfile.setOnClickListener(this);
        imageBtnMyProfile.setOnTouchListener(tabTouchListener);
        ImageButton imageBtnFansile = (ImageButton) arg0.findViewById(R.id.imageBtn_funs);
        imageBtnFansile.setOnClickListener(this);
        ImageButton imageBtnCharge = (ImageButton) arg0.findViewById(R.id.imageBtn_charge);

        if (CommonData.getUserInfo(mActivity).hasRecharged == 0) {
            imageBtnCharge.setBackgroundResource(R.drawable.ivp_common_room_more_first_charge);
        }

        imageBtnCharge.setOnClickListener(this);
        ImageButton imageBtnFly = (ImageButton) arg0.findViewById(R.id.imageBtn_fly);
        imageBtnFly.setOnClickListener(this);
        imageBtnFly.setOnTouchListener(tabTouchListener);
        ImageButton imageBtnStore = (ImageButton) arg0.findViewById(R.id.imageBtn_store);
        imageBtnStore.setOnClickListener(this);
        imageBtnStore.setOnTouchListener(tabTouchListener);
        imageBtnFansile.setOnTouchListener(tabTouchListener);
        imageBtnCharge.setOnTouchListener(tabTouchListener);
        // 读取砸蛋资源
        ImageButton imgBtnEggs = (ImageButton) arg0.findViewById(R.id.imageBtn_egg);
        imgBtnEggs.setOnClickListener(this);
        imgBtnEggs.setOnTouchListener(tabTouchListener);
        TextView tvEggs = (TextView) arg0.findViewById(R.id.tv_egg);
        tvEggs.setText(mActivity.getResources().getString(R.string.imi_room_more_egg));

        // set the two activity entries
        RelativeLayout rlActive1 = (RelativeLayout) arg0.findViewById(R.id.rl_active_1);
        TextView tvActive1 = (TextView) arg0.findViewById(R.id.tv_active_1);
        ImageView imageActive1 = (ImageView) arg0.findViewById(R.id.image_active_1);
        RelativeLayout rlActive2 = (RelativeLayout) arg0.findViewById(R.id.rl_active_2);
        TextView tvActive2 = (TextView) arg0.findViewById(R.id.tv_active_2);
        ImageView imageActive2 = (ImageView) arg0.findViewById(R.id.image_active_2);
        if (CommonData.activeStatus == 1) {
            if (mActivitiesInfosList.size() > 0) {
                rlActive1.setVisibility(View.VISIBLE);
                tvActive1.setText(mActivitiesInfosList.get(0).getActivityName());
                CustomBitmapCallBack callBack = new CustomBitmapCallBack();
                BitmapHelper.getBitmapUtils3(mActivity)
                        .display(imageActive1, mActivitiesInfosList.get(0).getIcon(), callBack);
                imageActive1.setOnClickListener(this);
                imageActive1.setOnTouchListener(tabTouchListener);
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
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // 当切换到一个新页面时做的一系列选中显示动作
    @Override
    public void onPageSelected(int arg0) {
        Log.d("RoomLayoutInitActivity", "==> onPageSelected: " + String.valueOf(arg0));
        if (mGiftPanel != null && mGiftPanel.getShow()) {
            mGiftPanel.hide();
        }
        hideInputEmotion();
        if(mSealView.isShow()){
        	mSealView.hide();
        }
        
        switch (arg0) {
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

                ImageView localImageView = (ImageView) findViewById(R.id.id_new_private_message);
                Drawable localDrawable = localImageView.getDrawable();
                if (localDrawable != null) {
                    ((AnimationDrawable) localDrawable).stop();
                    localImageView.setImageDrawable(null);
                }
                localImageView.setVisibility(View.INVISIBLE);
                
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

    @Override
    public Vector<GiftThread> getGiftPlayStack() {
        return mGiftPlayStack;
    }

    // 豪华礼物播完接口,当前礼物播放完后就让消息队列弹出一个播放下一个
    @Override
    public void onGiftPlayOver() {
        Message msg = new Message();
        msg.what = 1;// 通知播放下一个礼物
        msg.arg1 = 0;
        mGiftHandler.sendMessage(msg);
    }
}
