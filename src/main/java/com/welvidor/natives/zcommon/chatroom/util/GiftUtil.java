/*
 * Runs a chat room's gift requests through one HttpUtil, and every reply comes back to
 * onPostResult, which tells requests apart by msg.what, the request id given to post. A list reply
 * replaces the matching CommonData list as a whole, then posts room messages so the room can
 * redraw. A send or a store use only posts a room message, which updates gold or reloads the
 * store. sendGuideGift reads CommonData.gifts_hot, so it does nothing until a gift list reply has
 * arrived.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Gift requests to the server: the gifts on sale (reply data.giftList[] {giftId, name, price}),
 * the user's store (data.list[] {giftId, name, num}), sending a gift and using one from
 * the store (code 10431 when the gold is short). The lists go to CommonData.gifts_hot and
 * gifts_store; the room is told what changed.
 */
public class GiftUtil implements HttpUtil.HttpUtilListener {
	private final Activity mActivity;
	private final RoomData mRoomData;
	private final RoomLayoutInitActivity mRoom;
	private final HttpUtil mHttpUtil;

	public GiftUtil(Activity activity, RoomData roomData, RoomLayoutInitActivity room) {
		mActivity = activity;
		mRoomData = roomData;
		mRoom = room;
		// Registers this object as the listener, so every request made here is answered through
		// onPostResult.
		mHttpUtil = new HttpUtil(activity, this);
	}

	public void reqGiftData() {
		mHttpUtil.post(ProtocolUtils.getParamForUid(uid()), ProtocolUtils.GIFT_LIST, 0, null);
	}

	public void reqGiftStoreData() {
		mHttpUtil.post(ProtocolUtils.getParamForUid(uid()), ProtocolUtils.GIFT_STORE, 0, null);
	}

	/** The guide's gift: one of the first gift on sale, to the host. */
	public void sendGuideGift() {
		// Skips silently when the hot list has not loaded yet or came back empty.
		if (CommonData.gifts_hot != null && !CommonData.gifts_hot.isEmpty()) {
			GiftInfo gift = CommonData.gifts_hot.get(0);
			sendGift(gift, 1, mRoomData.mHostId);
		}
	}

	public void sendGift(GiftInfo gift, int num, int toUid) {
		// The cost goes with the request negated, e.g. price 20 times 3 gives -60; on success
		// onPostResult passes msg.arg1 to the room as the gold change.
		mHttpUtil.post(ProtocolUtils.getSendGiftJson(uid(), mRoomData.mRoomId, toUid, gift.getId(), num),
				ProtocolUtils.SEND_GIFT, -gift.getPrice() * num, null);
	}

	/** Gives the host count of the gift from the user's store. */
	public void propsUse(int giftId, int count) {
		// On success the room is only asked to reload the store; the store list is not edited
		// here, so the new counts come from the next store reply.
		mHttpUtil.post(ProtocolUtils.getPropsUseJson(uid(), mRoomData.mRoomId, giftId, count),
				ProtocolUtils.PROPS_USE, giftId, null);
	}

	private int uid() {
		return CommonData.getUserInfo(mActivity).uid;
	}

	@Override
	public void onPostResult(Message msg) {
		// A what of 0 returns before any parsing, so such replies reach neither the toast nor the
		// room.
		if (msg.what == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			int code = json.optInt("code");
			// The short-of-gold code is checked before the general non-200 case, so it opens
			// charging instead of showing the server message.
			if (code == 10431) {
				RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_ROLLER_CHARGE, 0, 0, null, null);
			} else if (code != 200) {
				Toast.makeText(mActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
			} else if (msg.what == ProtocolUtils.GIFT_LIST || msg.what == ProtocolUtils.GIFT_STORE) {
				ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
				// Both list requests share this loop; only the array key and the store's extra num
				// field differ.
				JSONArray list = json.getJSONObject("data").getJSONArray(
						msg.what == ProtocolUtils.GIFT_LIST ? "giftList" : "list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					// A missing giftId throws and drops the whole list; name and price fall back
					// to empty and 0.
					GiftInfo gift = new GiftInfo(o.getInt("giftId"), o.optString("name"), o.optInt("price"));
					if (msg.what == ProtocolUtils.GIFT_STORE) {
						gift.setCount(o.optInt("num"));
					}
					gifts.add(gift);
				}
				if (msg.what == ProtocolUtils.GIFT_LIST) {
					CommonData.gifts_hot = gifts;
					RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFT_LOGIN_YES, 0, 0, null, null);
				} else {
					CommonData.gifts_store = gifts;
					// The store reply sends two room messages in this order: first store loaded,
					// then the gift-send update.
					RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFT_LOGIN_STORE, 0, 0, null, null);
					RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTSEND_UPDATE, 0, 0, null, null);
				}
			} else if (msg.what == ProtocolUtils.SEND_GIFT) {
				RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GOLDBEAN_MODIFY, msg.arg1, 0, null, null);
			} else if (msg.what == ProtocolUtils.PROPS_USE) {
				RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTSTORE_REQ, 0, 0, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
