package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.entity.ActivitiesInfo;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.entity.HostInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.GuardDialog;
import com.welvidor.natives.zcommon.ui.GuideBitmapCallBack;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;
import org.libsdl.app.GiftThread;

public class RoomLayoutInitActivity extends
    BaseFragmentActivity
    implements
    ViewPager.OnPageChangeListener,
    RtmpWrapper.StreamInfoListener,
    RtmpWrapper.ChatFmsConnListener,
    RtmpWrapper.ChatServiceListener,
    View.OnClickListener,
    GiftThread.StackQueryInterface,
    PriMessageListener,
    AlphaRenderer.onEggPlayer,
    HttpUtil.HttpUtilListener
{
  private void onAudienceSeal(int mUid, int seal)
  {
    for (int i = 0; i < mAudiencePanel.getAudienceList().size(); i++)
    {
      // The scan stops at the first audience entry with this id. When an entry matches,
      // mCurrentUser's seal is set to the same value.
      if (((AudienceInfo) mAudiencePanel.getAudienceList().get(i)).getId() == mUid)
      {
        ((AudienceInfo) mAudiencePanel.getAudienceList().get(i)).setSeal(seal);
        mRoomData.mCurrentUser.setSeal(seal);
        mAudienceView.getAudienceAdapter().notifyDataSetChanged();
        break;
      }
    }
  }

  private void updateGiftGoldBean()
  {
    // This does nothing until the gift panel and its balance view exist.
    if (mGiftPanel != null && mGiftPanel.getTvMyGoldBeanNum() != null) mGiftPanel.getTvMyGoldBeanNum().setText(
        mRoomData.mAmount + "");
  }

  private void initGiftUser()
  {
    if (mGiftPanel != null) mGiftPanel.initGiftUser();
  }

  private void onGiftItemClick(Message msg)
  {
    mGiftPanel.getSendGiftInfo().setCurrentGift((GiftInfo) msg.getData().getSerializable("giftInfo"));
    // The marker on the previously selected item is hidden before the new one is shown, so at most
    // one item looks selected. msg.obj must be the item's marker view.
    if (mGiftPanel.getSendGiftInfo().getCurrentSelectedView() != null) mGiftPanel.getSendGiftInfo().getCurrentSelectedView()
        .setVisibility(View.GONE);
    mGiftPanel.getSendGiftInfo().setCurrentSelectedView((View) msg.obj);
    mGiftPanel.getSendGiftInfo().getCurrentSelectedView().setVisibility(View.VISIBLE);
    mGiftPanel.getSendGiftInfo().setGiftSelected(true);
  }

  private void onGiftItemSend(Message msg)
  {
    // Sending from the item selects that gift and sends it at once, with no separate selection
    // step.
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

  private void modifyGiftGoldBean(int value)
  {
    // value may be negative, e.g. amount 500 and value -100 gives 400.
    mRoomData.mAmount += value;
    updateGiftGoldBean();
  }

  private void onGiftLogin()
  {
    // This acts only once both the hot and store gift lists are loaded. The first call builds the
    // panel and refreshes the wealth data. Later calls rebuild the gift view and drop any selected
    // gift.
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

  @Override
  public void onPostResult(Message msg)
  {
    // A what of 0 means the post carried no result code to dispatch on. Each nonzero what below
    // matches the code passed to mHttpUtil.post for one request. If obj is not JSON, the
    // JSONException is caught below and nothing is applied.
    if (msg != null && msg.what != 0)
    {
      try
      {
        JSONObject json = new JSONObject(msg.obj.toString());
        int code = json.optInt("code");
        if (code == 200)
        {
          if (msg.what == 2109)
          {
            showToast(getString(R.string.imi_guard_succ));
            // The buyer is added to the panel locally as a type-1 guard. If the panel does not
            // exist yet, nothing is added.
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
                // A malformed list entry is logged but still added, holding whatever fields were
                // set before the failure.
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
                // Entries are appended and the list is not cleared here. The guard panel receives
                // this same list when it is first created.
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
            // The host list goes to mGuideHandler as 100003 even when it is empty, and the
            // attention pop is updated from there.
            Message msgUpdate = new Message();
            msgUpdate.obj = hostList;
            msgUpdate.what = 100003;
            mGuideHandler.sendMessage(msgUpdate);
          }
          if (msg.what == 2124)
          {
            JSONObject data = json.getJSONObject("data");
            int seconds = data.getInt("userGodWealth");
            Message godMsg = new Message();
            // The value is boxed as an Integer in obj, and mGodWealthHandler reads it under what
            // 0.
            godMsg.obj = seconds;
            godMsg.what = 0;
            mGodWealthHandler.sendMessage(godMsg);
          }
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
            CommonData.activeStatus = data.optInt("hasActivity");
            if (CommonData.activeStatus == 1)
            {
              JSONArray array = data.optJSONArray("activities");
              // The activities list is rebuilt only when hasActivity is 1. For any other value,
              // the previous entries are left as they were.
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
   * This asks for confirmation with the host's nickname filled into the message. The guard type
   * picked in the dialog is posted as request 2109, and its result is handled in onPostResult.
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

  private void setDialogDimens(GuardDialog gd)
  {
    WindowManager.LayoutParams lp = gd.getWindow().getAttributes();
    // The dialog is sized to 300 dp square, e.g. density 2.0 gives 600 × 600 px.
    lp.width = (int) (CommonData.mCurDensity * 300.0F);
    lp.height = (int) (CommonData.mCurDensity * 300.0F);
    gd.getWindow().setAttributes(lp);
  }

  public boolean isInGuardList(int uid)
  {
    // This is a linear scan by uid and returns false for an empty list.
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

  private void initGuardPanel()
  {
    // The panel is built only once. Later calls keep the existing panel and the list it was given.
    if (mGuardPanel == null)
    {
      mGuardPanel = new GuardPanel(mActivity, new GuardPanel.OnGuardListener()
      {
        @Override
        public void onBuyGuard()
        {
          // The same login check as the attention pop applies here: an mUid below 0 shows the
          // login prompt instead of the guard dialog.
          if (mRoomData.mUid < 0)
          {
            showLoginPromptDlg(2333);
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
      // 85 dp is converted to pixels, e.g. density 3.0 gives 255 px.
      int guardHeight = (int) (85.0F * CommonData.mCurDensity);
      Log.i("RoomLayoutInitActivity", "000 guardHeight: " + guardHeight);
      mGuardPanel.create(mRoomData, guardHeight, mGuardUserList, this);
      FrameLayout.LayoutParams lp = getLayoutParams(guardHeight);
      mActivity.addContentView(mGuardPanel, lp);
      // The panel is attached to the content view hidden and is shown later on demand.
      mGuardPanel.setVisibility(View.GONE);
    }
  }

  /**
   * This field is static, so it is shared by every instance of this activity.
   */
  private static ArrayList<Integer> chatUserIds;
  private ArrayList<String> chatUserFullNames;

  /**
   * @Description: 引导聊天弹窗
   */
  private void initGuideChatPop()
  {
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

        // mChatUserIndex must be a valid index into both chatUserIds and chatUserFullNames. The
        // two lists are read in parallel.
        int ti = chatUserIds.get(mChatUserIndex);
        String tn = chatUserFullNames.get(mChatUserIndex);
        qv_sendMsg(mRoomData.qv_filterKeyWord(mInitText), ti, tn, mUid, CommonData.getUserInfo(mActivity).nickName);
        mEtToolbarInput.setText("");
        // After the guided chat message is sent, the next guide pop (100001) is scheduled 3 s
        // later.
        delayShowPop(100001);
      }
    });
  }

  /**
   * @Description: 引导弹窗-手势下拉
   */
  private void initGuidePulldownPop()
  {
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
          // The store tab is clicked once now and once more after 1 s, and only then is the
          // send-gift guide shown.
          mGiftPanel.getGiftView().getTvStore().performClick();
          mRtmpHandler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              // The delayed step is skipped if the activity is finishing by the time it runs.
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
        // The response arrives as 2120 in onPostResult and refills the three host slots through
        // mGuideHandler.
        mHttpUtil.post(ProtocolUtils.get1In3HostJson(mUid), 2120, 0, null);
      }
    });
    btnAttention.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // An mUid below 0 means no logged-in user, so the login prompt (2333) is shown instead of
        // following.
        if (mRoomData.mUid < 0)
        {
          showLoginPromptDlg(2333);
        }
        else
        {
          requestAttention(mActivity, mRoomData.mHostId);
          mGuideAttentionPop.dismiss();
          // mGuideChargePop must already be built when this runs. Following the host always moves
          // the guide on to the charge pop.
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

  private void delayShowPop(final int popType)
  {
    // 100001 waits 3000 ms and 100002 waits 10000 ms. Any other type fires with no delay.
    int delayTime = 0;
    if (popType == 100001)
      delayTime = 3000;
    else if (popType == 100002) delayTime = 10000;
    Timer myTimer = new Timer();
    myTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        // TimerTask runs on the Timer's own thread, so the pop is handed to mGuideHandler rather
        // than shown from here.
        Message msg = new Message();
        msg.what = popType;
        mGuideHandler.sendMessage(msg);
      }
    }, delayTime);
  }

  private void updateAtteionPop(final ArrayList<HostInfo> hostList)
  {
    Log.i("RoomLayoutInitActivity", "==> updateAtteionPop");
    if (mIsLive != 1)
    {
      // host is not live: jump straight into a randomly picked recommended room
      double randomNumber = Math.random() * 3;
      int index = (int) Math.round(randomNumber);
      index--;
      Log.e("RoomLayoutInitActivity", "==> .round(randomNumber)) - 1 = " + index);
      if (index < 0 || index >= 3) index = 0;
      // Only the part of the room id before the first "-" is parsed as the room number, e.g.
      // "123-4" gives 123. hostList must hold at least index + 1 entries, or get throws.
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

      ArrayList<ImageView> ivs = new ArrayList<ImageView>();
      ivs.add(mIvHost0);
      ivs.add(mIvHost1);
      ivs.add(mIvHost2);

      ArrayList<TextView> tvs = new ArrayList<TextView>();
      tvs.add(mTvHost0);
      tvs.add(mTvHost1);
      tvs.add(mTvHost2);

      GuideBitmapCallBack callBack = new GuideBitmapCallBack();
      // ivs and tvs hold exactly three views, so hostList must have no more than three hosts. The
      // per-iteration final copy of i makes each click listener open its own host's room.
      for (int i = 0; i < hostList.size(); i++)
      {
        final int index = i;
        BitmapHelper.getBitmapUtils3(mActivity).display(ivs.get(i), hostList.get(i).getImgUrl(), callBack);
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

  public static Activity mActivity;
  private AudiencePanel mAudiencePanel;
  private AudiencePanel.AudienceView mAudienceView;
  private GiftPanel mGiftPanel;
  private GuardPanel mGuardPanel;
  private RoomData mRoomData;
  private PopupWindow mGuidePulldownPop;
  private PopupWindow mGuideChatPop;
  private PopupWindow mGuideAttentionPop;
  private PopupWindow mGuideChargePop;
  private Button mBtnGuideChat;
  private ImageButton mBtnAttentionClose;
  private ImageView mIvAttention;
  private LinearLayout mLlGuideAttentionDesc;
  private LinearLayout mLlGuideAttentionBtn;
  private LinearLayout mLlGuideHostContainer;
  private TextView mTvHost0;
  private ImageView mIvHost0;
  private TextView mTvHost1;
  private ImageView mIvHost1;
  private TextView mTvHost2;
  private ImageView mIvHost2;
  private Handler mRtmpHandler;
  private HttpUtil mHttpUtil;
  private Handler mGuideHandler;
  private String mHostNick;
  private ArrayList<GuardUserInfo> mGuardUserList;
  private String mRoomId;
  private int mIsLive;
  private int mUid;
  private int mChatUserIndex;
  private String mInitText;
  private ClearEditText mEtToolbarInput;
  private int m1in3RoomId;
  private int mHostId;
  private Handler mGodWealthHandler;
  private List<ActivitiesInfo> mActivitiesInfosList;

}
