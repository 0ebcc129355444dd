/*
 * Profile card for the user in the "uid" extra. onCreate compares that uid with the logged-in one
 * to pick the button's role. For one's own card, the button opens the nickname editor, and its
 * result updates the shared UserInfo. For another user's card, it posts a follow (1025) or
 * unfollow (1026) request. A success code flips the state and sets the result.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's card (extras "uid", "nickname", "isAttention"). One's own card edits the nickname; another's follows
 * or unfollows, and answers RESULT_OK with "isAttention" after a change.
 */
public class IvpProfileActivity extends BaseSupportActionBarActivity implements HttpUtil.HttpUtilListener {
	private int mUid;
	private boolean mIsMe;
	private boolean mAttention;
	private TextView mTvNick;
	private Button mBtnAction;
	private HttpUtil mHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivp_common_activity_profile);
		mUid = getIntent().getIntExtra("uid", 0);
		// A missing "uid" extra reads as 0, which equals a guest's uid, so that case is treated as
		// one's own card.
		mIsMe = mUid == CommonData.getUserInfo(this).uid;
		mTvNick = (TextView) findViewById(R.id.tv_profile_nick);
		mTvNick.setText(getIntent().getStringExtra("nickname"));
		((TextView) findViewById(R.id.tv_profile_uid)).setText("ID: " + mUid);
		mBtnAction = (Button) findViewById(R.id.btn_profile_action);
		mAttention = getIntent().getBooleanExtra("isAttention", false);
		mBtnAction.setText(mIsMe ? R.string.ivp_profile_edit_nick : mAttention ? R.string.ivp_profile_unfollow : R.string.ivp_profile_follow);
		mBtnAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAction();
			}
		});
		mHttpUtil = new HttpUtil(this, this);
	}

	private void onAction() {
		if (mIsMe) {
			Intent it = new Intent(this, IvpEditNickActivity.class);
			it.putExtra("nickname", mTvNick.getText().toString());
			startActivityForResult(it, 1);
		} else if (CommonData.getUserInfo(this).uid <= 0) {
			doLogin();
		} else {
			// Both ids send the same getFollowingObject body. Only the id tells onPostResult which
			// action was asked: 1026 if already following, 1025 otherwise.
			int id = mAttention ? 1026 : 1025;
			mHttpUtil.post(ProtocolUtils.getFollowingObject(CommonData.getUserInfo(this).uid, mUid), id, 0, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String nick = data.getStringExtra("nickname");
			// Changes the shared in-memory UserInfo, so later getUserInfo callers see the new
			// nickname.
			CommonData.getUserInfo(this).nickName = nick;
			mTvNick.setText(nick);
		}
	}

	@Override
	public void onPostResult(Message msg) {
		if (msg.what != 1025 && msg.what != 1026) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.optInt("code") == 200) {
				// After a 1025 success the user is followed; after a 1026 success he is not.
				mAttention = msg.what == 1025;
				mBtnAction.setText(mAttention ? R.string.ivp_profile_unfollow : R.string.ivp_profile_follow);
				setResult(Activity.RESULT_OK, new Intent().putExtra("isAttention", mAttention));
			}
			// The server's message is shown whatever the code, so a failure's reason reaches the
			// user too.
			showToast(json.optString("message"));
		} catch (JSONException e) {
			showToast(R.string.toast_common_server_error);
		}
	}
}
