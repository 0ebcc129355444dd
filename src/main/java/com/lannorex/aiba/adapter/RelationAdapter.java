/*
 * Turns the relation list of AttentionBean entries into rows showing avatar, name, signature,
 * distance and online state. The public list is filled through addList, which notifies the list
 * view, and emptied through cleanList, which does not, so callers must notify after cleaning.
 * Placeholder avatars are fixed in the constructor from the current user's sex.
 */
package com.lannorex.aiba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.AttentionBean;
import com.lannorex.aiba.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 关系 列表适配器
 */
public class RelationAdapter extends BaseAdapter {

	private Context context;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public List<AttentionBean> list = new ArrayList<AttentionBean>();

	private DisplayImageOptions options;

	private LoveBarApp app;

	public RelationAdapter(Context context) {
		this.context = context;
		app = (LoveBarApp)context.getApplicationContext();
		// "0" selects the man head for all three placeholders and any other value the woman head;
		// the failure case reaches the same choice through a negated test. getCurUser() must be
		// set at construction.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						app.getCurUser().getSex().equals("0") ? 
								R.drawable.default_man_head : R.drawable.default_woman_head)
				.showImageForEmptyUri(
						app.getCurUser().getSex().equals("0") ?
								R.drawable.default_man_head : R.drawable.default_woman_head)
				.showImageOnFail(
						!app.getCurUser().getSex().equals("0") ?
								R.drawable.default_woman_head : R.drawable.default_man_head)
				.displayer(new RoundedBitmapDisplayer(20)) 
				.cacheOnDisk(true).cacheInMemory(true).build();
}
	/**
	 * No notification is sent here, so call notifyDataSetChanged afterwards to make the rows
	 * update.
	 */
	public void cleanList() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	public void addList(List<AttentionBean> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the boxed position rather than the bean, so read list directly to get the entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionItem attentionItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attendtion_item, null);
			attentionItem = new AttentionItem();
			attentionItem.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			attentionItem.name = (TextView) convertView.findViewById(R.id.name);
			attentionItem.signature = (TextView) convertView
					.findViewById(R.id.signature);
			attentionItem.address = (TextView) convertView
					.findViewById(R.id.address);
			attentionItem.state = (TextView) convertView
					.findViewById(R.id.state);
			convertView.setTag(attentionItem);
		} else {
			attentionItem = (AttentionItem) convertView.getTag();
		}
		// The signature is set as given, with no fallback text for an empty value.
		AttentionBean attention = list.get(position);
		attentionItem.name.setText(attention.getName());
		attentionItem.signature.setText(attention.getDeclarationlove());
		Util.logI("attention", String.valueOf(attention.getDistence()));
		// Hands the address view, the raw distance and the context to Util.setAdress; the distance
		// is logged just before.
		Util.setAdress(attentionItem.address, attention.getDistence(), context);
		// Only an online value of 1 sets the text and icon; any other value clears them.
		if (attention.getOnline() == 1) {
			attentionItem.state.setText("在线");
			// The online icon's bounds are set to its minimum size before it is placed to the left
			// of the text.
			Drawable onlineImage = context.getResources().getDrawable(
					R.drawable.online);
			onlineImage.setBounds(0, 0, onlineImage.getMinimumWidth(),
					onlineImage.getMinimumHeight());
			attentionItem.state.setCompoundDrawablesWithIntrinsicBounds(
					onlineImage, null, null, null);
		} else {
			attentionItem.state.setText("");
			attentionItem.state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// The avatar loads with the shared rounded options and replaces whatever a recycled row
		// was showing.
		imageLoader.displayImage(attention.getHeadurl(),
				attentionItem.headImageView, options);
		return convertView;
	}

	public final class AttentionItem {
		ImageView headImageView;
		TextView name, signature, address;
		TextView state;
	}
}
