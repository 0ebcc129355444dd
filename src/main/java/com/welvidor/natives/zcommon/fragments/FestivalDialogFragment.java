/*
 * Shows a dialog that lists a festival event's reward tasks for the current user and lets the user
 * claim finished rewards. onCreate reads the festival name and finds the context and listener.
 * onCreateView then inflates the layout through getContentView, binds the view fields and hides
 * the bottom controls. onResume calls loadDataTask, which posts to protocol 2161 and passes a
 * successful reply to updateDataSet. That fills the header texts and the FestivalAdapter rows,
 * then shows the bottom controls. A row with status 1 can be claimed through postGetBenefitTask
 * (protocol 2162), and on success only that row's status changes locally. The view fields must be
 * bound before any request starts, which the fragment lifecycle gives by running onCreateView
 * before onResume.
 */
package com.welvidor.natives.zcommon.fragments;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the single onClick below handles the close icon, the retry
 * view, the detail view and the quick-charge view, telling them apart by view id.
 */
public class FestivalDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "FestivalDialogFragment";

    /**
     * All view building is delegated to getContentView, which also creates mAdapter; every later
     * method assumes this ran first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentView(inflater, container, savedInstanceState);
    }

    /**
     * Comes from the two-argument constructor or, when that was not used, from the hosting
     * activity in onCreate; startChargeMoney reads user info and builds payment intents from it.
     */
    private Context mContext;
    private OnDialogDismissListener mListener;
    /**
     * Task id from the last successful load, sent with every claim request; it keeps the int
     * default 0 until a load succeeds.
     */
    private int mTaskId;
    private String mFestivalName;
    private FestivalAdapter mAdapter;
    /**
     * Shared by both showToast overloads so only one toast instance exists per dialog.
     */
    private Toast mToast;

    private TextView mFestivalTileTv;//活动标题
    private View mFestivalDetailBottomView;//活动详情底部控件
    private View mQuicChargeView;//去充值底部控件
    private ProgressBar mLoadingProgressBar; //加载控件
    private TextView mDetailTv;//活动详情文本控件
    private TextView mFestivalDurationTv;//活动时间段文本控件
    private View mEmptyView;    //点击重试View
    /**
     * Stays null until updateDataSet runs; the detail view that opens it is disabled and invisible
     * until then.
     */
    private String mFestivalDetailUrl;

    //接口，对话框销毁时回调
    public interface OnDialogDismissListener {
        public void onDialogDismiss(String tag);
    }


    /**
     * Used when the system re-creates the fragment; context and listener stay null here and are
     * filled in by onCreate.
     */
    public FestivalDialogFragment() {
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
    }

    /**
     * Keeps the caller's context and listener; onCreate then leaves them as given, since it only
     * fills mContext when it is null.
     */
    public FestivalDialogFragment(Context context, OnDialogDismissListener listener) {
        this.mListener = listener;
        this.mContext = context;
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set arguments before the fragment is created, because getArguments() is
        // dereferenced directly; a Bundle without "festival_name" gives a null name, so the title
        // shows nothing.
        mFestivalName = getArguments().getString("festival_name");
        // Re-created by the system through the no-arg constructor: the activity showing it is its
        // context, and its listener when it is one.
        if (mContext == null) {
            mContext = getActivity();
            if (getActivity() instanceof OnDialogDismissListener) {
                mListener = (OnDialogDismissListener) getActivity();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the rules web page or a payment screen fetches
        // the task list and statuses again.
        loadDataTask();
    }


    /**
     * 获取活动信息的任务和时间统计
     */
    private void loadDataTask() {
        //开始loading
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        // The request body carries only the uid, and the session id of the stored user info is
        // sent alongside it by getRequestParams.
        JSONObject param = ProtocolUtils.getParamForUid(this.getUid());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(2161),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(getActivity()).sessionId, param),
                new RequestCallBack<String>() {
                    //回调开始
                    @Override
                    public void onStart() {
                    }

                    //回调，当前加载数据
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    //回调，加载成功
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i(TAG, "==>FESTIVAL Get info Success:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final String responseCode = jsonObject.optString("code");
                            // The code is compared as a string, so only an exact "200" counts as
                            // success. isAdded() is checked because updateDataSet calls getString,
                            // which needs the fragment to be attached to its activity.
                            if (responseCode.equals("200")) {
                                if (isAdded()) {
                                    updateDataSet(jsonObject);
                                }
                            } else {
                                // Both codes share the session-error string; any other code shows
                                // the server's own "message" text, and an empty message gives an
                                // empty toast.
                                if ("401".equals(responseCode) || "10032".equals(responseCode)) {
                                    showToast(R.string.toast_common_session_error);
                                } else {
                                    showToast(jsonObject.optString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed; the loading bar is
                            // still hidden below because that step sits outside the try.
                            e.printStackTrace();
                        }
                        mLoadingProgressBar.setVisibility(View.GONE);

                    }

                    //回调，加载失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "==> FESTIVAL info Failed: " + msg);
                        // A network failure reveals the retry view; onClick hides it again and
                        // repeats this request.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLoadingProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads the uid from the stored user info each time rather than caching it.
     */
    private int getUid() {
        return CommonData.getUserInfo(getActivity()).uid;
    }


    /**
     * 根据网络请求回来的 数据进行解析，更新UI
     * {"code":"200","message":"success","data":{"taskNum":4,"taskId":1,"name":"名称","activityUrl":"活动规则url","startTime":"开始时间","endTime":"结束时间","taskList":[{"idx":1,"type":0,"giftId":"礼物id","period":"时效","floorNum":"阶梯充值量","curNum":"当前充值量","status":1,"rewardTips":"奖励说明","taskDesc":"任务描述","icon":"图标url"}]}}
     */
    private void updateDataSet(JSONObject json) {

        // Expects a "data" object in every reply whose code is "200".
        JSONObject data = json.optJSONObject("data");

        // taskNum only decides whether taskList is parsed at all: with 0 the adapter is not
        // touched and keeps its earlier rows, which on a first load means an empty list.
        int taskNum = data.optInt("taskNum");
        mTaskId = data.optInt("taskId");
        data.optString("name");
        mFestivalDetailUrl = data.optString("activityUrl");
        String startTime = data.optString("startTime");
        String endTime = data.optString("endTime");
        //设置活动时间段
        String duration = String.format(getString(R.string.festival_duration_text), startTime, endTime);
        mFestivalDurationTv.setText(duration);
        // 访问详情文本框
        mDetailTv.setText(Html.fromHtml(getString(R.string.festival_detail)));
        //如果没有任务，则后面的数据无需解析
        if (taskNum != 0) {
            JSONArray array = data.optJSONArray("taskList");
            ArrayList<FestivalItemData> dataSets = new ArrayList<FestivalItemData>();
            // The row count follows the array length, not taskNum; for example, taskNum 4 with a
            // three-element taskList gives three rows.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                FestivalItemData itemData = new FestivalItemData();
                itemData.idx = item.optInt("idx");
                itemData.type = item.optInt("type");
                // These numbers are read with optInt, which turns numeric strings such as "30"
                // into 30 and gives 0 for missing or non-numeric values.
                itemData.giftId = item.optInt("giftId");
                itemData.period = item.optInt("period");
                itemData.floorNum = item.optInt("floorNum");
                itemData.curNum = item.optInt("curNum");
                itemData.status = item.optInt("status");
                itemData.rewardTips = item.optString("rewardTips");
                itemData.taskDesc = item.optString("taskDesc");
                itemData.icon_url = item.optString("icon");
                dataSets.add(itemData);
            }
            // Replaces the whole list in one step, so a reload never mixes old rows with new ones.
            mAdapter.setDataSets(dataSets);
        }
        //此时，活动数据，任务数据，详情界面已经解析完成，可以让底部2个控件可用可见了
        mFestivalDetailBottomView.setEnabled(true);
        mQuicChargeView.setEnabled(true);
        mQuicChargeView.setVisibility(View.VISIBLE);
        mFestivalDetailBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 发送领取奖励的请求任务
     */
    private void postGetBenefitTask(final int position, int idx) {
        //开始loading
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        JSONObject param = ProtocolUtils.getParamForObtainFestivalBenefit(getUid(), mTaskId, idx);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(2162),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(getActivity()).sessionId, param),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    //回调，当前加载数据
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    //回调，加载成功
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i(TAG, "==>FESTIVAL_GET_BENIFIT Success:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final String responseCode = jsonObject.optString("code");
                            if (responseCode.equals("200")) {
                                //刷新列表界面
                                mAdapter.getItem(position).status = 2;//0-未完成，1-已完成未领取，2-已完成已领取
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if ("401".equals(responseCode) || "10032".equals(responseCode)) {
                                    showToast(R.string.toast_common_session_error);
                                } else {
                                    showToast(jsonObject.optString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLoadingProgressBar.setVisibility(View.GONE);
                    }

                    //回调，加载失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "==> FESTIVAL_GET_BENIFIT Failed: " + msg);
                        // A failed claim shows the same retry view as a failed load, so tapping it
                        // reloads the whole task list instead of repeating the claim.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLoadingProgressBar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 显示 toast
     */
    private void showToast(int tipResId) {
        // A single Toast is reused, so a new message replaces the one on screen instead of queuing
        // behind it. A reply that comes after the dialog was closed shows nothing.
        if (!isAdded()) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), tipResId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(tipResId);
        }
        mToast.show();
    }

    /**
     * 显示 toast
     */
    private void showToast(String tips) {
        // Same reuse and attachment rules as the resource-id overload above.
        if (!isAdded()) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(tips);
        }
        mToast.show();
    }

    /**
     * Opens the in-app web page with the URL and title as "actUrl" and "title" extras; the caller
     * passes the rules URL and the festival name.
     */
    private void startWeb(String actUrl, String title) {
        Intent intent = new Intent(getActivity(), IvpWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("actUrl", actUrl);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ivp_common_dlg_festival_dlg, container);

        //获取控件对象
        ListView listView = (ListView) v.findViewById(R.id.festival_dlg_list_view);
        mFestivalTileTv = (TextView) v.findViewById(R.id.festival_title_tv);
        //设置活动标题
        mFestivalTileTv.setText(this.mFestivalName);

        //设置关闭按钮的事件响应
        v.findViewById(R.id.festival_close_iv).setOnClickListener(this);
        //设置一键充值的事件响应
        mQuicChargeView = v.findViewById(R.id.charge_quickly_iv);
        mQuicChargeView.setOnClickListener(this);
        // Starts disabled and invisible so it can't be used before updateDataSet has run.
        mQuicChargeView.setEnabled(false);
        //默认先隐藏
        mQuicChargeView.setVisibility(View.INVISIBLE);
        //设置活动详情点击事件
        mFestivalDetailBottomView = v.findViewById(R.id.festival_detail_bottom_view);
        mFestivalDetailBottomView.setOnClickListener(this);
        mFestivalDetailBottomView.setEnabled(false);
        //默认先隐藏
        mFestivalDetailBottomView.setVisibility(View.INVISIBLE);

        //加载控件
        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.festival_dlg_progressBar);


        mDetailTv = (TextView) v.findViewById(R.id.festival_detail_tv);
        mFestivalDurationTv = (TextView) v.findViewById(R.id.festival_duration_tv);
        mAdapter = new FestivalAdapter();
        // The adapter starts with no list, so the view shows no rows until the first load
        // succeeds.
        listView.setAdapter(mAdapter);
        //空布局
        mEmptyView = v.findViewById(R.id.festival_empty_hint_tv);
        // Hidden at first; only a failed request in either network method makes it visible.
        mEmptyView.setVisibility(View.INVISIBLE);
        mEmptyView.setOnClickListener(this);

        //设置其头部不会被滚动
        listView.setSelectionAfterHeaderView();

        // Tapping any row opens the tips dialog, whatever its status; claiming is only done
        // through the row's button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTipsDialog(position);
            }
        });
        return v;
    }

    /**
     * 对于点击事件的处理
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.festival_close_iv) {
            //退出
            dismiss();
        } else if (v.getId() == R.id.festival_empty_hint_tv) {
            // Hidden before reloading so that a second failure can show it again cleanly.
            v.setVisibility(View.INVISIBLE);
            loadDataTask();
        } else if (v.getId() == R.id.festival_detail_bottom_view) {
            startWeb(mFestivalDetailUrl, mFestivalName);
        } else if (v.getId() == R.id.charge_quickly_iv) {
            startChargeMoney();
        }
    }

    /**
     * 通过xUtils加载图片，失败时显示默认图标
     *
     * @param iv       imageview 控件
     * @param urlStr   图片的下载地址
     */
    private void setImageView(final ImageView iv, String urlStr) {
        // Loads the image asynchronously; a failed load puts the fixed fallback icon in place.
        BitmapHelper.getBitmapUtils3(getActivity()).display(iv, urlStr,
                new SimpleBitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        super.onLoadFailed(container, uri, drawable);
                        container.setImageResource(R.drawable.ivp_common_festival_failed_load_icon);
                    }

                    @Override
                    public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                        super.onLoadStarted(container, uri, config);
                    }

                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // Sets the bitmap directly instead of calling super, so any display
                        // animation of the default callback is not used.
                        container.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 显示任务description 的诠释
     */
    private void showTipsDialog(final int position) {

        //dialog 设置
        final Dialog dialog = new Dialog(getActivity(), R.style.festival_tips_dialog_style);
        View myView = View.inflate(getActivity(), R.layout.ivp_common_dlg_festival_tips_dlg, null);
        //关闭按钮
        myView.findViewById(R.id.festival_tips_close_iv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        //任务标题
        TextView titleTv = (TextView) myView.findViewById(R.id.festival_tips_title_tv);
        //提示内容
        TextView contentTv = (TextView) myView.findViewById(R.id.festival_tips_content_tv);
        //任务图标
        ImageView iconIv = (ImageView) myView.findViewById(R.id.festival_tips_icon_iv);


        // The row is read from the adapter when the dialog opens, so it shows the data current at
        // that moment.
        titleTv.setText(mAdapter.getItem(position).taskDesc);
        contentTv.setText(mAdapter.getItem(position).rewardTips);
        setImageView(iconIv, mAdapter.getItem(position).icon_url);
        dialog.setContentView(myView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * One task row as parsed by updateDataSet; after parsing, only status is ever changed, by a
     * successful claim.
     */
    class FestivalItemData {
        int idx;
        int type;
        int giftId;
        int period;
        int floorNum;
        int curNum;
        int status;
        String rewardTips;
        String taskDesc;
        String icon_url;
    }


    /**
     * Holds the list it was given without copying it, and reports zero rows while no list has been
     * set.
     */
    private class FestivalAdapter extends BaseAdapter {

        ArrayList<FestivalItemData> mDataSets;

        public void setDataSets(ArrayList<FestivalItemData> list) {
            this.mDataSets = list;
            this.notifyDataSetChanged();
        }

        public void clearDatasets() {
            this.mDataSets.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (mDataSets != null) ? mDataSets.size() : 0;
        }

        @Override
        public FestivalItemData getItem(int position) {
            // Returns null only while no list has been set; getView and the tips dialog only ask
            // for rows that exist.
            return (mDataSets != null) ? mDataSets.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View conView, ViewGroup parent) {
            ItemViewHolder vh;
            // Standard view-holder reuse: child views are looked up once per inflated row and kept
            // in the tag.
            if (conView == null) {
                conView = View.inflate(parent.getContext(), R.layout.ivp_common_item_festival_task_item, null);
                vh = new ItemViewHolder();
                vh.button = (Button) conView.findViewById(R.id.festival_item_btn);
                vh.imageView = (ImageView) conView.findViewById(R.id.festival_item_icon_iv);
                vh.textView = (TextView) conView.findViewById(R.id.festival_item_tv);
                vh.chargeProgressTv = (TextView) conView.findViewById(R.id.festival_charge_progress_tv);
                conView.setTag(vh);
            } else {
                vh = (ItemViewHolder) conView.getTag();
            }
            //0-未完成，1-已完成未领取，2-已完成已领取
            switch (getItem(position).status) {
                //任务未完成
                case 0:
                    //隐藏按钮
                    vh.button.setVisibility(View.INVISIBLE);
                    vh.chargeProgressTv.setVisibility(View.VISIBLE);
                    // Current and target amounts are passed as integers into the
                    // festival_charge_progress template, and the result is parsed as HTML, so the
                    // template may style them.
                    Spanned htmlText = Html.fromHtml(String.format(getString(R.string.festival_charge_progress),
                            getItem(position).curNum, getItem(position).floorNum));
                    vh.chargeProgressTv.setText(htmlText);
                    break;
                case 1:
                    vh.button.setText(R.string.festival_obtain_benefit);
                    vh.button.setVisibility(View.VISIBLE);
                    vh.chargeProgressTv.setVisibility(View.INVISIBLE);
                    vh.button.setBackgroundResource(R.drawable.ivp_common_festival_obtain_benefit_btn);
                    break;
                case 2:
                    vh.button.setText(R.string.festival_obtained_benefit);
                    vh.button.setVisibility(View.VISIBLE);
                    vh.chargeProgressTv.setVisibility(View.INVISIBLE);
                    vh.button.setBackgroundResource(R.drawable.ivp_common_festival_obtain_benefit_disable_btn);
                    break;
                default:
                    break;
            }


            // The listener is rebuilt on each bind so it holds this row's position; the status is
            // checked again at click time, so only an unclaimed finished task sends a claim.
            vh.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //0-未完成，1-已完成未领取，2-已完成已领取
                    if (getItem(position).status == 1) {
                        //去领取
                        postGetBenefitTask(position, getItem(position).idx);
                    }
                }
            });
            // The icon request is sent again on every bind, including when a row is recycled while
            // scrolling.
            setImageView(vh.imageView, getItem(position).icon_url);
            vh.textView.setText(getItem(position).taskDesc);
            return conView;
        }
    }


    /**
     * Caches the four child views of one row for reuse by getView.
     */
    class ItemViewHolder {
        ImageView imageView;
        TextView textView;
        Button button;
        TextView chargeProgressTv;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //界面销毁，回调
        if (mListener != null) {
            mListener.onDialogDismiss(getTag());
        }
    }

    /**
     * 充值
     */
    private void startChargeMoney() {
        //未充值过则进入首充页面，否则进入选择金额页面
        if (CommonData.getUserInfo(mContext).hasRecharged == 0) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext, "com.welvidor.natives.ivp.pay.IvpFirstChargeActivity"));
            intent.putExtra("roomId", "");
            startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
            intent.putExtra("roomId", "");
            startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
        }
    }
}
