/*
 * Posts JSON requests through xUtils and delivers each outcome to the HttpUtilListener as a
 * Message on the handler's thread. post builds the URL and session parameters from the protocol
 * id, the callback turns the response into a Message, and mHandler shows a network-error toast for
 * failures before passing the message on.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;

import org.json.JSONObject;

public class HttpUtil {

	private Context mContext;
	private HttpUtilListener mListener;
	public ProtocolUtils mPu;
	private String Tag = "HttpUtil";
	private Toast toast = null;

	/**
	 * what 0 marks a failure or an empty body, so a protocolId of 0 would make every reply look
	 * like an error.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast(mContext.getString(R.string.toast_common_net_error));
			}

			// The listener gets a copy because the Looper recycles the handled message after
			// handleMessage returns.
			Message msgr = mHandler.obtainMessage();
			msgr.what = msg.what;
			msgr.arg1 = msg.arg1;
			msgr.obj = msg.obj;
			msgr.setData(msg.getData());

			mListener.onPostResult(msgr);
		}
	};


	public HttpUtil(Context context, HttpUtilListener listener) {
		mContext = context;
		mListener = listener;
		mPu = ProtocolHelper.getProtocolUtils(mContext);
	}


	public void post(JSONObject jsonObject, final int protocolId, final int arg1, final Bundle data) {

		Log.d(Tag, "jsonObject->" + jsonObject.toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(protocolId),
				ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext).sessionId, jsonObject),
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
						Message m = new Message();
						// A null or empty body is treated like a failure: what 0 and an empty
						// string.
						if (result != null && !result.equals("")) {
							m.what = protocolId;
							m.obj = result;
						} else {
							m.what = 0;
							m.obj = "";
						}

						// arg1 and the Bundle are passed through unchanged on both success and
						// failure.
						m.arg1 = arg1;
						m.setData(data);

						mHandler.sendMessage(m);

						Log.d(Tag, "==> post success,result: " + result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Message message = new Message();
						message.what = 0;
						message.arg1 = arg1;
						message.setData(data);
						message.obj = "";
						mHandler.sendMessage(message);
						Log.d(Tag, "==> post Failed: " + msg);
					}
				});
	}

	/**
	 * Reuses one Toast, so repeated errors replace the text instead of queueing new toasts.
	 */
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}


	public interface HttpUtilListener {
		public void onPostResult(Message msg);
	}

}
