/*
 * Binds a chat conversation's IMMessage list to list rows, choosing one of two row layouts by
 * message direction and reusing each row's child views through a ViewHolder kept in the row's tag.
 * For each row, getView either renders a gift notice, decoded from the message's Base64 extra
 * object, or renders the text content with emoji spans, an optional contact-info reminder and a
 * sender avatar. It also decides whether to show a timestamp header by comparing the message's
 * time with the time of the message before it. getItemViewType and getViewTypeCount keep recycled
 * rows matched to the layout they were inflated with.
 */
package com.lannorex.aiba.util.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.PersonnalDataActivity;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.entity.MyGiftBean;
import com.lannorex.aiba.util.SerializeUtil;
import com.lannorex.aiba.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

@SuppressLint("InflateParams")
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isShow = false;
	private LoveBarApp app;
	/**
	 * Backing list, replaced wholesale by the constructor and setDataSet; getView mutates entries
	 * in place when filling in missing times.
	 */
	private List<IMMessage> mData = new ArrayList<IMMessage>();
	private LayoutInflater mLayoutInflater;
	private static final String TAG = MessageAdapter.class.getSimpleName();
	/**
	 * Avatar URL used for rows whose message type is 0; rows of any other type use the current
	 * user's own head URL.
	 */
	private String friendHeadUrl;
	/**
	 * Parsed with Integer.parseInt when the avatar is tapped, so it must be numeric unless it is
	 * "0", which shows the app icon and attaches no click handler.
	 */
	private String userNo;

	public MessageAdapter(Context context, List<IMMessage> data, String url,
			String userNo) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mData = data;
		this.friendHeadUrl = url;
		app= (LoveBarApp) mContext.getApplicationContext();
		this.userNo=userNo;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing, e.g. position 5 on a 5-item
		// list.
		if (position >= 0 && position <= getCount() - 1) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final IMMessage msg = mData.get(position);
		if (convertView == null) {
			// Type 1 inflates the "to" layout and any other type the "from" layout;
			// getItemViewType uses the same split, so a recycled convertView always has the
			// matching layout.
			if (msg.getMsgType() == 1) {
				convertView = mLayoutInflater.inflate(R.layout.chatting_item_to,
						null);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.chatting_item_from, null);
			}
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.chat_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.chat_time);
			holder.chat_jinggao = (TextView) convertView
					.findViewById(R.id.chat_jinggao);
			holder.chat_time_layout=(LinearLayout)convertView.findViewById(R.id.chat_time_layout);
			holder.image_head = (ImageView) convertView.findViewById(R.id.chat_head);
			holder.chatting_content_layout=(RelativeLayout)convertView.findViewById(R.id.chatting_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
		// A gift message needs both the gift tag and a non-null extra object; a gift-tagged
		// message without one falls through to the text branch.
		if(msg.getMsgTag()==IMMessage.MSG_GIFT_TAG&&msg.getExobj()!=null){		
			if(position!=0){
				IMMessage ms = mData.get(position-1);
				// If the previous message has no time, it is given this message's time, so the
				// comparison below has two values and the earlier entry keeps that time
				// afterwards.
				if(ms.getTime()==null){
					ms.setTime(msg.getTime());
				}
				if (Util.isShowTime(ms.getTime(), msg.getTime())){
					holder.chat_time_layout.setVisibility(View.VISIBLE);
					// Keeps characters 5 up to three before the end of the part before the first
					// dot, so a "yyyy-MM-dd HH:mm:ss.S" value (19 characters before the dot, end
					// index 16) is shown as "MM-dd HH:mm".
					holder.timeTv.setText(msg.getTime().substring(5, msg.getTime().split("\\.")[0].length()-3));
				}else{
					holder.chat_time_layout.setVisibility(View.GONE);
				}
			}else{
				holder.chat_time_layout.setVisibility(View.VISIBLE);
				holder.timeTv.setText(msg.getTime().substring(5, msg.getTime().split("\\.")[0].length()-3));
			}
			// Gift rows hide the bubble entirely and show only the notice line in chat_jinggao.
			holder.chatting_content_layout.setVisibility(View.GONE);
			SerializeUtil<MyGiftBean> su=new SerializeUtil<MyGiftBean>();
			// The extra object is a Base64 string of a serialized MyGiftBean; if deserialization
			// throws, the notice text and visibility are left as the recycled row had them.
			byte[] bytes=Base64.decode(msg.getExobj());
			MyGiftBean gift;
			try {
				gift = su.deserializeObject(bytes);
				holder.chat_jinggao.setClickable(true);
				holder.chat_jinggao.setVisibility(View.VISIBLE);
				// Type 0 uses the received-gift string and other types the sent-gift string, each
				// formatted with the gift name.
				if(msg.getMsgType()==0){
					holder.chat_jinggao.setText(String.format(mContext.getResources().getString(R.string.chatgift_content),gift.getMy_gift_name()));
				}else{
					holder.chat_jinggao.setText(String.format(mContext.getResources().getString(R.string.chatgift_contentout),gift.getMy_gift_name()));
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			holder.chatting_content_layout.setVisibility(View.VISIBLE);
			holder.contentTv.setVisibility(View.VISIBLE);
			String msgStr=msg.getContent();
			// Emoji codes in the raw content are converted first, then turned into a
			// SpannableString with expression images for display.
			String unicode = EmojiParser.getInstance(mContext).parseEmoji(msgStr);
			SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
			holder.contentTv.setText(spannableString);
			if(msg.getMsgType()==0){
				// Only type-0 messages are scanned; a hit on either Util check against the raw
				// content shows the non-clickable reminder line.
				if(Util.isContainQQ(msgStr)||Util.iscontainPhoneNo(msgStr)){
					holder.chat_jinggao.setVisibility(View.VISIBLE);
					holder.chat_jinggao.setText(R.string.chat_reminder_content);
					holder.chat_jinggao.setClickable(false);
				}else{
					holder.chat_jinggao.setVisibility(View.GONE);
				}
			}else{
				holder.chat_jinggao.setVisibility(View.GONE);
			}
			if(position!=0){
				IMMessage ms = mData.get(position-1);
				if(ms.getTime()==null){
					ms.setTime(msg.getTime());
				}
				if (Util.isShowTime(ms.getTime(), msg.getTime())){
					holder.chat_time_layout.setVisibility(View.VISIBLE);
					holder.timeTv.setText(msg.getTime().substring(5, msg.getTime().split("\\.")[0].length()-3));
				}else{
					holder.chat_time_layout.setVisibility(View.GONE);
				}
			}else{
				holder.chat_time_layout.setVisibility(View.VISIBLE);
				holder.timeTv.setText(msg.getTime().substring(5, msg.getTime().split("\\.")[0].length()-3));
			}
			
			//显示头像
			if (msg.getMsgType() == 0) {
				// A userNo of "0" shows the fixed app icon without loading a URL or adding a click
				// handler.
				if(userNo.equals("0")){
					holder.image_head.setImageResource(R.drawable.icon);
				}else{
					// Placeholder, empty-URI and failure images are the man's head when the
					// current user's sex is "0" and the woman's head otherwise; images are drawn
					// with 20-pixel rounded corners and cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(app.getCurUser().getSex().equals("0") ? R.drawable.default_man_head :R.drawable.default_woman_head)
							.showImageForEmptyUri(app.getCurUser().getSex().equals("0") ? R.drawable.default_man_head :R.drawable.default_woman_head)
							.showImageOnFail(app.getCurUser().getSex().equals("0") ? R.drawable.default_man_head :R.drawable.default_woman_head)
									.displayer(new RoundedBitmapDisplayer(20))
									.cacheOnDisk(true).cacheInMemory(true)
							.build();
					ImageLoader.getInstance().displayImage(friendHeadUrl,
						holder.image_head, options);
						holder.image_head.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PersonnalDataActivity.class);
							// Opens the profile screen with the numeric userNo under the "index"
							// extra.
							intent.putExtra("index", Integer.parseInt(userNo));
							mContext.startActivity(intent);
						}
					});
				}
			} else {
					// Here the placeholder choice is the reverse of the branch above: the woman's
					// head when the current user's sex is "0", otherwise the man's head.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(app.getCurUser().getSex().equals("0") ? R.drawable.default_woman_head :R.drawable.default_man_head)
							.showImageForEmptyUri(app.getCurUser().getSex().equals("0") ? R.drawable.default_woman_head :R.drawable.default_man_head)
							.showImageOnFail(app.getCurUser().getSex().equals("0") ? R.drawable.default_woman_head :R.drawable.default_man_head)
									.displayer(new RoundedBitmapDisplayer(20))
									.cacheOnDisk(true).cacheInMemory(true)
									.build();
					ImageLoader.getInstance().displayImage(
						app.getCurUser().getHeadUrl(), holder.image_head,
						options);
			}
			
		
			}  
		
		return convertView;
	}

	/**
	 * Only swaps the list reference; the list shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setDataSet(List<IMMessage> mData) {
		this.mData = mData;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for message type 1 and 0 for every other type, which stays within the two
		// types declared by getViewTypeCount.
		IMMessage msg = mData.get(position);
		if (msg.getMsgType() == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	

	/**
	 * Caches the child views found once per inflated row so later binds skip findViewById.
	 */
	static class ViewHolder {
		TextView contentTv;
		ImageView image_head;
		TextView timeTv;
		TextView chat_jinggao;
		RelativeLayout chatting_content_layout;
		LinearLayout chat_time_layout;
	}
	

}
