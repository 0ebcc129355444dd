/*
 * Shows a bottom popup where the user writes a comment on a moment, either plain or as a reply to
 * a named user, with an optional emoji panel. The constructor stores the target ids and calls init
 * to build the view, and the popup must then be opened with show before sending, because the send
 * handler dismisses the PopupWindow that show creates. Sending converts the editor text, builds a
 * publishComment request URL, and passes it to updataComment. On a "0" ret the result is reported
 * both to the caller's Handler as a Message and through EventBus.
 */
package com.lannorex.aiba.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.util.emoji.SelectFaceHelper;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCommentWindow {

	private Context context;
	private EditText mEditMessageEt;
	private Button mSentBtn;
	private Button mFaceBtn;
	private View addFaceToolView;
	private boolean isVisbilityFace;
	private SelectFaceHelper mFaceHelper;
	private PopupWindow mPopupWindow;
	private View mView;
	private Handler handler;
	/**
	 * Holds the text of the most recent send, which the success callback later puts into the
	 * Handler message.
	 */
	private String spannableString;
	/**
	 * Zero means a plain comment; any other value makes the request a reply and is sent as
	 * atsomeone_id.
	 */
	private int atsomeoneid;
	private String atsomeonename;
	private LoveBarApp app;
	private int momentid;
	private int commentid;

	public TimeCommentWindow(Context context, Handler handler,
			String atsomeonename, int atsomeonid, int momentid, int commentid) {
		this.context = context;
		this.atsomeonename = atsomeonename;
		this.handler = handler;
		this.atsomeoneid = atsomeonid;
		this.momentid = momentid;
		this.commentid = commentid;
		app = (LoveBarApp) context.getApplicationContext();
		init();
	}

	private void init() {
		mView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_timecomment, null);
		addFaceToolView = mView.findViewById(R.id.add_tool);
		mEditMessageEt = (EditText) mView.findViewById(R.id.txtMessage);
		// A non-null name turns the hint into a reply prompt addressed to that name.
		if (atsomeonename != null) {
			mEditMessageEt.setHint("回复" + atsomeonename + ":");
		}
		mSentBtn = (Button) mView.findViewById(R.id.btnSend);
		mFaceBtn = (Button) mView.findViewById(R.id.btn_to_face);
		mFaceBtn.setOnClickListener(faceClick);
		mSentBtn.setOnClickListener(sendClick);
		mEditMessageEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the editor closes the emoji panel; returning false lets the EditText
				// still handle the touch and move the cursor.
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				return false;
			}
		});
		mEditMessageEt.setFocusableInTouchMode(true);
		mEditMessageEt.requestFocus();
		// The keyboard is requested 500 ms later from a Timer thread rather than immediately.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditMessageEt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditMessageEt, 0);
			}
		}, 500);
	}

	View.OnClickListener faceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The emoji helper is created on the first tap and reused after that.
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			} else {
				// Opening the panel hides the soft keyboard first so the two do not both take
				// screen space.
				hideInputManager(context, v);
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
			}
		}
	};

	private void updataComment(String url) {
		TimeCircle_tool.update(url, new TimeCircle_abstract() {

			@Override
			public void onUpdateCommentSuccess(String json) {
				Util.logI("PersonnalData", json);
				SimpleHUD.dismiss();
				JSONObject obj = JSON.parseObject(json);
				// A ret of "0" is success; what, arg1 and arg2 carry commentid, momentid and
				// atsomeoneid, and obj carries the sent text. Any other ret shows the server's
				// retinfo text.
				if ("0".equals(obj.getString("ret"))) {
					Message mMessage = new Message();
					mMessage.what = commentid;
					mMessage.arg1 = momentid;
					mMessage.arg2 = atsomeoneid;
					mMessage.obj = spannableString;
					handler.sendMessage(mMessage);
					EventBus.getDefault().post(new MyEvent("success"));
				} else {
					Util.showToast(context, obj.getString("retinfo"));
				}

			}

			@Override
			public void onUpdateCommentFailure(String json) {
				// The loading indicator started in sendClick is dismissed on both success and
				// failure.
				SimpleHUD.dismiss();
				Util.showToast(context, R.string.checknet);

			}
		});
	}

	View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			spannableString = ParseEmojiMsgUtil.convertToMsg(
					mEditMessageEt.getText(), context).trim();
			// Text that is empty after trimming sends nothing and leaves the popup open.
			if (!spannableString.equals("")) {
				String url;
				// The two URLs differ only in the atsomeone flag, 0 for a plain comment and 1 for
				// a reply; the comment text is URL-encoded.
				if (atsomeoneid == 0) {
					url = LoveBarApp.port2
							+ "/timecircle/publishComment?terminaltype=android&loginname="
							+ app.getLoginname() + "&loginpassword="
							+ app.getLoginpassword() + "&clientversion="
							+ app.getVersion() + "&momentid=" + momentid
							+ "&atsomeone=0&comment_content="
							+ Uri.encode(spannableString) + "&atsomeone_id="
							+ atsomeoneid;
				} else {
					url = LoveBarApp.port2
							+ "/timecircle/publishComment?terminaltype=android&loginname="
							+ app.getLoginname() + "&loginpassword="
							+ app.getLoginpassword() + "&clientversion="
							+ app.getVersion() + "&momentid=" + momentid
							+ "&atsomeone=1&comment_content="
							+ Uri.encode(spannableString) + "&atsomeone_id="
							+ atsomeoneid;
				}
				MobclickAgent.onEvent(context, "comment");
				SimpleHUD.showLoadingMessage(context, "正在提交...", false);
				updataComment(url);
				// The editor is cleared and the popup dismissed right after the request starts,
				// without waiting for the response.
				mEditMessageEt.setText("");
				mPopupWindow.dismiss();
			}
		}
	};

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		/**
		 * 选中表情
		 */
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (null != spanEmojiStr) {
				mEditMessageEt.append(spanEmojiStr);
				System.out.println("............." + spanEmojiStr);
			}
		}

		/**
		 * 删除图标执行事件 表情执行删除
		 */
		public void onFaceDeleted() {
			// When the text ends in "]" and the cursor is at the end, everything from the last "["
			// is removed as one emoji code: "hi[smile]" with the cursor at 9 becomes "hi".
			// Otherwise one character before the cursor is deleted, and nothing happens at
			// position 0.
			int selection = mEditMessageEt.getSelectionStart();
			String text = mEditMessageEt.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					mEditMessageEt.getText().delete(start, end);
					return;
				}
				mEditMessageEt.getText().delete(selection - 1, selection);
			}
		}
	};

	public void hideInputManager(Context ct, View v) {
		try {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Calls toggleSoftInput with HIDE_NOT_ALWAYS; any exception is logged and ignored so
			// the emoji panel can still open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("评论", "hideInputManager Catch error,skip it!", e);
		}

	}

	@SuppressWarnings("deprecation")
	public void show() {
		// A new PopupWindow, full width and as tall as its content, is built on each call and
		// replaces the previous reference.
		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Tapping the popup's root view outside its child controls dismisses it.
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		Drawable background = new ColorDrawable(Color.BLACK);
		// Alpha 70 of 255 gives a translucent black backdrop.
		background.setAlpha(70);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setBackgroundDrawable(background);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// Focusability is set after showing, so update() is needed to apply it and let the
		// EditText receive key input.
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mEditMessageEt.setFocusable(true);
	}

}
