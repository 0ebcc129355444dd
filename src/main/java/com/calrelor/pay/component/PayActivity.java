/*
 * Shows the payment dialog: onCreate sizes a small window for the orientation in Helper.screen,
 * fills in the goods name, amount and message from Helper.order, and lists the order's pay types.
 * Tapping a row starts the task for that type, while the close button and the back key both go
 * through cancelPay. State is shared through Helper's static fields: onCreate stores this activity
 * in Helper.payActivity, which the Tenpay handler reads, and outcomes go to
 * Helper.payResultCallback or to feedback tasks. onActivityResult turns the pay_result extra
 * returned to this activity into those callbacks.
 */
package com.calrelor.pay.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tenpay.android.service.TenpayServiceHelper;
import com.calrelor.pay.api.Screen;
import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.core.task.FeedBackSussessPayResultTask;
import com.calrelor.pay.core.task.PayAlipayTask;
import com.calrelor.pay.core.task.PayUnionTask;
import com.calrelor.pay.core.task.PayWeixinTask;
import com.calrelor.pay.core.task.TenPayTask;
import com.calrelor.pay.entity.Pay_Type;
import com.calrelor.pay.util.Logger;
import com.calrelor.pay.util.OsUtil;
import com.calrelor.pay.util.ResourceUtil;
import com.calrelor.pay.util.StringUtil;
import com.calrelor.pay.view.AlertDialog;
import com.calrelor.pay.view.ConfirmDialog;
import com.calrelor.pay.view.ConfirmDialog.IConfirmDialogCallback;

import java.text.DecimalFormat;

public class PayActivity extends Activity {

	// Offers to install the Tenpay service if it is missing, else starts the Tenpay task
	static Handler mHandler = new Handler() {
		// The message content is ignored, and the helper is built on Helper.payActivity, so
		// onCreate must have run before tenPay posts.
		public void handleMessage(Message msg) {

			TenpayServiceHelper tenpayHelper = new TenpayServiceHelper(Helper.payActivity);
			tenpayHelper.setLogEnabled(false);
			if (!tenpayHelper.isTenpayServiceInstalled(9)) {
				tenpayHelper.installTenpayService(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Logger.i("用户取消了安装，可以在这里做一些想做的逻辑！");
					}
				}, "/sdcard1/test");
			} else {
				new TenPayTask(tenpayHelper).execute();
			}
		}
	};

	public static final String DROXY_SMS_SENT_ACTION = "com.calrelor.pay.phone.pay.send.action";

	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private static BroadcastReceiver smsBroadcastSended, smsBroadcastReceiver;

	public static int sms_send_result;

	private static final int MAX_HEIGHT = 350;

	private static final int MAX_WIDTH = 250;

	private int width;

	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		if (Helper.screen == Screen.PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(ResourceUtil.getLayout(this, "wxlh_pay_activity_pay_portrait"));
			// Width is the device width less 10, capped at dip2px(MAX_WIDTH); for example a 720
			// device width with dip2px returning 500 gives 500, and a 480 width gives 470.
			width = OsUtil.getDeviceWidth(this) - 10;
			if (width > OsUtil.dip2px(this, MAX_WIDTH)) {
				width = OsUtil.dip2px(this, MAX_WIDTH);
			}
			height = OsUtil.getDeviceHeight(this) - 10;
			if (height > OsUtil.dip2px(this, MAX_HEIGHT)) {
				height = OsUtil.dip2px(this, MAX_HEIGHT);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(ResourceUtil.getLayout(this, "wxlh_pay_activity_pay_landscape"));
			// Landscape swaps the roles: height comes from the device width and is capped by
			// MAX_WIDTH, and width comes from the device height and is capped by MAX_HEIGHT.
			height = OsUtil.getDeviceWidth(this) - 10;
			if (height > OsUtil.dip2px(this, MAX_WIDTH)) {
				height = OsUtil.dip2px(this, MAX_WIDTH);
			}
			width = OsUtil.getDeviceHeight(this) - 10;
			if (width > OsUtil.dip2px(this, MAX_HEIGHT)) {
				width = OsUtil.dip2px(this, MAX_HEIGHT);
			}
		}
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.alpha = 0.98f;
		window.setAttributes(layoutParams);

		// Any failure while filling views, such as a missing resource id or an unset Helper.order,
		// is dropped and the dialog keeps whatever was filled before it.
		try {
			((TextView) findViewById(ResourceUtil.getId(this, "goods_name"))).setText(Helper.order.getGoodsName());
			DecimalFormat numFormat = new DecimalFormat("0.00");
			((TextView) findViewById(ResourceUtil.getId(this, "amount"))).setText(numFormat.format(Helper.order.getAmount() / 100.0));
			if (!StringUtil.isEmpty(Helper.order.getMessage())) {
				TextView tv_msg = (TextView) findViewById(ResourceUtil.getId(this, "message"));
				tv_msg.setText(Helper.order.getMessage());
				findViewById(ResourceUtil.getId(this, "rl_message")).setVisibility(View.VISIBLE);
				tv_msg.requestFocus();
			}
			ListView list = ((ListView) findViewById(ResourceUtil.getId(this, "listview")));
			list.setAdapter(new MyBaseAdapter());
			((ImageView) findViewById(ResourceUtil.getId(this, "close"))).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					cancelPay();
				}
			});
		} catch (Exception e) {
		}
		// Set even when filling failed, since the Tenpay handler builds its helper from this
		// field.
		Helper.payActivity = this;
	}

	public static void init(Activity activity) {

	}

	/**
	 * Unregisters both SMS receivers from the given activity; any exception is ignored, and if the
	 * first call throws the second is skipped.
	 */
	public static void destroy(Activity activity) {

		try {
			activity.unregisterReceiver(smsBroadcastSended);
			activity.unregisterReceiver(smsBroadcastReceiver);
		} catch (Exception e) {

		}

	}

	public void weixinPay(Activity payActivity) {

		new PayWeixinTask().execute();

	}

	/**
	 * Phone-bill payment is not offered; this only shows an alert saying it is unsupported.
	 */
	public static void phonePay(Activity activity) {

		new AlertDialog(activity).setMessage("不支持话费支付!").show();

	}

	/**
	 * Posts an empty message so the Tenpay check and task start from mHandler's handleMessage.
	 */
	public static void tenPay(Activity activity) {

		Message message = new Message();
		mHandler.sendMessage(message);
		
	}

	public static void unionPay(Activity activity) {

		new PayUnionTask().execute();

	}

	public static void aliPay(Activity activity) {

		new PayAlipayTask().execute();

	}

	/**
	 * The request code is ignored. A null intent counts as cancel with code 1; pay_result success
	 * sends feedback with pay type 4, the id the adapter gives the union row; fail reports code 2
	 * and cancel code 1; any other value reports nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null) {
			Helper.payResultCallback.payResult(1, "银联支付取消");
		} else {
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				new FeedBackSussessPayResultTask(4, PayResultCode.SUCCESS, "银联支付成功").execute();
			} else if (payResult.equalsIgnoreCase("fail")) { 
				Helper.payResultCallback.payResult(2, "银联支付失败");
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Helper.payResultCallback.payResult(1, "银联支付取消");
			}

		}

	}

	/**
	 * A touch-down outside the window, allowing for slop, is consumed so it does nothing; other
	 * touches get the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
			return true;

		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {

		final int x = (int) event.getX();

		final int y = (int) event.getY();

		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

		final View decorView = context.getWindow().getDecorView();

		// Coordinates are relative to the window, so inside means 0 to width and 0 to height plus
		// the slop margin; with slop 8 and a 500 wide decor view, x of 505 is inside and 509 is
		// outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));

	}

	/**
	 * Lists Helper.order.getPayTypes() by position; getItem and getItemId return fixed
	 * placeholders.
	 */
	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Helper.order.getPayTypes().length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Pay_Type payType = Helper.order.getPayTypes()[position];
			ViewHolder viewHolder;
			OnClickListener clickListener = null;
			// Recycled rows keep their ViewHolder in the view tag, so inflating and view lookup
			// happen only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(PayActivity.this).inflate(ResourceUtil.getLayout(PayActivity.this, "wxlh_pay_type"), null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtil.getId(PayActivity.this, "icon"));
				viewHolder.name = (TextView) convertView.findViewById(ResourceUtil.getId(PayActivity.this, "name"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(payType.getName());

			// The pay type id picks icon and action: 1 aliPay, 2 tenPay, 3 phonePay, 4 unionPay, 5
			// weixinPay.
			switch (payType.getId()) {
			case 1:
				viewHolder.icon.setImageResource(ResourceUtil.getDrawable(PayActivity.this, "wxlh_pay_paytype_alipay"));
				clickListener = new OnClickListener() {
					public void onClick(View view) {
						aliPay(PayActivity.this);
					}
				};
				break;
			case 2:
				viewHolder.icon.setImageResource(ResourceUtil.getDrawable(PayActivity.this, "wxlh_pay_paytype_tenpay"));
				clickListener = new OnClickListener() {
					public void onClick(View view) {
						tenPay(PayActivity.this);
					}
				};
				break;
			case 3:
				viewHolder.icon.setImageResource(ResourceUtil.getDrawable(PayActivity.this, "wxlh_pay_paytype_phone"));
				clickListener = new OnClickListener() {
					public void onClick(View view) {
						phonePay(PayActivity.this);
					}
				};
				break;
			case 4:
				viewHolder.icon.setImageResource(ResourceUtil.getDrawable(PayActivity.this, "wxlh_pay_paytype_union"));
				clickListener = new OnClickListener() {
					public void onClick(View view) {
						unionPay(PayActivity.this);
					}
				};
				break;
			case 5:
				viewHolder.icon.setImageResource(ResourceUtil.getDrawable(PayActivity.this, "wxlh_pay_paytype_weixin"));
				clickListener = new OnClickListener() {
					public void onClick(View view) {
						weixinPay(PayActivity.this);
					}
				};
				break;
			}

			// clickListener stays null for any other id, so a recycled row has its earlier
			// listener cleared rather than keeping it.
			convertView.setOnClickListener(clickListener);

			return convertView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView name;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here and super is not called for it, so the key
		// opens the cancel confirmation; held-key repeats fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelPay();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On yes, a CANCEL result with code 1 goes to Helper.feedBackFailResultAndExit; no does
	 * nothing here.
	 */
	public void cancelPay() {
		ConfirmDialog dialog = new ConfirmDialog(PayActivity.this);
		dialog.setMessage("确定取消支付吗?");
		dialog.setConfirmDialogCallback(new IConfirmDialogCallback() {
			public void yesBtnClicked() {
				Helper.feedBackFailResultAndExit(PayResultCode.CANCEL, 1, "取消支付", "取消支付");
			}

			public void noBtnClicked() {

			}
		});
		dialog.show();
	}
}
