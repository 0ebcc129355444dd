/*
 * Binds the comments of one moment (held in momentid) to a list, one row per TimeComment, showing
 * avatar, name, time, a reply button and the comment body. Rows whose comment mentions another
 * user are shown as "回复 name : text", built by getClickableSpan with the name as a tappable span.
 * Tapping reply opens a TimeCommentWindow that is given handlerforComment. When that handler
 * receives a message, it builds a TimeComment for the current user and inserts it at the top of
 * the shared list. Avatar, name and mention taps open PersonnalDataActivity for that user's id,
 * unless that user's sex equals the current user's, in which case a toast is shown.
 */
package com.lannorex.aiba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.PersonnalDataActivity;
import com.lannorex.aiba.entity.TimeComment;
import com.lannorex.aiba.util.NoLineClickSpan;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.util.listener.NoDoubleClickListener;
import com.lannorex.aiba.widget.TimeCommentWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TimeCircleDetailAdapter extends BaseAdapter{
	
	/**
	 * Backing rows owned by the adapter: setList and addList copy into it, and handlerforComment
	 * inserts new comments at index 0.
	 */
	private ArrayList<TimeComment> list;
	private Context context;
	/**
	 * Passed to every TimeCommentWindow opened from a row's reply button, so each reply belongs to
	 * this moment.
	 */
	private int momentid;
	private LoveBarApp app;
	private DisplayImageOptions options;
	private ImageLoader imageloader;

	public TimeCircleDetailAdapter(Context context,int momentid){
		list=new ArrayList<TimeComment>();
		this.context=context;
		this.momentid=momentid;
		app=(LoveBarApp)context.getApplicationContext();
		imageloader=ImageLoader.getInstance();
		// Placeholder avatars follow the current user's sex: "0" picks default_man_head and any
		// other value picks default_woman_head. The fail image resolves the same way. Images are
		// cached on disk only, not in memory.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(app.getCurUser().getSex().equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
		.showImageForEmptyUri(app.getCurUser().getSex().equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
				.showImageOnFail(!app.getCurUser().getSex().equals("0")?R.drawable.default_woman_head:R.drawable.default_man_head)
		.cacheOnDisk(true).cacheInMemory(false).build();
	}
	
	/**
	 * Replaces all rows. A null or empty list is ignored, so this cannot clear rows already shown.
	 */
	public void setList(ArrayList<TimeComment> list){
		if(list==null||list.size()<=0)
			return;
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the existing rows. Null or empty input is ignored.
	 */
	public void addList(ArrayList<TimeComment> list){
		if(list==null||list.size()<=0)
			return;
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses its ViewHolder from the tag. Listeners are set again on every call
		// so they capture this position's comment rather than one bound earlier to the same view.
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_comment_timedetail, null);
			holder.head=(ImageView)convertView.findViewById(R.id.head);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.sendcomment=(TextView)convertView.findViewById(R.id.sendcomment);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.comment_content=(TextView)convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final TimeComment comment=list.get(position);
		imageloader.displayImage(comment.getHeadurl(), holder.head, options);
		holder.name.setText(comment.getName());
		holder.time.setText(comment.getTime());
		holder.sendcomment.setText("回复");
		holder.sendcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The reply is addressed to this row's author, by name and by comment_userid.
				TimeCommentWindow window=new TimeCommentWindow(context, handlerforComment, comment.getName(), comment.getComment_userid(), momentid, -1);
				window.show();
			}
		});
		if(comment.getAtsomeone()==0){//如果没有@其他人
			holder.comment_content.setText(comment.getComment_content());
			holder.comment_content.setTextColor(Color.BLACK);
		}else{//如果@其他人了
			// Mentions need LinkMovementMethod so the ClickableSpan receives touches. Link color
			// is made transparent so the ForegroundColorSpans alone set the colors, and gray shows
			// while the name is pressed.
			holder.comment_content.setClickable(true);   
			holder.comment_content.setLinkTextColor(0x00000000);
			holder.comment_content.setMovementMethod(LinkMovementMethod.getInstance());   // 本语句不能少 
			holder.comment_content.setHighlightColor(context.getResources().getColor(R.color.gray));//设置点击超链接的时候的背景色
			holder.comment_content.setText(getClickableSpan(comment.getAtsomeone_name(), comment.getComment_content(), comment.getAtsomeone_id(),comment.getAsex()));
		}
		holder.name.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Integer.parseInt throws if the current user's sex is not an integer string.
				// Equal sex values show the toast; differing values open the profile with the
				// author's id passed as "index".
				if(comment.getCsex()==Integer.parseInt(app.getCurUser().getSex())){
					Util.showToast(context, R.string.cannotshowdifferentsex);
				}else{
					Intent intent=new Intent(context,PersonnalDataActivity.class);
					intent.putExtra("index", comment.getComment_userid());
					context.startActivity(intent);
				}
			}
		});
		// The avatar follows the same rule as the name tap, so both lead to the same result.
		holder.head.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(comment.getCsex()==Integer.parseInt(app.getCurUser().getSex())){
					Util.showToast(context, R.string.cannotshowdifferentsex);
				}else{
					Intent intent=new Intent(context,PersonnalDataActivity.class);
					intent.putExtra("index", comment.getComment_userid());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Builds "回复 name : comment", runs emoji parsing on it, then places spans using offsets taken
	 * from the unparsed text. The prefix "回复 " is 3 characters, so for the name "Lee" the
	 * clickable blue span covers 3 to 6, 0 to 3 is black, and 6 to the end of the text is black.
	 */
	private SpannableString getClickableSpan(String name,String comment,final int atsomeoneid,final int atsomeonesex){
		String text = "回复 "+name+" : "+comment;
		NoLineClickSpan.TimeCommentClick mlistener = new NoLineClickSpan.TimeCommentClick() {
			@Override
			public void commentClick(int i, int atsomeoneid) {
				// Compares the mentioned user's sex (passed in as atsomeonesex) rather than the
				// comment author's.
				if(atsomeonesex==Integer.parseInt(app.getCurUser().getSex())){
					Util.showToast(context, R.string.cannotshowdifferentsex);
				}else{
					Intent intent=new Intent(context,PersonnalDataActivity.class);
					intent.putExtra("index", atsomeoneid);
					context.startActivity(intent);
				}
			}
		};
		String unicode=EmojiParser.getInstance(context).parseEmoji(text);
		SpannableString spanableInfo = (ParseEmojiMsgUtil.getExpressionString(context, unicode));
		ClickableSpan clickable = new NoLineClickSpan(text,mlistener,0,atsomeoneid);
		spanableInfo.setSpan(clickable, 3,name.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK); 
		spanableInfo.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(com.lannorex.aiba.R.color.timecircle_bluetext)); 
		spanableInfo.setSpan(span1, 3, name.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.BLACK); 
		spanableInfo.setSpan(span2, name.length()+3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		return spanableInfo;
	}
	
	/**
	 * Keeps a row's child views in its tag so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		ImageView head;
		TextView name;
		TextView sendcomment;
		TextView time;
		TextView comment_content;
	}
	
	/**
	 * Handles a posted comment: msg.obj holds the text, a nonzero msg.arg2 holds the id of the
	 * user replied to, and zero means a plain comment. The new comment is authored by the current
	 * user, timestamped with the current time, and placed at index 0 so it appears first.
	 */
	public final Handler handlerforComment=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			TimeComment comment=new TimeComment();
			if(msg.arg2!=0){	
				comment.setAtsomeone(1);
				comment.setAtsomeone_id(msg.arg2);
				// The loop keeps overwriting, so the last row by that user supplies the name and sex.
				for(TimeComment commentbean:list){
					if(commentbean.getComment_userid()==msg.arg2){
						comment.setAtsomeone_name(commentbean.getName());
						comment.setAsex(commentbean.getCsex());
					}
				}	
				comment.setCsex(Integer.parseInt(app.getCurUser().getSex()));
				comment.setName(app.getCurUser().getName());
			}else{
				comment.setAtsomeone(0);
				comment.setCsex(Integer.parseInt(app.getCurUser().getSex()));
				comment.setName(app.getCurUser().getName());
			}
			// Runs in both branches: each row whose author id equals msg.arg2 sets the mentioned
			// name again, and the last match wins.
			for(TimeComment commentbean:list){
				if(commentbean.getComment_userid()==msg.arg2){
					comment.setAtsomeone_name(commentbean.getName());
				}
			}
			comment.setHeadurl(app.getCurUser().getHeadUrl());
			comment.setTime(Util.msToDate(System.currentTimeMillis()+""));
			comment.setComment_userid(app.getCurUser().getUserId());
			comment.setComment_content(msg.obj.toString());
			list.add(0, comment);
			notifyDataSetChanged();
		}			
	};
	
}
