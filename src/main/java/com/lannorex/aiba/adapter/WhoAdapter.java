/*
 * Shows a list of visitors, one row per VistorBean, with a rounded avatar, name, declaration text,
 * distance, visit time and an online marker. Callers fill the public list through addList, which
 * refreshes the view, and empty it with cleanList, which does not. Each row reuses an
 * AttentionItem holder stored in its view tag.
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
import com.lannorex.aiba.entity.VistorBean;
import com.lannorex.aiba.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class WhoAdapter extends BaseAdapter{
    /**
     * Public, so callers can read the beans directly; getItem does not return them.
     */
    public List<VistorBean> list = new ArrayList<VistorBean>();
	private Context context;
	protected ImageLoader imageLoader;
	private LoveBarApp app;
	private DisplayImageOptions options;

	public WhoAdapter(Context context) {
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.app= (LoveBarApp)context.getApplicationContext();
		// Placeholders follow the current user's sex: "0" picks default_man_head, and any other
		// value picks default_woman_head. Corners are rounded with radius 20, and images are
		// cached both in memory and on disk.
		this.options=new DisplayImageOptions.Builder()
		.showImageOnLoading(app.getCurUser().getSex().equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
		.showImageForEmptyUri(app.getCurUser().getSex().equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
				.showImageOnFail(!app.getCurUser().getSex().equals("0")?R.drawable.default_woman_head:R.drawable.default_man_head)
		.displayer(new RoundedBitmapDisplayer(20))
		.cacheOnDisk(true).cacheInMemory(true).build();
	}

	/**
	 * Clears without calling notifyDataSetChanged, so the rows on screen change only after a later
	 * addList call or another notify.
	 */
	public void cleanList() {
		this.list.clear();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Appends and refreshes. The argument must be non-null, since ArrayList.addAll throws on null.
	 */
	public void addList(List<VistorBean> list){
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row's VistorBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Child views are looked up only for a newly inflated row. Every field, including the
		 // state label and its icon, is rewritten on each call so nothing from a recycled row's
		 // earlier visitor remains.
		 final AttentionItem attentionItem;
		 
		    // Check if an existing view is being reused, otherwise inflate the view
		 if (convertView == null){
			 convertView = LayoutInflater.from(context).inflate(R.layout.vistor_item, null);
			 attentionItem = new AttentionItem();
			 attentionItem.headImageView = (ImageView) convertView.findViewById(R.id.headImageView); 
			 attentionItem.name = (TextView) convertView.findViewById(R.id.name); 
			 attentionItem.signature = (TextView) convertView.findViewById(R.id.signature); 
			 attentionItem.address = (TextView) convertView.findViewById(R.id.address); 
			 attentionItem.state = (TextView) convertView.findViewById(R.id.state); 
			 attentionItem.lookmetime = (TextView) convertView.findViewById(R.id.lookmetime); 
		     convertView.setTag(attentionItem);           
		 }else {
			 attentionItem = (AttentionItem) convertView.getTag();
		 }
		 VistorBean attention = list.get(position);
		 attentionItem.name.setText(attention.getUsername());
		 attentionItem.signature.setText(attention.getDeclarationlove());
		 Util.setAdress(attentionItem.address, attention.getDistence(), context);
		 attentionItem.lookmetime.setText(attention.getLookmetime());
		 // Only online==1 writes the state label and icon; any other value clears them.
		 if(attention.getOnline()==1){
				attentionItem.state.setText("在线");
				Drawable onlineImage=context.getResources().getDrawable(R.drawable.online);
				onlineImage.setBounds(0, 0, onlineImage.getMinimumWidth(),
						onlineImage.getMinimumHeight());
				attentionItem.state.setCompoundDrawablesWithIntrinsicBounds(onlineImage,
						null, null, null);
			} else {
				attentionItem.state.setText("");
				attentionItem.state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		 // ImageLoader binds the request to this ImageView, so a recycled row shows the loading
		 // placeholder until this visitor's avatar arrives.
		 imageLoader.displayImage(attention.getUserimageurl(), attentionItem.headImageView, options);
		    
		 return convertView;
	}
	
	/**
	 * Holds one visitor row's child views, kept in the row's tag.
	 */
	public final class AttentionItem {
		ImageView headImageView;
		TextView name;
		TextView signature;
		TextView address;
		TextView state;
		TextView lookmetime;
	 }

}
