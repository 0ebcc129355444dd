/*
 * Builds the gift panel from its layout in create, which must run before show, initGiftUser or any
 * setter, since they use the views found there. Tab, item, count and send choices are turned into
 * room messages, and the room calls back through SendGiftInfo, setCurrentSelectedNum,
 * setBtnSendText and the like. SendGiftInfo and GiftView share the chosen gift, so the grid can
 * mark it and onSendGift can send it. The people to give to are kept as ids and names in two
 * parallel lists indexed by mUserIndex. A main-thread Handler runs the once-a-second god-of-wealth
 * countdown.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel at the bottom of the room: the gifts on sale and the user's store, whom to give
 * to, how many, the user's gold and the "god of wealth" countdown. Choices go to the room
 * (onRoomMsgSwitch 1010-1021), which calls back here.
 */
public class GiftPanel extends FrameLayout {
	/**
	 * Counts offered in the count dialog. The count label must hold one of these plain numbers,
	 * because onSendGift parses it back.
	 */
	private static final String[] NUMS = { "1", "10", "66", "99", "520" };

	private final Activity mActivity;
	private RoomData mRoomData;
	private RoomLayoutInitActivity mRoom;
	private GiftUtil mGiftUtil;
	private final GiftView mGiftView = new GiftView();
	private final SendGiftInfo mSendGiftInfo = new SendGiftInfo();
	/**
	 * The same index in mUserIds and mUserNames is one user, and mUserIndex points into both.
	 */
	private final ArrayList<Integer> mUserIds = new ArrayList<Integer>();
	private final ArrayList<String> mUserNames = new ArrayList<String>();
	private int mUserIndex;
	private TextView mTvUser, mTvNum, mTvGold, mTvGodWealth;
	private Button mBtnSend;
	/**
	 * Seconds left, decremented by the runnable posted on mGodHandler.
	 */
	private int mGodSeconds;
	/**
	 * Bound to the main looper so the countdown can update the TextView.
	 */
	private final Handler mGodHandler = new Handler(Looper.getMainLooper());

	public GiftPanel(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void create(RoomData roomData, FragmentManager fm, RoomLayoutInitActivity room) {
		mRoomData = roomData;
		mRoom = room;
		mGiftUtil = new GiftUtil(mActivity, roomData, room);
		// Inflated into this frame, so the findViewById calls below and in GiftView.create search
		// this panel.
		LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_gift_panel, this, true);
		mTvUser = (TextView) findViewById(R.id.tv_gift_user);
		mTvNum = (TextView) findViewById(R.id.tv_gift_num);
		mTvGold = (TextView) findViewById(R.id.tv_gift_gold);
		mTvGodWealth = (TextView) findViewById(R.id.tv_god_wealth);
		mBtnSend = (Button) findViewById(R.id.btn_gift_send);
		mTvUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are listed in the order they were added, so the chosen index is the same
				// index in mUserIds.
				new AlertDialog.Builder(mActivity).setItems(mUserNames.toArray(new String[0]),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mUserIndex = which;
								mTvUser.setText(mUserNames.get(which));
							}
						}).show();
			}
		});
		mTvNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the room the count dialog is open. onDismiss clears it however the dialog
				// closes.
				mRoom.isGiftNumDlgShow = true;
				new AlertDialog.Builder(mActivity).setItems(NUMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the count is sent, as arg1 (66 for the third choice); the label is
						// not set here.
						RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_SELECTGIFTNUM_UPDATE, Integer.parseInt(NUMS[which]), 0, null, null);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mRoom.isGiftNumDlgShow = false;
					}
				}).show();
			}
		});
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendGift();
			}
		});
		// GiftView finds its views in this panel's layout, so this call must follow the inflate.
		mGiftView.create(roomData, fm, room);
		// Needs mTvUser, so it comes after the views are found.
		initGiftUser();
	}

	public GiftView getGiftView() {
		return mGiftView;
	}

	public SendGiftInfo getSendGiftInfo() {
		return mSendGiftInfo;
	}

	public TextView getTvMyGoldBeanNum() {
		return mTvGold;
	}

	public boolean getShow() {
		return getVisibility() == VISIBLE;
	}

	/** Shown; the room fills in whom to give to if the panel was made before the host was known. */
	public void show() {
		setVisibility(VISIBLE);
		// arg1 is 1 while nobody to give to is known yet.
		RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFT_PANEL, mUserIds.isEmpty() ? 1 : 0, 0, null, null);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** The host is the one to give to until someone else is chosen. */
	public void initGiftUser() {
		mUserIds.clear();
		mUserNames.clear();
		// A host id of 0 means no host yet. The list then stays empty, and onSendGift answers with
		// the loading tip.
		if (mRoomData.mHostId != 0) {
			mUserIds.add(mRoomData.mHostId);
			mUserNames.add(mRoomData.mHostNick);
		}
		mUserIndex = 0;
		mTvUser.setText(mUserNames.isEmpty() ? "" : mUserNames.get(0));
	}

	/** Makes the user the one to give to, adding him to the choices. */
	public void addGiftUser(int uid, String nick) {
		// Users are looked up by id, so a user added twice keeps his first nickname in the dialog,
		// while the label shows the new one.
		int i = mUserIds.indexOf(uid);
		if (i < 0) {
			mUserIds.add(uid);
			mUserNames.add(nick);
			i = mUserIds.size() - 1;
		}
		mUserIndex = i;
		mTvUser.setText(nick);
	}

	public void setBtnSendText(String text) {
		mBtnSend.setText(text);
	}

	public void setCurrentSelectedNum(String num) {
		mTvNum.setText(num);
	}

	/**
	 * The checks run in order: a gift must be chosen, and someone must be there to receive it.
	 * Then store items (count 0 or more) are used through the room, while gifts on sale (negative
	 * count) are paid for.
	 */
	public void onSendGift() {
		GiftInfo gift = mSendGiftInfo.mGift;
		if (!mSendGiftInfo.mSelected || gift == null) {
			Toast.makeText(mActivity, R.string.toast_gift_choose, Toast.LENGTH_SHORT).show();
		} else if (mUserIds.isEmpty()) {
			Toast.makeText(mActivity, R.string.toast_gift_loading_tip, Toast.LENGTH_SHORT).show();
		} else if (gift.getCount() >= 0) {
			// A store item goes to the room by gift id only; neither the count nor the receiver is
			// passed here.
			RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_PROPSUSE, gift.getId(), 0, null, null);
		} else {
			// The count label must hold plain digits, as set from NUMS; otherwise parseInt throws.
			int num = Integer.parseInt(mTvNum.getText().toString());
			// The cost is computed as a long so price times count cannot overflow an int. For
			// example, price 1000 times 520 gives 520000, and with mAmount below that the room
			// gets MSG_WHAT_ROLLER_CHARGE instead of a send.
			if (mRoomData.mAmount < (long) gift.getPrice() * num) {
				RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_ROLLER_CHARGE, 0, 0, null, null);
			} else {
				// The gift goes to whoever mUserIndex selects.
				mGiftUtil.sendGift(gift, num, mUserIds.get(mUserIndex));
			}
		}
	}

	public void reqGodWealth() {
		RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GODWEALTH_REQ, 0, 0, null, null);
	}

	/** Counts down to the god of wealth; at 0 the gift button shows he is here. */
	public void reFreshGodWealth(int seconds) {
		mGodSeconds = seconds;
		// Drops any countdown already running, so a second call restarts from the new value
		// instead of running two countdowns.
		mGodHandler.removeCallbacksAndMessages(null);
		// arg1 is 1 when seconds is already 0 or less.
		RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTBTN_REFRESH, seconds <= 0 ? 1 : 0, 0, null, null);
		mGodHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mGodSeconds > 0) {
					// Shows minutes and seconds: 125 seconds shows as 2 and 5. The runnable
					// reposts itself every second until it reaches 0.
					mTvGodWealth.setText(mActivity.getString(R.string.imi_gift_god_wealth_wait, mGodSeconds / 60,
							mGodSeconds % 60));
					mGodSeconds--;
					mGodHandler.postDelayed(this, 1000);
				} else {
					mTvGodWealth.setText(R.string.imi_gift_god_wealth_here);
					// At zero the room is told and the runnable stops reposting.
					RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTBTN_REFRESH, 1, 0, null, null);
				}
			}
		});
	}

	/** The chosen gift, and the mark on it in the grid. */
	public class SendGiftInfo {
		private GiftInfo mGift;
		private View mSelectedView;
		/**
		 * mGift can stay set after it is unselected; this flag decides whether it counts, both in
		 * onSendGift and for the grid's mark.
		 */
		private boolean mSelected;

		public void setCurrentGift(GiftInfo gift) {
			mGift = gift;
		}

		public View getCurrentSelectedView() {
			return mSelectedView;
		}

		public void setCurrentSelectedView(View v) {
			mSelectedView = v;
		}

		public void setGiftSelected(boolean selected) {
			mSelected = selected;
			// Unselecting hides the remembered mark view at once.
			if (!selected && mSelectedView != null) {
				mSelectedView.setVisibility(GONE);
			}
		}
	}

	/** The two tabs, gifts on sale and the store, over the grid of the chosen tab's gifts. */
	public class GiftView extends BaseAdapter {
		private TextView mTvHot, mTvStore;
		private GridView mGrid;
		/**
		 * The tab on screen, kept across create calls so a later create restores it.
		 */
		private boolean mStoreShown;
		/**
		 * The current tab's list, taken from CommonData without copying; items are cast to
		 * GiftInfo when read.
		 */
		private List<?> mGifts = new ArrayList<GiftInfo>();

		public void create(RoomData roomData, FragmentManager fm, RoomLayoutInitActivity room) {
			// Views and listeners are set up once; later create calls only refresh the tab.
			if (mGrid == null) {
				mTvHot = (TextView) findViewById(R.id.tv_gift_hot);
				mTvStore = (TextView) findViewById(R.id.tv_gift_store);
				mGrid = (GridView) findViewById(R.id.gv_gift);
				mGrid.setAdapter(this);
				mTvHot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showTab(false);
					}
				});
				mTvStore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showTab(true);
						// Opening the store tab also asks the room for the store's contents;
						// updateGiftStore redraws only while the store tab is shown.
						RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTSTORE_REQ, 0, 0, null, null);
					}
				});
				mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The gift's mark view and the gift, in a Bundle, go to the room; nothing
						// is marked here.
						RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTITEM_CLICK, 0, 0, view.findViewById(R.id.iv_gift_selected),
								giftBundle(position));
					}
				});
				mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// A long press sends the gift to the room as a send message. Returning
						// true keeps the item click from also firing.
						RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTITEM_SEND, 0, 0, null, giftBundle(position));
						return true;
					}
				});
			}
			showTab(mStoreShown);
		}

		public View getTvStore() {
			return mTvStore;
		}

		/** The store changed: shown again if it is the tab on screen. */
		public void updateGiftStore(Message msg) {
			if (mStoreShown) {
				showTab(true);
			}
		}

		private void showTab(boolean store) {
			mStoreShown = store;
			mTvHot.setSelected(!store);
			mTvStore.setSelected(store);
			// CommonData's lists may be null before they are loaded, and an empty list is shown
			// then.
			List<?> gifts = store ? CommonData.gifts_store : CommonData.gifts_hot;
			mGifts = gifts != null ? gifts : new ArrayList<GiftInfo>();
			// Switching tabs always drops the chosen gift, so a gift from the other tab cannot be
			// sent.
			mSendGiftInfo.setGiftSelected(false);
			notifyDataSetChanged();
			// The send button reads "use" for the store and "send" for gifts on sale; the room
			// sets the text.
			RoomData.sendRoomMsg(mRoom, Constant.MSG_WHAT_GIFTSEND_TEXT, 0, 0,
					mActivity.getString(store ? R.string.imi_gift_use : R.string.imi_gift_send), null);
		}

		private Bundle giftBundle(int position) {
			Bundle data = new Bundle();
			// position indexes the same list that getView draws.
			data.putSerializable("giftInfo", (GiftInfo) mGifts.get(position));
			return data;
		}

		@Override
		public int getCount() {
			return mGifts.size();
		}

		@Override
		public Object getItem(int position) {
			return mGifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_gift_item, parent, false);
			}
			GiftInfo gift = (GiftInfo) mGifts.get(position);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_gift_icon);
			// The icon is read from CommonData.PNG_DIR by gift id and decoded on every bind. A
			// missing file shows the default drawable.
			android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(CommonData.PNG_DIR + gift.getId() + ".png");
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				iv.setImageResource(R.drawable.ivp_common_gift_default);
			}
			((TextView) v.findViewById(R.id.tv_gift_name)).setText(gift.getName());
			((TextView) v.findViewById(R.id.tv_gift_price)).setText(gift.getCount() >= 0 ? "x" + gift.getCount()
					: String.valueOf(gift.getPrice()));
			View mark = v.findViewById(R.id.iv_gift_selected);
			// A gift is marked only while a gift is selected and this is the very same GiftInfo
			// object, so an equal gift from a reloaded list is not marked.
			mark.setVisibility(mSendGiftInfo.mSelected && gift == mSendGiftInfo.mGift ? VISIBLE : GONE);
			return v;
		}
	}
}
