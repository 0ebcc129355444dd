/*
 * Feeds a list view in which each row shows up to two live rooms side by side. The rows come from
 * the static anchorList, which every instance shares, so filling that list from anywhere changes
 * what every adapter shows after notifyDataSetChanged. getView reuses rows through ViewHolder and
 * binds each side's name, audience text and user-id tag. It loads cover images through setHeader.
 * Clicks on either side go to the listener passed to the constructor, and LiveClickListener is a
 * ready-made listener that turns the tag back into an int id.
 */
package com.lannorex.aiba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.RoomInfo;
import com.lannorex.aiba.entity.TwoAnchorEntity;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends BaseAdapter {

	/** 存放两个主播信息的容器 */
	public static List<TwoAnchorEntity> anchorList = new ArrayList<TwoAnchorEntity>();

	private Context context;
	private View.OnClickListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public static final String TAG = "liveAdapter";

	/**
	 * 直播间监听器
	 */
	public static abstract class LiveClickListener implements View.OnClickListener {
		/**
		 * Subclasses override liveClick to receive the room owner's id, since the base liveClick
		 * does nothing; onClick requires the clicked view's tag to be a String of digits, because
		 * it is cast and parsed.
		 */
		@Override
		public void onClick(View v) {
			// getView stores room.getUserId() as the tag, so a tag of "1024" ends in
			// liveClick(1024).
			int userid = Integer.parseInt((String) v.getTag());
			liveClick(userid);
		}

		public void liveClick(int userid) {};
	}

	public LiveAdapter(Context context, View.OnClickListener listener,
			LoadMoreListView listView) {
		this.context = context;
		this.listener = listener;
		// The same default cover stands in while loading, for a missing URL and on failure, and
		// images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_liveimage)
				.showImageForEmptyUri(R.drawable.default_liveimage)
				.showImageOnFail(R.drawable.default_liveimage)
				.cacheOnDisc(true).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return anchorList.size();
	}

	@Override
	public Object getItem(int position) {
		return anchorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_item, null);
			holder = new ViewHolder();
			holder.headOne = (ImageView) convertView.findViewById(R.id.headone);
			holder.headTwo = (ImageView) convertView.findViewById(R.id.headtwo);
			holder.room1 = (TextView) convertView.findViewById(R.id.room_1_name);
			holder.room2 = (TextView) convertView.findViewById(R.id.room_2_name);
			holder.room1Fans = (TextView) convertView.findViewById(R.id.room_1_fans);
			holder.room2Fans = (TextView) convertView.findViewById(R.id.room_2_fans);
			holder.item1 = (LinearLayout) convertView.findViewById(R.id.item1);
			holder.item2 = (LinearLayout) convertView.findViewById(R.id.item2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is reset on every bind because setHeader switches to CENTER_CROP once a picture
		// arrives; without the reset, a recycled row would show the placeholder cropped.
		holder.headOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.headTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Each entry is one row, and its inner list holds the left room at index 0 and the
		// optional right room at index 1.
		TwoAnchorEntity entity = anchorList.get(position);
		final RoomInfo room1 = (RoomInfo) entity.getList().get(0);
		// For a one-room entry room2 stays null, and only case 2 reads it.
		final RoomInfo room2 = entity.getList().size() > 1 ? (RoomInfo) entity.getList().get(1) : null;
		switch (entity.getList().size()) {
		
		case 1: //只显示左边
			holder.room1.setText(room1.getNickname());
			holder.item1.setOnClickListener(listener);
			holder.item1.setTag(room1.getUserId());
			
			holder.room1Fans.setText(room1.getRoomPeople());
			setHeader(room1.getImgUrl(), holder.headOne);
			// a recycled row may still show a right-hand room: the right side goes back to empty
			holder.room2.setText("");
			holder.room2Fans.setText("");
			holder.item2.setOnClickListener(null);
			imageLoader.displayImage(null, holder.headTwo, options);
			break;
		case 2: //左右都显示
			holder.room1.setText(room1.getNickname());
			holder.room2.setText(room2.getNickname());
			holder.item1.setOnClickListener(listener);
			holder.item2.setOnClickListener(listener);
			holder.item1.setTag(room1.getUserId());
			holder.item2.setTag(room2.getUserId());
			holder.room1Fans.setText(room1.getRoomPeople());
			holder.room2Fans.setText(room2.getRoomPeople());
			setHeader(room1.getImgUrl(), holder.headOne);
			setHeader(room2.getImgUrl(), holder.headTwo);
			break;
		}
		return convertView;
	}

	/**
	 * Loads imgUrl into image with the shared options, so the placeholder shows CENTER_INSIDE; on
	 * completion the view switches to CENTER_CROP and receives the bitmap directly, and the other
	 * callbacks do nothing.
	 */
	private void setHeader(String imgUrl, final ImageView image) {
		imageLoader.displayImage(imgUrl, image, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	class ViewHolder {
		ImageView headOne, headTwo;
		LinearLayout item1, item2;
		TextView room1, room2, room1Fans, room2Fans;
	}
}
