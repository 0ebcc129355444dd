/*
 * Shows a list of recharge amounts, lets the user pick a preset or type their own, and takes the
 * payment through a third-party pay SDK. onCreate reads the room id and award values from the
 * launching Intent, builds the amount rows in initView, and sends a separate POST whose reply goes
 * through mHandler into handlePayVip to show a VIP prompt. Pressing the charge button reads the
 * amount from the selected row, posts an order request through HttpUtil, and onPostResult hands
 * the returned app and order fields to startPay. A successful payment marks the user as recharged
 * and finishes with RESULT_OK after one second.
 */
package com.welvidor.natives.ivp.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.SystemUtils;
import com.calrelor.pay.api.IPayResultCallback;
import com.calrelor.pay.api.PayParams;
import com.calrelor.pay.api.PayService;
import com.calrelor.pay.api.Screen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 充值界面
 */
public class IvpChooseAmountActivity extends BaseSupportActionBarActivity implements View.OnClickListener,
        HttpUtil.HttpUtilListener {
    private static final String TAG = "IvpChooseAmountActivity";

    private static final int REQUEST_CODE = 100;

    /**
     * Result code that onActivityResult passes on to this activity's own caller, so the caller
     * learns the session expired.
     */
    private static final int SEESION_TIME_OUT = 101;

    /**
     * Created anew on each charge click and dismissed at the end of onPostResult.
     */
    private WaitingDialog mPayDialog;
    private Activity mContext;
    private HttpUtil mHttpUtil;
    /**
     * Amount in whole currency units, set in chargeImmediateOnClick and read again in onPostResult
     * when the order reply arrives; startPay multiplies it by 100 for the price field.
     */
    private int mPayMoney;
    private String mRoomId = "";
    private int mRatio;

    // 最后一项 0 表示手动输入金额
    private int[] choices = new int[]{10, 30, 50, 100, 200, 500, 0};

    /**
     * Screen density used to turn the 48dp row height into pixels.
     */
    private float mDensity;

    /**
     * Row that is currently marked; its Integer tag is the preset amount, or 0 for the
     * manual-entry row. initView preselects a row, so it is set before any click handler reads it.
     */
    private View selectedView;
    /**
     * Edit field of the last row; it starts non-focusable so the keyboard only opens once that row
     * is chosen.
     */
    private EditText textInput;

    /**
     * 容纳各个选择item的容器
     */
    private LinearLayout mLlContent;

    /**
     * 充值奖励显示
     */
    private TextView mTvChargeaward;

    /**
     * 充值奖励
     */
    private int mAward;
    /**
     * When positive, the award text uses the format that also shows this limit.
     */
    private int mAwardLimit;

    /**
     * vip显示, 充值, vip部分
     */
    private TextView mTvVip;

    /**
     * 充值,VIP部分
     */
    private TextView mTvPayForVip;

    /**
     * 立即充值按钮
     */
    private View mBtnCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; // 上下文
        setContentView(R.layout.ivp_pay_activity_choose_amount);

        // Extra 0 requests landscape and 1 (the default) requests portrait; any other value leaves
        // the requested orientation as it was.
        int screenType = getIntent().getIntExtra("screentype", 1); // 0:横屏，1:竖屏
        if (screenType == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenType == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This activity is the listener, so replies to mHttpUtil.post arrive in onPostResult.
        mHttpUtil = new HttpUtil(mContext, this);
        setTitle(R.string.imi_pay_title);

        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        mRoomId = getIntent().getStringExtra("roomId");
        mRatio = getIntent().getIntExtra("ratio", 0);
        mRatio = 1000;
        mAward = getIntent().getIntExtra("award", 0);
        mAwardLimit = getIntent().getIntExtra("mAwardLimit", 0);

        // The views must exist before the VIP reply is handled, because handlePayVip writes into
        // mTvVip and mTvPayForVip.
        initView(); // 初始化视图

        getPayVipInfoFromServer(); // 请求充值VIP信息
    }

    /**
     * Description: 初始化视图
     */
    private void initView() {

        // 获取屏幕密度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // At density 2.0, for example, a 48dp row becomes 96 pixels.
        mDensity = metric.density;
        Log.d(TAG, "==> density=" + mDensity);

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mTvChargeaward = (TextView) findViewById(R.id.tv_pay_charge_award);
        mTvVip = (TextView) findViewById(R.id.tv_vip);
        mTvPayForVip = (TextView) findViewById(R.id.tv_pay_for_vip);
        mBtnCharge = findViewById(R.id.btn_charge_immediate);
        mBtnCharge.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each choice adds one row and one 1px divider, so the seven choices put fourteen children
        // into mLlContent.
        for (int i = 0; i < choices.length; i++) {
            View item = inflater.inflate(R.layout.ivp_pay_amount_item, null);
            // The tag is an autoboxed Integer; onClick compares tags with equals and the field's
            // click handler finds the manual row with findViewWithTag(0).
            item.setTag(choices[i]);
            item.setOnClickListener(this);

            TextView goldText = (TextView) item.findViewById(R.id.tv_gold);
            final TextView moneyText = (TextView) item.findViewById(R.id.tv_money);
            moneyText.setText(choices[i] + getResources().getString(R.string.imi_pay_currency_unit));
            // Gold label is amount times mRatio before formatting, e.g. 50 × 1000 = 50000; the
            // manual row starts at 0.
            goldText.setText(SystemUtils.fomartMoney(choices[i] * mRatio));

            // 默认选中100
            if (i == 3) {
                LinearLayout layout = (LinearLayout) item.findViewById(R.id.ll_notice);
                ImageView radionBtn = (ImageView) item.findViewById(R.id.img_radio);
                radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
                layout.setVisibility(View.VISIBLE);
                selectedView = item;
            }

            // The last row, whose choice is 0, swaps its fixed amount label for the edit field.
            if (i == choices.length - 1) {
                textInput = (EditText) item.findViewById(R.id.et_money);
                moneyText.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.setFocusable(false);
                textInput.setFocusableInTouchMode(false);
                final TextView finalGoldText = goldText;
                textInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Gold is recomputed on each change; an empty field shows 0, and "25"
                        // shows the formatted value of 25 × mRatio.
                        if (textInput.getText() == null || "".equals(textInput.getText().toString())) {
                            finalGoldText.setText("0");
                        } else {
                            finalGoldText.setText(SystemUtils.fomartMoney(
                                    Long.valueOf(textInput.getText().toString()).longValue() * mRatio));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
            // Rows get a fixed 48dp height scaled by mDensity.
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * mDensity)));
            mLlContent.addView(item);
            ImageView line = new ImageView(this);
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(getResources().getColor(R.color.list_item_divider_color));
            mLlContent.addView(line);
        }
        // Tapping the field itself enables input, opens the keyboard, and moves the radio mark to
        // the manual row when another row was marked.
        textInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.setEnabled(true);
                textInput.setFocusable(true);
                textInput.setFocusableInTouchMode(true);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, 0);


                // Matches the manual row because its tag is the Integer 0 and no other choice is
                // 0.
                View view = mLlContent.findViewWithTag(0);

                if (!view.equals(selectedView)) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_notice);
                    ImageView radionBtn = (ImageView) view.findViewById(R.id.img_radio);
                    radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
                    layout.setVisibility(View.VISIBLE);

                    LinearLayout layout1 = (LinearLayout) selectedView.findViewById(R.id.ll_notice);
                    ImageView radionBtn1 = (ImageView) selectedView.findViewById(R.id.img_radio);
                    radionBtn1.setImageResource(R.drawable.ivp_common_radiobutton_unselected);
                    layout1.setVisibility(View.INVISIBLE);

                    selectedView = view;
                }

            }
        });

        // The award line is shown only for a positive award; the limit form is used only when
        // mAwardLimit is also positive.
        if (mAward > 0) {
            mTvChargeaward.setVisibility(View.VISIBLE);
            if (mAwardLimit > 0) {
                mTvChargeaward.setText(
                        getString(R.string.imi_pay_award_charge_award_limit, mAward, mAwardLimit));
            } else {
                mTvChargeaward.setText(getString(R.string.imi_pay_award_charge_award, mAward));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The charge button is told apart by id; every other view registered with this listener is
        // an amount row.
        if (v.getId() == R.id.btn_charge_immediate) { // 点击立即充值
            chargeImmediateOnClick(v);
        } else { // 点击金额选项
            int tag = (Integer) v.getTag();
            // 点击同一个view
            if (selectedView.getTag().equals(v.getTag())) {
                return;
            }
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_notice);
            ImageView radionBtn = (ImageView) v.findViewById(R.id.img_radio);
            radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
            layout.setVisibility(View.VISIBLE);

            LinearLayout layout1 = (LinearLayout) selectedView.findViewById(R.id.ll_notice);
            ImageView radionBtn1 = (ImageView) selectedView.findViewById(R.id.img_radio);
            radionBtn1.setImageResource(R.drawable.ivp_common_radiobutton_unselected);
            layout1.setVisibility(View.INVISIBLE);
            // Tag 0 is the manual row, so the field is made editable and the keyboard opened.
            if (tag == 0) { //其他金额选项,获取焦点打开键盘
                textInput.setEnabled(true);
                textInput.setFocusable(true);
                textInput.setFocusableInTouchMode(true);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, 0);
            } else {    //其他选项,隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                textInput.clearFocus();
                textInput.setFocusable(false);
                textInput.setFocusableInTouchMode(false);
                v.requestFocus();

            }

            selectedView = v; //重新设置选中的view
        }

    }

    /**
     * Description: 立即充值点击事件
     */
    public void chargeImmediateOnClick(View view) {
        // A preset row's tag is the amount itself; 0 means the amount must come from the edit
        // field.
        mPayMoney = (Integer) selectedView.getTag();
        if (mPayMoney == 0) { // 如果选中最后一项,则获取手动输入的金额
            if (textInput.getText() == null || TextUtils.isEmpty(textInput.getText().toString())) {
                showToast(R.string.toast_charge_chooseamount_nomoney);
                return;
            } else if (Integer.valueOf(textInput.getText().toString()) < 1) {
                showToast(R.string.toast_charge_chooseamount_nomoney_not_enough);
                return;
            }
            mPayMoney = Integer.valueOf(textInput.getText().toString());
        }

        // 进行第三方支付
        mPayDialog = new WaitingDialog(this);
        // The order request carries the user id, amount and room id; the same number 2301 given
        // here is what onPostResult checks before starting payment.
        mHttpUtil.post(
                ProtocolUtils.getThirdPayJsonObeject(CommonData.getUserInfo(mContext).uid, mPayMoney, this.mRoomId),
                2301, 0, null);
        mPayDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is examined: OK or session timeout is forwarded to the caller and
        // the screen closes, while any other code keeps it open.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;
            case SEESION_TIME_OUT:// 当session过期,通知页面
                setResult(SEESION_TIME_OUT);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息：充值相关
     */
    private void getPayVipInfoFromServer() {
        // The user id goes in the JSON body and the session id in the request parameters.
        JSONObject json = ProtocolUtils.getPayVipJson(CommonData.getUserInfo(this).uid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2117),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, json),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i(TAG, "==> Get info Success:" + result);
                        Message msg = new Message();
                        if (TextUtils.isEmpty(result)) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = result;
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "==> Get info Failed: " + msg);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void handlePayVip(String obj) {
        try {
            JSONObject json = new JSONObject(obj);
            // The reply code is read and compared as a string here.
            String retCode = json.getString("code");
            if (retCode.equals("200")) {
                JSONObject data = json.getJSONObject("data");

                // tipsType 1 names the current VIP charge amount; 2 names the next amount and the
                // level after the current one, e.g. currVipLevel 3 gives level 4. Other types give
                // no prompt.
                int tipsType = data.getInt("tipsType");
                String prompt = null;
                if (tipsType == 1) { // 阶梯提醒
                    prompt = getString(R.string.imi_pay_vip_echelon,
                            data.optInt("currVipChargeAmt"));
                } else if (tipsType == 2) { // 升级提醒
                    prompt = getString(R.string.imi_pay_vip_promotion, data.optInt("nextVipChargeAmt"),
                            data.optInt("currVipLevel") + 1);
                }

                // The VIP line becomes visible only when a prompt was built.
                if (prompt != null) {
                    mTvVip.setVisibility(View.VISIBLE);
                    mTvPayForVip.setText(prompt);
                }

            } else if (retCode.equals("501") || retCode.equals("701")) {
                showToast(getString(R.string.toast_common_server_error));
            } else {
                showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            // A malformed reply or a missing code, data or tipsType field ends here, so no prompt
            // is shown.
            Log.d(TAG, "[notifyUserActivity] json exception!");
            e.printStackTrace();
        }
    }


    @Override
    public void onPostResult(android.os.Message msg) {
        // A null message or what 0 is treated as no result.
        if (msg == null || msg.what == 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            // Here the code is read as an int, unlike the string comparison in handlePayVip.
            if (json.getInt("code") == 200) {
                if (msg.what == 2301) {
                    JSONObject jsonData = json.getJSONObject("data");
                    // optString returns an empty string for a missing field, so startPay still
                    // runs with whatever fields are present.
                    String appid = jsonData.optString("appid");
                    String appkey = jsonData.optString("appkey");
                    String goodsid = jsonData.optString("goodsid");
                    String orderid = jsonData.optString("orderid");
                    this.startPay(appid, appkey, goodsid, orderid, mPayMoney);
                }
            }
        } catch (Exception e) {
        }

        // Any parse error in the try above falls through to this dismiss.
        mPayDialog.dismiss();
    }

    public void startPay(String appid, String appkey, String goodsid, String orderid, int payMoney) {
        PayParams payParams = new PayParams();
        payParams.addParams("appid", appid);                //商户应用ID
        payParams.addParams("appkey", appkey);            //商户应用key
        payParams.addParams("goodsid", goodsid);        //计费点ID
        // Price is sent in fen, so an amount of 30 becomes 3000.
        payParams.addParams("price", payMoney * 100); //计费金额，单位：分
        payParams.addParams("orderNo", orderid);                    //商户订单号
        // The pay screen is requested in portrait.
        payParams.addParams("screen", Screen.PORTRAIT);                    //横竖屏
        PayService.payment(this, payParams, new IPayResultCallback() {
            @Override
            public void payResult(int respCode, String respMsg) {
                String result = "支付结果:";
                // This text is only logged; what the user sees is chosen by the checks below.
                switch (respCode) {
                    case 0:
                        result += "成功";
                        break;
                    case 1:
                        result += "取消";
                        break;
                    case 2:
                        result += "失败";
                        break;
                    case 3:
                        result += "错误";
                        break;
                    default:
                        result += "未知";
                        break;
                }
                result += ",(" + respMsg + ")";
                Log.d(TAG, result);

                // Code 0 sets hasRecharged, shows success and finishes with RESULT_OK after 1000
                // ms; code 1 (cancel) shows nothing; any other code shows the failure toast.
                if (respCode == 0) {
                    CommonData.getUserInfo(mContext).hasRecharged = 1;
                    showToast(R.string.toast_charge_charge_sucess);
                    // 延迟1秒finish本页面
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 1000);
                } else if (respCode != 1) {
                    showToast(R.string.toast_charge_charge_fail);
                }


            }
        });
    }


    /**
     * Receives the VIP request outcome: what 0 shows a network error and what 1 passes the reply
     * body to handlePayVip. startPay also uses it to delay finishing after a successful payment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(getString(R.string.toast_common_net_error));
                    break;
                case 1:
                    String result = (String) msg.obj;
                    Log.d(TAG, "result = " + result);
                    handlePayVip(result);
                    break;
                default:
                    break;
            }
        }
    };


}
