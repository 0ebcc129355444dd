/*
 * Binds the chat history list into message-box rows, resolving each entry's JID to a friend record
 * through FriendManager before anything is shown. Entries with show_type 0 render as the official
 * helper with a fixed avatar and name. Type 1 renders as a normal friend with emoji-parsed text
 * and a remote avatar that opens the friend's profile. While binding, getView writes the resolved
 * jid, name, user number and avatar URL back into the ChatHisEntity, so entries gain those fields
 * only once their rows have been shown.
 */
package com.lannorex.aiba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.db.FriendManager;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.widget.SelectRoundDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MailBoxAdapter extends BaseAdapter {

	private Context context;
	private List<ChatHisEntity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LoveBarApp app;

	public MailBoxAdapter(Context context, List<ChatHisEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// Both default heads are decoded once per adapter and wrapped in SelectRoundDrawable.
		SelectRoundDrawable man = new SelectRoundDrawable(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.default_man_head));
		SelectRoundDrawable woman = new SelectRoundDrawable(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.default_woman_head));
		app = (LoveBarApp) context.getApplicationContext();
		// The current user's sex picks the placeholder for loading, an empty URL and failure: "0"
		// gives the man head and any other value the woman head. getCurUser() must already be set
		// when the adapter is built.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(app.getCurUser().getSex().equals("0") ? 
						man : woman)
				.showImageForEmptyUri(app.getCurUser().getSex().equals("0") ?
						man : woman)
				.showImageOnFail(app.getCurUser().getSex().equals("0") ?
						man : woman)
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisk(true)
				.cacheInMemory(true).build();
		FriendManager.getInstance(context);
	}

	// ViewHolder，消息盒子
	class ViewHolder {
		ImageView itemHead;
		TextView name;
		TextView content;
		TextView time;
		TextView unRead;

		ImageView officialIcon;
	}
	/**
	 * Swaps the backing list without notifying, so call notifyDataSetChanged afterwards to make
	 * rows rebind; a null list gives a count of zero.
	 */
	public void setList(List<ChatHisEntity> list){
		this.list = list;
	}
	
	/**
	 * Makes every visible row rebind, which repeats the friend lookup, so changed friend data
	 * reaches the screen.
	 */
	public void updateUserno(){
		FriendManager.getInstance(context);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mailbox_item, null);
			holder = new ViewHolder();

			holder.itemHead = (ImageView) convertView
					.findViewById(R.id.mailbox_item_head);
			//官方小图标
			holder.officialIcon = (ImageView)
					convertView.findViewById(R.id.guanfang);
			holder.name = (TextView) convertView
					.findViewById(R.id.mailbox_item_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.mailbox_item_text);
			holder.time = (TextView) convertView
					.findViewById(R.id.mailbox_item_time);
			holder.unRead = (TextView) convertView
					.findViewById(R.id.mailbox_item_paopao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatHisEntity entity = list.get(position);

		Integer ppCount = entity.getUnReadCount();
		final int type = entity.getShow_type();
		String jid = entity.getOtherName();

		// Keeps the text before the first dot, so "10:05:33.120" becomes "10:05:33"; a value
		// without a dot is kept whole.
		String time = entity.getTime().split("\\.")[0];
		String context1 = entity.getContent();
		final String userno;
		// 根据JID获取好友信息
		FriendInfo friend = FriendManager.getInstance(context).getFriendInfoByJid(jid); 
		// Only rows that have a friend record are filled in, and the unread badge below is handled
		// for both types.
		if (friend != null) {
			userno = friend.getFriend_userno();
			if (type == 0) { // 官方
				holder.itemHead.setImageResource(R.drawable.helpgirl); // 为0是官方消息
				holder.itemHead.setOnClickListener(null); // a recycled friend row's listener goes
				holder.officialIcon.setVisibility(View.VISIBLE);
				holder.time.setText(time);
				holder.name.setTextColor(context.getResources().getColor(R.color.help_girl));
				holder.name.setText("小秘书");
				holder.content.setText(context1);
				entity.setJid(jid);
				entity.setUserName(friend.getFriend_name());
				// Official entries carry user number "0" rather than the friend's number.
				entity.setUserNo("0");
			} else if (type == 1) { // 普通
				// 8 is the value of View.GONE.
				holder.officialIcon.setVisibility(8);
				holder.name.setTextColor(context.getResources().getColor(R.color.black));
				// Emoji codes are first converted to unicode and then turned into a
				// SpannableString with expression images.
				String unicode = EmojiParser.getInstance(context).parseEmoji(
						context1);
				SpannableString spanableInfo = ParseEmojiMsgUtil.getExpressionString(context, unicode);

				holder.content.setText(spanableInfo);
				holder.time.setText(time);
				holder.name.setText(friend.getFriend_name());
				entity.setJid(jid);
				entity.setUserNo(friend.getFriend_userno());
				entity.setUserName(friend.getFriend_name());
				entity.setUserHeadUrl(friend.getFriend_headurl());

				imageLoader.displayImage(friend.getFriend_headurl(),
						holder.itemHead, options);
				// The click reads the userno captured for this bind and passes it as an int
				// "index" extra, so userno must be numeric or parseInt throws.
				holder.itemHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.logI("app", "click userno = " + userno);
						Intent intent = new Intent();
						intent.setAction("com.lannorex.aiba.PERSONNALDATA");
						intent.putExtra("index", Integer.parseInt(userno));
						context.startActivity(intent);
					}
				});

			}
			
			// A count of 3 shows "3" in the bubble, and a count of zero or less hides it.
			if (ppCount > 0) {
				holder.unRead.setText(ppCount + "");
				holder.unRead.setVisibility(View.VISIBLE);
			} else {
				holder.unRead.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
