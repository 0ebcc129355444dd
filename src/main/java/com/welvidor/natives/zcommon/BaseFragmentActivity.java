package com.welvidor.natives.zcommon;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;

/**
 * Base of the SDK's room screen: the login, pay and balance prompts, and the handler
 * through which the room's panels and dialogs reach onRoomMsgSwitch.
 */
public class BaseFragmentActivity extends BaseSupportActionBarActivity {
	/** Room the balance prompt charges for. */
	private String mPayRoomId;

	private final Handler mRoomMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onRoomMsgSwitch(msg);
		}
	};

	/** Panels and dialogs send their messages (1, 2, 1001-1024) here. */
	public Handler getRoomMsgHandler() {
		return mRoomMsgHandler;
	}

	protected void onRoomMsgSwitch(Message msg) {
	}

	/** Asks a guest to log in; OK starts the login for requestCode. */
	public void showLoginPromptDlg(int requestCode) {
		showLoginPrompt(R.string.ivp_base_login_prompt, requestCode);
	}

	/** The same for the egg game, whose hammers need an account. */
	public void showEggLoginDialog(int requestCode) {
		showLoginPrompt(R.string.ivp_base_egg_login_prompt, requestCode);
	}

	private void showLoginPrompt(int messageId, final int requestCode) {
		showPrompt(messageId, R.string.ivp_base_login, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doLogin(requestCode);
			}
		});
	}

	/** Opens the recharge screen; a recharge answers RESULT_OK to REQUEST_THIRD_COOP_PAY_CODE. */
	public void doPay(String roomId) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
		intent.putExtra("roomId", roomId == null ? "" : roomId);
		startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
	}

	/** Opens room roomId ("<host id>" or "<host id>-<n>") as the same app user. */
	public void enterChatroom(String roomId) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, "com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity"));
		intent.putExtra("USER_ID", getIntent().getStringExtra("USER_ID"));
		intent.putExtra("EMCEE_ID", Integer.parseInt(roomId.split("-")[0]));
		startActivity(intent);
	}

	public void showBalancePromtDlg(String roomId) {
		mPayRoomId = roomId;
		showBalanceDialog();
	}

	/** The balance is short; OK goes to recharge. */
	public void showBalanceDialog() {
		showVipBalanceDialog(mPayRoomId, R.string.ivp_base_balance_prompt);
	}

	/** A prompt with its own message (e.g. a VIP is needed); OK goes to recharge for roomId. */
	public void showVipBalanceDialog(final String roomId, int messageId) {
		showPrompt(messageId, R.string.ivp_base_charge, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doPay(roomId);
			}
		});
	}

	private void showPrompt(int messageId, int okId, DialogInterface.OnClickListener ok) {
		new CustomAlertDialog.Builder(this).setMessage(messageId).setPositiveButton(okId, ok)
				.setNegativeButton(R.string.ivp_base_cancel, null).create().show();
	}
}
