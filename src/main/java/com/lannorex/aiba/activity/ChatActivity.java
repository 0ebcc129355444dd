/*
 * One-to-one chat screen. It loads the stored history between myJid and friendJid from
 * MessageManager, shows it through MessageAdapter, and sends typed text (emoji spans converted by
 * ParseEmojiMsgUtil) through SendMessageTask. The task reports back to handler. While resumed, a
 * receiver for "roster.newmessage" appends incoming messages from this friend; it is registered in
 * onResume and unregistered in onPause, so those two must stay paired. Messages for the friend are
 * marked through updateMsgStatusByFriendJid on resume and when leaving by the back link or back
 * key.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.fragment.MsgFragment;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.task.SendMessageTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.MessageAdapter;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.util.emoji.SelectFaceHelper;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity {
	/**
	 * Set to the live instance in onCreate and nulled before finishing from the back link or
	 * onBackPressed.
	 */
	public static ChatActivity chatActivity;
	private RelativeLayout chatActivity_sendMessage;
	private LoveBarApp app;
	/**
	 * Read from the launching intent and set to "0" by handler once a send succeeds.
	 */
	private String letterauthority;
	private String userNo;
	private IMMessage mMessage;
	private String myJid;
	private String friendJid;
	private ListView mChattinglv;
	private EditText mEditMessageEt;
	private Button mSentBtn;
	private Button mFaceBtn;
	private View addFaceToolView;
	/**
	 * Tracks whether the emoji panel is open. The face button toggles it; touching the input box
	 * and the back button clear it.
	 */
	protected boolean isVisbilityFace;
	private SelectFaceHelper mFaceHelper;
	/**
	 * Replaced by the stored list in onCreate and again in onResume; handler and receiver append
	 * to whichever list is current, then push it to the adapter.
	 */
	private List<IMMessage> mData = new ArrayList<IMMessage>();
	private MessageAdapter mAdapter;
	private TextView titleName;
	private TextView chat_back;
	private ImageView chat_friendinfo;
	/**
	 * Callers must supply this extra: equals is called on it directly, so a missing value throws.
	 */
	private String fromActivityName;
	/**
	 * Only filled when launched from OnLineChat or PersonalDataActivity. Its presence selects the
	 * SendMessageTask constructor in sendNewMessage.
	 */
	private FriendInfo friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		Util.setTnit(this);
		chatActivity=this;
		app = (LoveBarApp) getApplication();
		ChatHisEntity entity = (ChatHisEntity) getIntent().getSerializableExtra(
				"bean");
		fromActivityName = getIntent().getStringExtra("fromActivityName");
		// Views must be bound before the visibility and adapter setup below uses them.
		init();
		letterauthority = getIntent()
				.getStringExtra("letterauthority");
		if (fromActivityName.equals("OnLineChat")
				|| fromActivityName.equals("PersonalDataActivity")) {
			friendInfo = (FriendInfo) getIntent()
					.getSerializableExtra("friendbean");
		} else if (fromActivityName.equals("MsgFragment")) {
			// The launcher receives MsgFragment.CHAT_RESULT_CODE whenever this activity finishes.
			setResult(MsgFragment.CHAT_RESULT_CODE);
		}

		hideInputManager(this);
		// Keeps the keyboard closed on entry, so the history is visible first.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The own JID is the login name plus the XmppConnectionManager.name suffix, matching how
		// stored messages are keyed.
		myJid = app.getLoginname() + XmppConnectionManager.name;
		titleName.setText(entity.getUserName());
		friendJid = entity.getJid();
		userNo = entity.getUserNo();
		// A user number of "0" hides both the profile button and the send bar, leaving the chat
		// read-only.
		if (userNo.equals("0")) {
			chat_friendinfo.setVisibility(View.GONE);
			chatActivity_sendMessage.setVisibility(View.INVISIBLE);
		} else {
			chat_friendinfo.setVisibility(View.VISIBLE);
			chatActivity_sendMessage.setVisibility(View.VISIBLE);
		}
		// Applied after the userNo check, so it hides the profile button even for a non-zero user.
		if (fromActivityName.equals("PersonalDataActivity")) {
			chat_friendinfo.setVisibility(View.GONE);
		}
		
		mData = MessageManager.getInstance(this).getAllMessageByJid(friendJid,
				myJid);
		mAdapter = new MessageAdapter(this, mData, entity.getUserHeadUrl(),
				userNo);
		mChattinglv.setAdapter(mAdapter);
		// A one-item list is already fully visible, so only longer histories are scrolled to the
		// last row.
		if (mData.size() > 1) {
			mChattinglv.setSelection(mData.size() - 1);
		}
		mFaceBtn.setOnClickListener(faceClick);
		mSentBtn.setOnClickListener(sendClick);
		mEditMessageEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch (focus, keyboard) after
				// the emoji panel closes.
				return false;
			}
		});
		chat_friendinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChatActivity.this,
						PersonnalDataActivity.class);
				// The user number must be numeric; a non-numeric value makes parseInt throw on
				// tap.
				i.putExtra("index", Integer.parseInt(entity.getUserNo()));
				startActivity(i);
			}
		});

		chat_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stored messages from this friend are updated before the screen closes.
				MessageManager.getInstance(ChatActivity.this)
						.updateMsgStatusByFriendJid(friendJid);
				chatActivity = null;
				ChatActivity.this.finish();
			}
		});

	}

	private void init() {
		chatActivity_sendMessage = (RelativeLayout) findViewById(R.id.chatActivity_sendMessage);
		titleName = (TextView) findViewById(R.id.chat_titlename);
		chat_friendinfo = (ImageView) findViewById(R.id.chat_friendinfo);
		mChattinglv = (ListView) findViewById(R.id.emoji_lv);
		addFaceToolView = findViewById(R.id.add_tool);
		mSentBtn = (Button) findViewById(R.id.btnSend);
		mFaceBtn = (Button) findViewById(R.id.btn_to_face);
		chat_back = (TextView) findViewById(R.id.returns);
		mEditMessageEt = (EditText) findViewById(R.id.txtMessage);
	}

	View.OnClickListener faceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The helper is created once, on first use, and bound to the panel view.
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(ChatActivity.this,
						addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) { // 隐藏表情选择
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			} else { // 显示表情选择
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				// Opening the panel hides the keyboard so the two don't stack.
				hideInputManager(ChatActivity.this);
			}
		}

	};
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				mEditMessageEt.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// Deletes the bracketed emoji token before the cursor as one unit. For "hi[abc]" with
			// the cursor at 7, the char before is "]", and lastIndexOf("[", 6) is 2, so 2..7 is
			// removed, leaving "hi". Otherwise one character goes. A cursor at 0 deletes nothing.
			int selection = mEditMessageEt.getSelectionStart();
			String text = mEditMessageEt.getText().toString();
			if (selection > 0) {
				// character right before the cursor
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					mEditMessageEt.getText().delete(start, end);
				} else {
					mEditMessageEt.getText().delete(selection - 1, selection);
				}
			}
		}
	};

	/**
	 * getCurrentFocus can return null when nothing has focus; the empty catch absorbs that, so
	 * this call never throws.
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager imm = (InputMethodManager) ChatActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Util.isNetworkConnected(ChatActivity.this)) {
				sendNewMessage();
			} else {
				Util.showToast(ChatActivity.this, "发送失败！请检查网络");
			}
		}
	};

	private void sendNewMessage() {
		String msg = mEditMessageEt.getText().toString();
		// Empty and whitespace-only messages are rejected before any task starts.
		if (msg.equals("") || msg.trim().equals("") || msg.trim().length() < 0) {
			Util.showToast(ChatActivity.this, "请输入您要发送的信息");
			return;
		}
		mMessage = new IMMessage();
		// The editable text, including emoji spans, is converted into the string that is both sent
		// and stored.
		String msgStr = ParseEmojiMsgUtil.convertToMsg(
				mEditMessageEt.getText(), this);
		// These numeric codes are passed through as they are. Time comes from Util.getDate at
		// creation, not at delivery.
		mMessage.setMsgType(1);
		mMessage.setFromSubJid(myJid);
		mMessage.setToSubJid(friendJid);
		mMessage.setTime(Util.getDate());
		mMessage.setContent(msgStr);
		mMessage.setMsgStatus(0);
		mMessage.setMsgShow(1);
		mMessage.setType(0);
		// Both branches run the task with the same arguments; only the constructor differs by
		// whether friendInfo was supplied.
		if (friendInfo != null) {
			SendMessageTask task = new SendMessageTask(ChatActivity.this,
					handler, mMessage, friendInfo);
			task.execute(msgStr, friendJid);
		} else {
			SendMessageTask task = new SendMessageTask(ChatActivity.this,
					handler, mMessage);
			task.execute(msgStr, friendJid);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 means success, with msg.obj holding the sent message. It is appended,
			// the input is cleared and the list scrolls to it. Any other code only shows a retry
			// toast and keeps the typed text.
			switch (msg.what) {
			case 0:
				letterauthority = "0";
				mData.add((IMMessage) msg.obj);
				mAdapter.setDataSet(mData);
				mAdapter.notifyDataSetChanged();
				mEditMessageEt.setText("");
				mChattinglv.setSelection(mData.size() - 1);
				break;
			default:
				Util.showToast(ChatActivity.this, "发送失败，请重试");
			}
		}

	};

	@Override
	public void onBackPressed() {
		if (isVisbilityFace) { // 隐藏表情选择
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		} else {
			chatActivity = null;
			ChatActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		// Marking on every resume covers messages that arrived while the screen was in the
		// background.
		MessageManager.getInstance(ChatActivity.this)
				.updateMsgStatusByFriendJid(friendJid);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("roster.newmessage");
		registerReceiver(receiver, intentFilter);
		// The list is reloaded from storage so messages stored while paused appear. The adapter is
		// given the new list instance.
		mData = MessageManager.getInstance(this).getAllMessageByJid(friendJid,
				myJid);
		mAdapter.setDataSet(mData);
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("roster.newmessage".equals(action)) {
				IMMessage imMessage = (IMMessage) intent.getSerializableExtra(
						IMMessage.IMMESSAGE_KEY); /* 取得IMMessage对象 */
				// Only messages from this friend's JID are shown here; messages from anyone else
				// are ignored by this screen.
				if (imMessage.getFromSubJid().equals(friendJid)) {
					mData.add(imMessage);
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					mChattinglv.setSelection(mData.size() - 1);// listview滚动到最下一行
					Util.Vibrate(ChatActivity.this); // 触发震动
				}
			}
		}
	};

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume; a missing pair makes
		// unregisterReceiver throw or leaks the receiver.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches defer to the default handling; the back key additionally marks this
		// friend's messages first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageManager.getInstance(ChatActivity.this)
					.updateMsgStatusByFriendJid(friendJid);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
