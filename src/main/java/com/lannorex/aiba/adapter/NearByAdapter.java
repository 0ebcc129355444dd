/*
 * Shows the nearby users held in userList. Avatar placeholder options are rebuilt on demand
 * through refleshOptions, based on login state and the current user's sex. Each row shows avatar,
 * name, signature and distance. Tapping the avatar opens the profile screen by intent action,
 * while tapping the row opens ChatActivity with a chat-history entity and a friend record built
 * from the WhoBean. userList is public and is changed by cleanList, addList and setList, each of
 * which notifies the list view.
 */
package com.lannorex.aiba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.ChatActivity;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.WhoBean;
import com.lannorex.aiba.widget.SelectRoundDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearByAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	public List<WhoBean> userList = new ArrayList<WhoBean>();
	private Context context;
	private DisplayImageOptions options;
	LoveBarApp app;
	private SelectRoundDrawable man;
	private SelectRoundDrawable woman;
	public NearByAdapter(Context context) {
		this.context = context;
		app = (LoveBarApp)context.getApplicationContext();
		man = new SelectRoundDrawable(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.default_man_head));
		woman = new SelectRoundDrawable(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.default_woman_head));
		refleshOptions();
	}
	/**
	 * Call this again when login state changes, because the new options only affect rows bound
	 * after the call. Logged out, it uses the man head; logged in, it picks by sex, with "0"
	 * giving the man head and any other value the woman head.
	 */
	public void refleshOptions(){
		if(!LoveBarApp.islogined){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(man)
			.showImageForEmptyUri(man)
			.showImageOnFail(man)
			.displayer(new RoundedBitmapDisplayer(20)) 
			.cacheOnDisk(true).cacheInMemory(true).build();
		}else{
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(
					app.getCurUser().getSex().equals("0") ? man : woman)
			.showImageForEmptyUri(
					app.getCurUser().getSex().equals("0") ? man : woman)
			.showImageOnFail(
					app.getCurUser().getSex().equals("0") ? man : woman)
			.displayer(new RoundedBitmapDisplayer(20)) 
			.cacheOnDisk(true).cacheInMemory(true).build();
		}
	}
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void cleanList(){
		// Removing from the list every element it contains leaves it empty.
		userList.removeAll(userList);
		notifyDataSetChanged();
	}
	
	public void addList(List<WhoBean> list){
		this.userList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * The currently held list is emptied before being replaced, so a caller still holding it sees
	 * it empty. Afterwards the adapter uses the caller's list itself, so later addList and
	 * cleanList change that list.
	 */
	public void setList(List<WhoBean> list){
		userList.clear();
		userList = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null; 
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.nearby_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.userName = (TextView) convertView.findViewById(R.id.name);
			holder.signature = (TextView) convertView
					.findViewById(R.id.signature);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WhoBean item = userList.get(position);

		imageLoader.displayImage(item.getUserimageurl(), holder.headImageView,
				options);

		holder.userName.setText(item.getUsername());

		// A null or empty declaration falls back to a fixed placeholder signature.
		if (item.getDeclarationlove() != null
				&& !item.getDeclarationlove().equals("")) {
			holder.signature.setText(item.getDeclarationlove());
		} else {
			holder.signature.setText("该用户很懒没有填写个性签名");
		}
		String distance = item.getDistence();
		// A bare "0" becomes "0.0" before being formatted into the distance string resource;
		// getDistence must not return null here, since equals is called on it.
		if(distance.equals("0"))distance = "0.0";
		holder.address.setText(String.format(context.getResources().getString(R.string.distance), distance));
		item.getOnline();

		// Records an analytics event, then reads the item at this position again at click time, so
		// it follows the list as it stands when tapped.
		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "LookFileNearBy");
				WhoBean item = userList.get(position);
				Intent intent = new Intent();
				intent.setAction("com.lannorex.aiba.PERSONNALDATA");
				intent.putExtra("index", item.getUserno());
				context.startActivity(intent);
			}
		});
		// Unlike the avatar click, this uses the item captured at bind time. Both built objects go
		// in as Serializable extras "bean" and "friendbean", along with a fromActivityName extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ChatActivity.class);
				ChatHisEntity chatHisBean = new ChatHisEntity();
				chatHisBean.setJid(item.getJid());
				chatHisBean.setUserName(item.getUsername());
				chatHisBean.setUserNo(String.valueOf(item.getUserno()));
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setFriend_address(item.getCity());
				friendInfo.setFriend_age(String.valueOf(item.getAge()));
				friendInfo.setFriend_jid(item.getJid());
				friendInfo.setFriend_name(item.getUsername());
				friendInfo.setFriend_userno(String.valueOf(item.getUserno()));
				friendInfo.setFriend_headurl(item.getUserimageurl()); 
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", chatHisBean);
				bundle.putSerializable("friendbean", friendInfo);
				intent.putExtras(bundle);
				intent.putExtra("fromActivityName", "PersonalDataActivity");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView userName,signature,address;
	}

}
