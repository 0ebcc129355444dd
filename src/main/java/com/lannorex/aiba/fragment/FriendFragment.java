/*
 * Hosts the friend-circle screen, with three child fragments (all moments, followed users'
 * moments, own moments) held in mFragmentList and swapped in R.id.content through the child
 * FragmentManager. Tab clicks, the publish result and the handler all switch tabs the same way:
 * add the target fragment if it is not yet added, hide the current one, show the target, then
 * update currentIndex and the tab colors. The fragment also shows the user's head image, asks the
 * server for a new-comment notice, and on a successful publish switches to the own-moments tab and
 * refreshes it. Like and unlike events from EventBus are applied in place to the matching item in
 * the relevant child's adapter list.
 */
package com.lannorex.aiba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.SendTimeCircleActivity;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.EventBean;
import com.lannorex.aiba.event.AllTimeLikeEvent;
import com.lannorex.aiba.event.AttentionTimeLikeEvent;
import com.lannorex.aiba.event.MineTimeLikeEvent;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.listener.NoDoubleClickListener;
import com.lannorex.aiba.widget.IndicatorView;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends Fragment {
    private TextView all, my, attention;
    private Button publics;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private FragmentManager manager;

    private IndicatorView tab;//自定义indicator
    private CircleImageView head;
    private AllTimeCircleFragment allTimeCircle;//时间圈的动态界面
    private AttentionTimeCircleFragment attentionTimeCircle;//关注用户时间圈动态的界面
    private MyTimeCircleFragment myTimeCircle;//本人发表过的时间圈的界面
    public LoveBarApp app;
    private Button more;//选择发布时间圈
    private RelativeLayout new_msg_layout;//新消息提醒
    /**
     * Zero means no pending notice; the click handler does nothing while it is zero.
     */
    private int new_msg_momentid = 0;//时间圈的最新动态id
    private LinearLayout new_msg;//提醒点击
    private ImageView new_msg_head;//新消息头像
    /**
     * Index into mFragmentList: 0 is all moments, 1 is followed users, 2 is own moments, fixed by
     * the order of the adds below. changeIndex, TopTabClickListener and the handler all rely on
     * this mapping.
     */
    private int currentIndex = 0;//选择的界面index

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend, null);
        app = (LoveBarApp) getActivity().getApplication();
        all = (TextView) v.findViewById(R.id.time_all);
        my = (TextView) v.findViewById(R.id.time_my);
        attention = (TextView) v.findViewById(R.id.time_attention);
        new_msg_layout = (RelativeLayout) v.findViewById(R.id.new_msg_layout);
        new_msg = (LinearLayout) v.findViewById(R.id.new_msg);
        new_msg_head = (ImageView) v.findViewById(R.id.msg_head);

        new_msg.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (new_msg_momentid != 0) {
                    Intent intent = new Intent("com.lannorex.aiba.DetailsTimeCircleActivity");
                    intent.putExtra("momentid", new_msg_momentid);
                    startActivity(intent);
                    new_msg_layout.setVisibility(View.GONE);
                    // Tells the server the notice was opened; both callbacks of this request are
                    // empty.
                    clikeNewMsg();
                }
            }
        });
        TopTabClickListener listener = new TopTabClickListener();
        all.setOnClickListener(listener);
        my.setOnClickListener(listener);
        attention.setOnClickListener(listener);
        tab = (IndicatorView) v.findViewById(R.id.tab);
        // Three segments, one per child fragment.
        tab.setChildCount(3);
        allTimeCircle = new AllTimeCircleFragment();
        attentionTimeCircle = new AttentionTimeCircleFragment();
        myTimeCircle = new MyTimeCircleFragment();
        mFragmentList.add(allTimeCircle);
        mFragmentList.add(attentionTimeCircle);
        mFragmentList.add(myTimeCircle);
        head = (CircleImageView) v.findViewById(R.id.headView);
        updateHead();
        // Only recolors the tabs and moves the indicator; the first fragment itself is added
        // further down.
        changeIndex(0);//刚进来选择第一个

        more = (Button) v.findViewById(R.id.publics);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入发布动态的界面
                Intent intent = new Intent(getActivity(), SendTimeCircleActivity.class);
                // Request code 19 is matched in onActivityResult to detect a finished publish.
                startActivityForResult(intent, 19);
            }
        });

        manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Only the current fragment is added here; the other two are added the first time their
        // tab is chosen.
        ft.add(R.id.content, mFragmentList.get(currentIndex));
        ft.show(mFragmentList.get(currentIndex));
        ft.commit();


        // The placeholder, loading and failure images all follow the user's sex, "1" giving the
        // male default and anything else the female one. Without a current user, options keeps its
        // previous value.
        if (app.getCurUser() != null)
            options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head).showImageOnLoading(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head)
                .showImageOnFail(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head).cacheOnDisk(true).cacheInMemory(true).build();

        getNewMsg();
        // Registered after the view is built so that events can reach the child adapters;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return v;
    }


    /**
     * 进入获得用户的头像信息
     */
    public void InitData() {
        CurrentUser currentUser = app.getCurUser();
        // With no current user the male default is used, so the head never stays blank.
        if (currentUser == null) {
            head.setImageResource(R.drawable.default_man_head);
        } else {
            if (app.getCurUser().getSex().equals("1")) {
                head.setImageResource(R.drawable.default_man_head);
            } else {
                head.setImageResource(R.drawable.default_woman_head);
            }
        }
    }

    /**
     * 该函数用于更新头像的url
     */
    private void updateHead() {
        InitData();

        // The remote head URL is loaded only when the static login flag is set; otherwise the
        // default drawable from InitData remains.
        if (LoveBarApp.islogined) {
            imageLoader.displayImage(app.getCurUser().getHeadUrl(), head, options);
        }

    }

    /**
     * 定义了几个界面的点击函数 左，中，右 对应三个界面 点击相关切换 并且更改底部的indicator
     */

    private class TopTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any view other than the all and attention tabs maps to index 2, the own-moments tab.
            int clickButton;
            if (v.getId() == all.getId()) {
                clickButton = 0;
            } else if (v.getId() == attention.getId()) {
                clickButton = 1;
            } else {
                clickButton = 2;
            }

            FragmentTransaction ft = manager.beginTransaction();
            // A fragment can be added to the container only once, so later clicks on the same tab
            // only hide and show.
            if (!mFragmentList.get(clickButton).isAdded()) {
                ft.add(R.id.content, mFragmentList.get(clickButton));
            }
            ft.hide(mFragmentList.get(currentIndex));
            ft.show(mFragmentList.get(clickButton));
            ft.commit();

            currentIndex = clickButton;
            changeIndex(currentIndex);
        }

    }

    /**
     * 收到消息后切换到本人的时间圈界面并刷新数据
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // If the own-moments tab is already visible no transaction is made, but freshdata
                // is called in both cases so the new post appears.
                if (!mFragmentList.get(2).isVisible()) {
                    if (!mFragmentList.get(2).isAdded()) {
                        ft.add(R.id.content, mFragmentList.get(2));
                    }
                    ft.hide(mFragmentList.get(currentIndex));
                    ft.show(mFragmentList.get(2));
                    ft.commit();
                    currentIndex = 2;
                    changeIndex(currentIndex);
                }
                myTimeCircle.freshdata();
            }
        }
    };

    private DisplayImageOptions options;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful publish is handed to the handler as message 1, which switches to the
        // own-moments tab; every other result is ignored.
        if (requestCode == 19 && resultCode == android.app.Activity.RESULT_OK) handler.sendEmptyMessage(1);//发布成功
    }

    /**
     * 获得新消息的请求
     */
    public void getNewMsg() {
        String url = LoveBarApp.port2 + "/timecircle/newPublishComment?terminaltype=android&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion=" + app.getVersion();
        // 日志中隐藏密码
        Util.logI("app", "getNewMsg = " + url.replace("&loginpassword=" + app.getLoginpassword(), "&loginpassword=***"));
        TimeCircle_tool.getNewMsg(url, new TimeCircle_abstract() {

            @Override
            public void onNewMsgSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                Util.logI("app", "new msg coming = " + result);
                // The notice appears only when ret is "0" and state is "1"; momid is parsed to an
                // int and kept for the click handler, so a non-numeric momid throws here.
                if (json.getString("ret").equals("0")) {
                    if (json.getString("state").equals("1")) {
                        imageLoader.displayImage(json.getString("headurl"), new_msg_head, options);
                        new_msg_momentid = Integer.parseInt(json.getString("momid"));
                        new_msg_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNewMsgFailure(String result) {

            }
        });
    }

    /**
     * 在listview中处理点赞的事件，当滑动列表某一些item 对应的数据已经改变 此时调用adapter中的notify函数刷新列表
     *
     * @param event
     */
    public void onEventMainThread(AllTimeLikeEvent event) {
        EventBean eBean = event.getEventBean();
        int likeOrCancel = eBean.getLikeOrCancel();
        int momentid = eBean.getMomentid();
        // Scans the all-moments adapter list for the first item whose id equals momentid. Cancel
        // (0) clears islike and lowers the count only if it stays non-negative, e.g. 3 becomes 2
        // but 0 stays 0; like (1) sets islike and adds one. Any other value changes nothing but
        // still refreshes the list. A missing id leaves the list untouched.
        ArrayList<AllTimeCircleEntity> entities = allTimeCircle.mAdapter.list;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId() == momentid) {
                if (likeOrCancel == 0) {
                    entities.get(i).setIslike(0);
                    int count = entities.get(i).getLikecount() - 1;
                    if (count >= 0) {
                        entities.get(i).setLikecount((entities.get(i).getLikecount() - 1));
                    }
                } else if (likeOrCancel == 1) {
                    entities.get(i).setIslike(1);
                    entities.get(i).setLikecount((entities.get(i).getLikecount() + 1));
                }
                allTimeCircle.mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 在listview中处理点赞的事件，当滑动列表某一些item 对应的数据已经改变 此时调用adapter中的notify函数刷新列表
     *
     * @param event
     */
    public void onEventMainThread(AttentionTimeLikeEvent event) {
        EventBean eBean = event.getEventBean();
        int likeOrCancel = eBean.getLikeOrCancel();
        int momentid = eBean.getMomentid();
        // Same update as for the all-moments list, applied to the followed-users adapter.
        ArrayList<AllTimeCircleEntity> entities = attentionTimeCircle.mAdapter.list;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId() == momentid) {
                if (likeOrCancel == 0) {
                    entities.get(i).setIslike(0);
                    int count = entities.get(i).getLikecount() - 1;
                    if (count >= 0) {
                        entities.get(i).setLikecount((entities.get(i).getLikecount() - 1));
                    }
                } else if (likeOrCancel == 1) {
                    entities.get(i).setIslike(1);
                    entities.get(i).setLikecount((entities.get(i).getLikecount() + 1));
                }
                attentionTimeCircle.mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 在listview中处理点赞的事件，当滑动列表某一些item 对应的数据已经改变 此时调用adapter中的notify函数刷新列表
     *
     * @param event
     */
    public void onEventMainThread(MineTimeLikeEvent event) {
        EventBean eBean = event.getEventBean();
        int likeOrCancel = eBean.getLikeOrCancel();
        int momentid = eBean.getMomentid();
        // Same update again, applied to the own-moments adapter.
        ArrayList<AllTimeCircleEntity> entities = myTimeCircle.mAdapter.list;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId() == momentid) {
                if (likeOrCancel == 0) {
                    entities.get(i).setIslike(0);
                    int count = entities.get(i).getLikecount() - 1;
                    if (count >= 0) {
                        entities.get(i).setLikecount((entities.get(i).getLikecount() - 1));
                    }
                } else if (likeOrCancel == 1) {
                    entities.get(i).setIslike(1);
                    entities.get(i).setLikecount((entities.get(i).getLikecount() + 1));
                }
                myTimeCircle.mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    public void onEventMainThread(MyEvent event) {
        // Reloads the head image and the notice; each child fragment reacts to the same message on
        // its own.
        if (event.getMsg().equals("home-fresh")) {
            updateHead();
            getNewMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // onPageStart and onPageEnd bracket the visible period under the same page name in
        // onResume and onPause.
        MobclickAgent.onPageStart("FriendCircleFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("FriendCircleFragment");
        super.onPause();
    }

    private void changeIndex(int index) {
        // The selected tab turns purple and the other two white, and the indicator moves to the
        // same index; values outside 0 to 2 change nothing.
        if (index == 0) {
            all.setTextColor(getResources().getColor(R.color.purple));
            my.setTextColor(getResources().getColor(R.color.white));
            attention.setTextColor(getResources().getColor(R.color.white));
            tab.scroll(index, 0);
        } else if (index == 1) {
            my.setTextColor(getResources().getColor(R.color.white));
            all.setTextColor(getResources().getColor(R.color.white));
            attention.setTextColor(getResources().getColor(R.color.purple));
            tab.scroll(index, 0);
        } else if (index == 2) {
            my.setTextColor(getResources().getColor(R.color.purple));
            all.setTextColor(getResources().getColor(R.color.white));
            attention.setTextColor(getResources().getColor(R.color.white));
            tab.scroll(index, 0);
        }
    }


    private void clikeNewMsg() {
        // Same credential parameters as the new-message request, sent to the click-report
        // endpoint.
        String url = LoveBarApp.port2 + "/timecircle/clickPublishComment?terminaltype=android&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion=" + app.getVersion();
        TimeCircle_tool.clickNewMsg(url, new TimeCircle_abstract() {
            @Override
            public void onClikeNewMsgSuccess(String result) {

            }

            @Override
            public void onClikeNewMsgFailure(String result) {

            }
        });
    }
}
