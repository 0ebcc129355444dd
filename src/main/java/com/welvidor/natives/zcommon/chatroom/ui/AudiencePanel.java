/*
 * Keeps one audience list that the HTTP reply handler fills and the list adapter draws. reqData
 * posts a page request, and onPostResult parses the reply into mAudienceList, clearing it first
 * when asked, then updates the count label and redraws the rows. initAudienceView must run before
 * any reply arrives and before initAudience, because both use mAudienceView without a null check.
 * Taps on a row set RoomData.mCurrentUser and open that row's actions. Taps on the action buttons,
 * and touches on the list, are only forwarded to the room activity as room messages.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's audience: asks the server for it (reply data.total and data.list[] {uid, nickName,
 * richLevel, seal}) and shows it as a page of the room. Tapping a user makes him the room's
 * current user and opens his actions, which the room carries out.
 */
public class AudiencePanel implements HttpUtil.HttpUtilListener {
	/**
	 * Sent as the page size with every audience request.
	 */
	private static final int PAGE_SIZE = 50;
	private final Activity mActivity;
	private final RoomData mRoomData;
	private final RoomLayoutInitActivity mRoom;
	private final HttpUtil mHttpUtil;
	/**
	 * Read by the adapter and written by the reply handler; a ListView position is used directly
	 * as an index into this list.
	 */
	private final List<AudienceInfo> mAudienceList = new ArrayList<AudienceInfo>();
	private AudienceView mAudienceView;

	public AudiencePanel(Activity activity, RoomData roomData, RoomLayoutInitActivity room) {
		mActivity = activity;
		mRoomData = roomData;
		mRoom = room;
		// Replies come back through onPostResult, because this panel is the HttpUtil's listener.
		mHttpUtil = new HttpUtil(activity, this);
	}

	/** The audience page; with showActions 1 a tapped user shows what can be done to him. */
	public AudienceView initAudienceView(int showActions) {
		// Replaces any earlier view, and only the newest one receives reply updates.
		mAudienceView = new AudienceView(showActions == 1);
		return mAudienceView;
	}

	/** Forgets the chosen user before the list is loaded again. */
	public void initAudience() {
		mAudienceView.resetAudienceItem();
	}

	/** Loads a page of the audience; clear 1 drops the users shown so far. */
	public void reqData(int page, int clear) {
		// clear goes to HttpUtil with the request, and onPostResult reads msg.arg1 == 1 as the cue
		// to empty the list before adding. So 1 restarts the list and any other value appends a
		// page.
		mHttpUtil.post(ProtocolUtils.getAudienceListJson(mRoomData.mRoomId, page, PAGE_SIZE),
				ProtocolUtils.AUDIENCE_LIST, clear, null);
	}

	/**
	 * Returns the live list, not a copy; changing it without notifying the adapter leaves the
	 * ListView out of step.
	 */
	public List<AudienceInfo> getAudienceList() {
		return mAudienceList;
	}

	@Override
	public void onPostResult(Message msg) {
		// Replies to other request kinds on this HttpUtil are ignored.
		if (msg.what != ProtocolUtils.AUDIENCE_LIST) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			// Any other code, including a missing one (optInt gives 0), leaves the list and the
			// count untouched.
			if (json.optInt("code") != 200) {
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// The list is cleared only once the reply is known good, so a failed reload keeps the
			// old users on screen.
			if (msg.arg1 == 1) {
				mAudienceList.clear();
			}
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				// uid is required, while the other fields fall back to empty or 0. A member
				// without uid throws, leaving the members parsed so far in the list with the count
				// and adapter not updated.
				mAudienceList.add(new AudienceInfo(o.getInt("uid"), o.optString("nickName"), o.optInt("richLevel"),
						o.optInt("seal")));
			}
			// If the server omits total, the number loaded is shown instead: for example, two
			// pages of 50 with no total shows 100.
			mAudienceView.setAudCnt(data.optInt("total", mAudienceList.size()));
			mAudienceView.UpdateAudCnt();
			// Must come after the list changes so the ListView reads the new rows.
			mAudienceView.getAudienceAdapter().notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class AudienceView extends LinearLayout {
		private final boolean mShowActions;
		private final ListView mListView;
		private final AudienceAdapter mAdapter = new AudienceAdapter();
		private TextView mTvCount;
		private int mAudCnt;
		/**
		 * Position of the row whose actions are open, or -1 for none.
		 */
		private int mSelected = -1;

		AudienceView(boolean showActions) {
			super(mActivity);
			mShowActions = showActions;
			mListView = new ListView(mActivity);
			mListView.setAdapter(mAdapter);
			addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes mAudienceList directly, since the list has no header rows.
					AudienceInfo info = mAudienceList.get(position);
					mRoomData.mCurrentUser.setId(info.getId());
					mRoomData.mCurrentUser.setNickname(info.getNickname());
					mRoomData.mCurrentUser.setSeal(info.getSeal());
					// Tapping the open row again closes it, and tapping another row moves the
					// opening there. The current user is set in both cases, even when closing.
					mSelected = mSelected == position ? -1 : position;
					mAdapter.notifyDataSetChanged();
				}
			});
			mListView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Every touch-down on the list is reported to the room. Returning false
						// lets the ListView still scroll and handle clicks.
						RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_AUDIENCE_ONTOUCH, 0, 0, null, null);
					}
					return false;
				}
			});
		}

		public void setTvCount(TextView tvCount) {
			mTvCount = tvCount;
		}

		public void UpdateAudCnt() {
			if (mTvCount != null) {
				// A negative count shows as 0.
				mTvCount.setText(String.valueOf(Math.max(mAudCnt, 0)));
			}
		}

		public int getAudCnt() {
			return mAudCnt;
		}

		public void setAudCnt(int count) {
			mAudCnt = count;
		}

		/** Closes the chosen user's actions. */
		public void resetAudienceItem() {
			// Redraws only when a row was actually open.
			if (mSelected >= 0) {
				mSelected = -1;
				mAdapter.notifyDataSetChanged();
			}
		}

		/** Scrolls to the chosen user. */
		public void setSelection() {
			if (mSelected >= 0) {
				mListView.setSelection(mSelected);
			}
		}

		public BaseAdapter getAudienceAdapter() {
			return mAdapter;
		}
	}

	private class AudienceAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Buttons in each row's action bar. All of them share one click handler, which hands the
		 * pressed view to the room so it can be told apart by id.
		 */
		private final int[] mActionIds = { R.id.btn_profile, R.id.btn_gift, R.id.btn_chat, R.id.btn_whisper,
				R.id.btn_seal };

		@Override
		public int getCount() {
			return mAudienceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAudienceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The user's id serves as the item id.
			return mAudienceList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows already carry the listeners, so they are set only when a row is
			// inflated.
			if (v == null) {
				v = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_audience_item, parent, false);
				for (int id : mActionIds) {
					v.findViewById(id).setOnClickListener(this);
				}
			}
			AudienceInfo info = mAudienceList.get(position);
			((TextView) v.findViewById(R.id.tv_aud_nick)).setText(info.getNickname());
			((TextView) v.findViewById(R.id.tv_aud_level)).setText("Lv" + info.getRichLevel());
			// seal 1 shows the muted mark; any other value hides it.
			v.findViewById(R.id.tv_aud_seal).setVisibility(info.getSeal() == 1 ? View.VISIBLE : View.GONE);
			// The action bar shows only on the selected row, and only when the view was built with
			// showActions.
			v.findViewById(R.id.ll_aud_actions).setVisibility(
					mAudienceView.mShowActions && position == mAudienceView.mSelected ? View.VISIBLE : View.GONE);
			return v;
		}

		@Override
		public void onClick(View v) {
			// The button view goes as the message object; the user acted on is the one the last
			// row tap set as RoomData.mCurrentUser.
			RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_AUDIENCE_CLICK, 0, 0, v, null);
		}
	}
}
