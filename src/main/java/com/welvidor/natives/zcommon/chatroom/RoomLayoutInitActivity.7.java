package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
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
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.PopMenu;
import com.welvidor.natives.zcommon.chatroom.util.RoomUtil;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import java.util.ArrayList;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;

public class RoomLayoutInitActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RtmpWrapper.StreamInfoListener, RtmpWrapper.ChatFmsConnListener,
		RtmpWrapper.ChatServiceListener, View.OnClickListener, GiftThread.StackQueryInterface,
		PriMessageListener, AlphaRenderer.onEggPlayer, HttpUtil.HttpUtilListener{

	private String mRoomId;
	public static Activity mActivity;
	private RoomData mRoomData;
	private int mUid;

	private int mHostId;
	private String mHostNick;	
	// ===========通话模块===========================

	private ArrayList<String> chatUserNames;
	private ArrayList<String> chatUserFullNames;
	private static ArrayList<Integer> chatUserIds;
	private int mChatUserIndex;
	private static TextView qv_tv_toolbar_chat;
	private ImageView qv_iv_toolbar_hook;
	public PopMenu popMenuChatUser;

	// ===========房间状态===========================
	/**
	 * 判断是否登录了
	 */
	boolean hasLogin;

	// ===========viewpager=========================
	private ViewPager mViewPager;
	
	private boolean isInfoBarShow;
    private ImageButton ib_star;
    private boolean bStarBarIsExtend;
    private LinearLayout ll_star_content;
    private TranslateAnimation starBtnOutAnim;
  
	// ==========彩蛋================
	EggViewControl mEggController;
	private EggView.EggViewListener mEggViewListener;
	private Handler mEggHandler;
	private Handler mFlyHandler;
	private boolean is_eggWebViewShow;
	private RelativeLayout mEggsBar;
	private TextView mEggsProcess;
	private TextView mEggsNumText;
	private int mCurrentGainEggStep;

	private GiftPanel mGiftPanel;
	private GuardPanel mGuardPanel;
	// ============飘屏消息===========
	private Button mFlyBtnOk;
	private String mFlyMsg;
	private EditText mFlyEditText;
	private boolean mIsEmoShow;
	private ImageView mIbStar;
	
	private void initChatUser() {
		chatUserNames = new ArrayList<String>();
		chatUserFullNames = new ArrayList<String>();
		chatUserIds = new ArrayList<Integer>();

		// Index 0 is the "all people" entry with id 0. Parallel lists share indexes: short name
		// for display, full name, and id.
		chatUserNames.add(this
				.getString(R.string.imi_const_allpeople));
		chatUserFullNames.add(this
				.getString(R.string.imi_const_allpeople));
		chatUserIds.add(0);

		if (mRoomData.mHostId != 0) {
			// The menu shows the nickname shortened to 16, while the full nickname is kept at the
			// same index.
			String chatUser = RoomUtil.subTextString(mRoomData.mHostNick, 16);

			chatUserNames.add(chatUser);
			chatUserFullNames.add(mRoomData.mHostNick);
			chatUserIds.add(mRoomData.mHostId);
		}
		
		chatUserNames.add(this
				.getString(R.string.imi_const_tip_moremore));
		chatUserFullNames.add(this
				.getString(R.string.imi_const_tip_moremore));
		// Id -1 marks the trailing "more" entry. Choosing it switches the pager to page 2 and
		// leaves the current selection unchanged.
		chatUserIds.add(-1);
		mChatUserIndex = 0;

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

						// Only choosing "all people" clears whisper mode here. Picking a named
						// user keeps the current whisper state.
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
		// The search starts at 1 so the "all people" entry is skipped. The int parameter forces a
		// numeric comparison with the Integer element.
		for (int i = 1; i < count; i++) {

			if (chatUserIds.get(i) == id) {
				isexist = true;
				index = i;
				break;
			}
		}

		// A known user moves to count - 2, just before "more", and the others after it shift up
		// one. Example: ids [0, H, A, B, -1] with A re-added become [0, H, B, A, -1], and the
		// index becomes 3.
		if (isexist) {

			if (count > 2) {
				int tempId = chatUserIds.get(index);
				String tempName = chatUserNames.get(index);
				// The list always starts with "all people" (id 0) and ends with the "more" entry
				// (id -1), with the host at index 1 when present. Id 0 returns early so the first
				// entry is never duplicated or moved.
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
			// At six entries the list stays full. Index 0 and index 1 are kept, the entry at 2 is
			// dropped, and the new user goes just before "more". Example: [0, H, A, B, C, -1] plus
			// D becomes [0, H, B, C, D, -1].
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
				// Below six entries the new user is inserted before the trailing "more" entry, so
				// "more" stays last.
				chatUserIds.add(count - 1, id);
				chatUserNames.add(count - 1, simpleName);
				chatUserFullNames.add(count - 1, fullName);

				mChatUserIndex = count - 1;
			}
		}

		popMenuChatUser.getAdapter().notifyDataSetChanged();
	}
	
	private void talkWithUser(boolean iswhisp,int item) {
		Log.d("RoomLayoutInitActivity", "talkWithUser" + iswhisp);
		mViewPager.setCurrentItem(item);
		if (mIsEmoShow) {
            hideInputEmotion();
        }

		// The hook icon and the whisper flag always change together.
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
		// Only a uid above zero counts as logged in.
		hasLogin = user.uid > 0;
	}
	
	private ScreenBroadcastReceiver mScreenReceiver;

	// ==========监听解锁屏==========================
	private void startScreenBroadcastReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new ScreenBroadcastReceiver();
		mActivity.registerReceiver(mScreenReceiver, filter);
	}
	
	public void stopScreenStateUpdate() {
		// The field is nulled after unregistering, so a second call does nothing.
		if (mScreenReceiver != null) {
			mActivity.unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}		
	
	// ==========彩蛋==============================
	private void showEggView() {
		Log.i("RoomLayoutInitActivity", "AAA showEggView");
		if (mRoomData.mUid <= 0) {
			showEggLoginDialog(2333);
		} else {
			if (mEggController.mEggView != null) {
				// A Handler created here posts to the calling thread's looper. The show animation
				// therefore runs on a later pass of that loop, not inline.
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
	
	@JavascriptInterface
	public void hideWebview() {
		// WebView calls @JavascriptInterface methods off the UI thread, so view changes must be
		// posted back to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEggController.mEggView.startAnimation(mEggController.eggOutAnim);
				is_eggWebViewShow = false;
			}
		});
	}
	
	public void initEggs() {
		mEggController.mEggView = (EggView) LayoutInflater.from(mActivity)
				.inflate(R.layout.ivp_common_eggs_view, null);
		mEggController.mEggView.onCreate(this, mRoomData);
		

		// Returning true consumes every touch, so touches on the egg view never reach the views
		// beneath it.
		mEggController.mEggView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
           
        });

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// The height fills what remains below a 4:3 area of screen width, less 20dp. Example:
		// 1080x1920 at density 3 gives 1920 - 810 - 60 = 1050, so topMargin = 870.
		lp.height = (int) (CommonData.mCurHeightPixels - CommonData.mCurWidthPixels * 3 / 4 - 20 * CommonData.mCurDensity);
        lp.topMargin = CommonData.mCurHeightPixels - lp.height;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		
		mActivity.addContentView(mEggController.mEggView, lp);
		// The view is added hidden and only appears through showEggView.
		mEggController.mEggView.setVisibility(View.GONE);

		mEggController.mEggView.setListener(mEggViewListener);

		mEggsBar = (RelativeLayout) findViewById(R.id.eggs_bar);
		mEggsProcess = (TextView) findViewById(R.id.img_eggs_process);
		// Other panels, the star bar and the info bar are closed first so they do not overlap the
		// egg view.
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
		 mCurrentGainEggStep = -1;
		 
		// Logged-out users get a fixed local state with a zero egg count and no server request.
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
		// The content view is set only after show(), once the dialog has created its window.
		mEggController.mFirstEggsDialog.setCanceledOnTouchOutside(true);
		mEggController.mFirstEggsDialog.show();
		mEggController.mFirstEggsDialog.setContentView(view);
	}

	private void showSendFlyDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mActivity);
		final Dialog mFlyScreenDialog = builder.create();
		// This dialog is also shown before setContentView, the same order as the first-eggs
		// dialog.
		mFlyScreenDialog.show();
		
		View view = this.getLayoutInflater().inflate(R.layout.ivp_common_fly_panel, null);
		mFlyEditText = (EditText) view.findViewById(R.id.edit_msg);
		mFlyBtnOk = (Button) view.findViewById(R.id.btn_ok);
		mFlyBtnOk.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String msg = mFlyEditText.getText().toString().trim();
				// The message is trimmed first, so a message of only whitespace counts as empty
				// and is not sent.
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
	
	private void SendFlyScreenToServer(String msg) { 
		// Network status 0 stops the request here with only a toast.
		if (HttpTools.getNetworkStatus(this) == 0) {
            showToast(getString(R.string.imi_toast_common_net_error));
            return;
        }else{
        	mFlyMsg = msg;
        	// The post runs on a background thread. The result reaches the UI through mFlyHandler
        	// with what 1 and the response body, or with what 0 when the response is null or
        	// empty.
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
	    // Any earlier star is removed and the container hidden. The new star is added without
	    // making the container visible again.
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
            public void onClick(View arg0) {
                // Tapping the star collapses the star bar.
                bStarBarIsExtend = false;
                showStarBarAnim(false);
            }
        });        
    }	
}
