/*
 * Binds a feed of moment entries to list rows. Each row shows the author's head and name, the
 * time, emoji text, one image, like and comment counts, up to three comments and, in the owner's
 * view, the names of likers. getView fills a recycled row and wires its taps. Like toggles go to
 * the server through TimeCircle_tool and their replies reach handler; deletions reach
 * removeMoment. Both edit list and call notifyDataSetChanged. New comments arrive as messages on
 * handlerforComment and are inserted at the front of the matching moment's comments. The what mode
 * decides whether heads, likes and reporting are interactive or the liker row and removal notice
 * show.
 */
package com.lannorex.aiba.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.DetailsTimeCircleActivity;
import com.lannorex.aiba.activity.PersonnalDataActivity;
import com.lannorex.aiba.activity.ReportActivity;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.TimeComment;
import com.lannorex.aiba.entity.TimeLike;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.NoLineClickSpan;
import com.lannorex.aiba.util.NoLineClickSpan.TimeCommentClick;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.widget.TimeCommentWindow;
import com.lannorex.aiba.widget.dialog.BaseDialog;
import com.lannorex.aiba.widget.dialog.BaseDialog.BaseDialogListener;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TimeCircleAdapter extends BaseAdapter {
	/**
	 * Holds the comment built by the latest handlerforComment message; each message replaces it
	 * with a new object before inserting it into a moment.
	 */
	private TimeComment comment;
	private ImageClickListener iListener;
	private HeadClickListener hListener;
	/**
	 * One of SHOW_IN_ALL, SHOW_IN_ATTENTION or SHOW_IN_MINE, fixed for the adapter's life, so
	 * every recycled row takes the same branch in getView; it is also passed to the detail screen
	 * as "where".
	 */
	private int what;
	/**
	 * Both come from the library's shared getInstance, so they are one loader; only the options
	 * passed per call differ.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private ImageLoader imageLoader1=ImageLoader.getInstance();
	/**
	 * options shows the default head from getdefaultHead while loading, for an empty URI and on
	 * failure; options1 does the same with a loading placeholder for content images; both cache in
	 * memory and on disk.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	/**
	 * like1 marks a moment the current user has not liked (islike 0) and like2 one they have;
	 * every row shares these two drawables.
	 */
	private Drawable like1;
	private Drawable like2;
	LoveBarApp app;
	/**
	 * Backing data for all rows; the positions used by getView, handler and removeMoment index
	 * into this list.
	 */
	public ArrayList<AllTimeCircleEntity> list=new ArrayList<AllTimeCircleEntity>();
	Context context;
	public static final int SHOW_IN_ALL=1;
	public static final int SHOW_IN_ATTENTION=2;
	public static final int SHOW_IN_MINE=3;
	/**
	 * These two values double as message codes: what 0 means the like request succeeded and arg1
	 * then tells like from cancel, while what 1 means it failed.
	 */
	public static final int CANCELLIKESUCCESS=0;
	public static final int LIKESUCCESS=1;
	private static String TAG="alltimeCircle";
	/**
	 * Values for getClickableSpan's who argument.
	 */
	private static final int LIKE_NAMES_SPANNABLESTRING=0;
	private static final int COMMENT_SPANNABLESTRING=1;
	/**
	 * Receives like results from likeOperation with the row position in arg2, updates that entry,
	 * clears its bar flag and redraws. A no-argument Handler binds to the looper of the thread
	 * that creates the adapter, so these list edits run there and not on the network callback's
	 * thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==CANCELLIKESUCCESS){
				AllTimeCircleEntity bean=list.get(msg.arg2);
				if(msg.arg1==LIKESUCCESS){
					bean.setIslike(1);
					bean.setLikecount(bean.getLikecount()+1);
				}
				else if(msg.arg1==CANCELLIKESUCCESS){
					bean.setIslike(0);
					// Keeps a cancel from driving the count below zero.
					if(bean.getLikecount()>0){
						bean.setLikecount(bean.getLikecount()-1);
					}
				}
				// Cleared on success too, so the bar shown on tap disappears at the next redraw.
				bean.setShowBar(0);
			}
			else if(msg.what==1){
				AllTimeCircleEntity bean=list.get(msg.arg2);
				bean.setShowBar(0);
			}
			notifyDataSetChanged();
		}
		
	};
	/**
	 * Expects arg1 as the moment id, arg2 as the replied-to user id (0 for a top-level comment)
	 * and obj as the text. It fills a TimeComment from the current user and puts it at index 0 of
	 * that moment's comments, so it appears as comment_one without a reload.
	 */
	final Handler handlerforComment=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			comment=new TimeComment();
			// For a reply, the replied-to name and sex come from the first comment on that moment
			// written by arg2; if none matches, those fields stay unset.
			if(msg.arg2!=0){
				comment.setAtsomeone(1);
				comment.setAtsomeone_id(msg.arg2);
				for(int i=0;i<list.size();i++){
					if(list.get(i).getId()==msg.arg1){
						ArrayList<TimeComment> comments=list.get(i).getComments();
						for (int j = 0; j < comments.size(); j++) {
							if(comments.get(j).getComment_userid()==msg.arg2){
								comment.setAtsomeone_name(comments.get(j).getName());
								comment.setAsex(comments.get(j).getCsex());
								break;
							}
						}
					}
				}
				comment.setComment_content(msg.obj.toString());
				comment.setComment_userid(app.getCurUser().getUserId());
				// The current user's sex is held as a string; parseInt throws if it is not
				// numeric.
				comment.setCsex(Integer.parseInt(app.getCurUser().getSex()));
				comment.setName(app.getCurUser().getName());
			}
			else{
				comment.setAsex(0);
				comment.setAtsomeone(0);
				comment.setAtsomeone_name("");
				comment.setComment_content(msg.obj.toString());
				comment.setComment_userid(app.getCurUser().getUserId());
				comment.setCsex(Integer.parseInt(app.getCurUser().getSex()));
				comment.setName(app.getCurUser().getName());
			}
			// Every moment whose id equals arg1 receives the same comment object.
			for(int i=0;i<list.size();i++){
				if(list.get(i).getId()==msg.arg1)
					list.get(i).getComments().add(0,comment);
			}
			notifyDataSetChanged();
		}
	};
	/**
	 * getdefaultHead is called here, so the default head in options reflects the current user at
	 * construction time.
	 */
	public TimeCircleAdapter(Context context,int what,ImageClickListener  iListener,HeadClickListener hListener){
		this.context=context;
		app=(LoveBarApp) context.getApplicationContext();
		this.what=what;
		this.iListener=iListener;
		this.hListener=hListener;
		like1=context.getResources().getDrawable(R.drawable.like1);
		like2=context.getResources().getDrawable(R.drawable.like2);
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(getdefaultHead())
		.showImageForEmptyUri(getdefaultHead())
		.showImageOnFail(getdefaultHead()).cacheOnDisk(true)
		.cacheInMemory(true).build();
		
		options1=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.time_loading)
		.showImageForEmptyUri(R.drawable.time_loading)
		.showImageOnFail(R.drawable.time_loading).cacheOnDisk(true)
		.cacheInMemory(true).build();
	}
	/**
	 * Clears the previous list object before taking alllist by reference, so a list handed to an
	 * earlier call is emptied; passing the adapter's own list back in leaves it empty.
	 */
	public void setList(ArrayList<AllTimeCircleEntity> alllist){
		if(list.size()>0){
			list.clear();
		}
		list=alllist;
		notifyDataSetChanged();
	}
	/**
	 * Appends a page; an empty batch returns early and skips the redraw.
	 */
	public void addList(ArrayList<AllTimeCircleEntity> alllist){
		if(alllist.size()==0){
			return;
		}
		list.addAll(alllist);
		notifyDataSetChanged();
	}
 	/**
 	 * An out-of-range index is ignored, so removing an already-gone row does nothing.
 	 */
 	public void removeMoment(int index){
		if(index<0||index>=list.size())return;
		list.remove(index);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AllTimeCircleEntity getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are inserted or removed.
		return position;
	}
    /**
     * Returns the man head when a current user exists and its sex string is not "1"; with no user,
     * or sex "1", it returns the woman head.
     */
    public int getdefaultHead(){                  //返回默认头像
    	CurrentUser user= app.getCurUser();
    	if(user!=null&&!app.getCurUser().getSex().equals("1"))
    	      return  R.drawable.default_man_head;
    	    return R.drawable.default_woman_head;
    }
	/**
	 * Inflates item_timecircle only for a new view and caches its children in a ViewHolder tag.
	 * Every listener, text and visibility is set again on each call, since a recycled view may
	 * have shown another moment.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_timecircle, null);
			holder=new ViewHolder();
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.head=(ImageView) convertView.findViewById(R.id.head);
			holder.likeparent=(LinearLayout) convertView.findViewById(R.id.likeparent);
			holder.item=(LinearLayout) convertView.findViewById(R.id.item);
			holder.comments=(LinearLayout) convertView.findViewById(R.id.comments);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.report=(TextView) convertView.findViewById(R.id.report);
			holder.text_content=(TextView) convertView.findViewById(R.id.text_content);
			holder.image_content=(ImageView) convertView.findViewById(R.id.image_content);
			holder.commentcount=(TextView) convertView.findViewById(R.id.commentcount);
			holder.likecount=(TextView) convertView.findViewById(R.id.likecount);
			holder.comment_bg=(FrameLayout) convertView.findViewById(R.id.comment_bg);
			holder.likebg=(LinearLayout) convertView.findViewById(R.id.like_bg);
			holder.bar=(ProgressBar) convertView.findViewById(R.id.like_progressbar);
			holder.likesnames=(TextView) convertView.findViewById(R.id.likesnames);
			holder.comment_one=(TextView) convertView.findViewById(R.id.comment_one);
			holder.comment_two=(TextView) convertView.findViewById(R.id.comment_two);
			holder.comment_three=(TextView) convertView.findViewById(R.id.comment_three);
			holder.more=(TextView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final AllTimeCircleEntity entity=list.get(position);
		final int momentid = entity.getId();
		// Deletion is offered only on the current user's own moments; returning false leaves the
		// long press unconsumed.
		holder.item.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(entity.getUserno()==app.getCurUser().getUserId()){
				    showDeleteDialog(position, momentid);
				}
				return false;
			}
		});
		// Opens the full moment by id, passing the adapter mode along.
		holder.more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DetailsTimeCircleActivity.class);
				intent.putExtra("momentid", momentid);
				intent.putExtra("where", what);
				context.startActivity(intent);
			}
		});
		Resources res = context.getResources();
		final ArrayList <TimeComment> commentList = entity.getComments();
		// Shows at most the first three comments: all three views are made visible first, then
		// hidden from the end by count, e.g. two comments hide only comment_three.
		if(commentList.size()>0){
			holder.comments.setVisibility(View.VISIBLE);
			holder.comment_three.setVisibility(View.VISIBLE);
			holder.comment_two.setVisibility(View.VISIBLE);
			holder.comment_one.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.VISIBLE);
			holder.comment_one.setClickable(true);
			holder.comment_one.setText(getClickableSpan(COMMENT_SPANNABLESTRING, null, context, 0, " 回复 ", entity.getComments(), 0, momentid));
            // LinkMovementMethod is what lets the ClickableSpans in the text react to taps; the
            // gray highlight marks the pressed span.
            holder.comment_one.setLinkTextColor(Color.TRANSPARENT);
            holder.comment_one.setMovementMethod(LinkMovementMethod.getInstance());
            holder.comment_one.setHighlightColor(res.getColor(R.color.gray));
            if(commentList.size()>1){
            	holder.comment_two.setClickable(true);
            	holder.comment_two.setText(getClickableSpan(COMMENT_SPANNABLESTRING, null, context, 0, " 回复 ", entity.getComments(), 1, momentid));
            	holder.comment_two.setLinkTextColor(Color.TRANSPARENT);
            	holder.comment_two.setMovementMethod(LinkMovementMethod.getInstance());
            	holder.comment_two.setHighlightColor(res.getColor(R.color.gray));
            	if(commentList.size()>2){
            		holder.comment_three.setClickable(true);
            		holder.comment_three.setText(getClickableSpan(COMMENT_SPANNABLESTRING, null, context, 0, " 回复 ", entity.getComments(), 2, momentid));
            		holder.comment_three.setLinkTextColor(Color.TRANSPARENT);
            		holder.comment_three.setMovementMethod(LinkMovementMethod.getInstance());
            		holder.comment_three.setHighlightColor(res.getColor(R.color.gray));
            	}else{
            		holder.comment_three.setVisibility(View.GONE);
            	}
            }else{
            	holder.comment_two.setVisibility(View.GONE);
            	holder.comment_three.setVisibility(View.GONE);
            }
		}else{
			holder.comments.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
		}
		like1.setBounds(0, 0, like1.getMinimumWidth(), like1.getMinimumHeight());    //必须设置图片大小，否则不显示
		like2.setBounds(0, 0, like2.getMinimumWidth(), like2.getMinimumHeight());
		// Clickability and the bar come from entity fields, so after handler's redraw they follow
		// the data rather than the tap that changed them.
		holder.likebg.setClickable(entity.getLikeClickable()==1);
		holder.bar.setVisibility(entity.getShowBar()==1?View.VISIBLE:View.GONE);
		holder.time.setText(Util.msToDate(entity.getSendtime()));
		imageLoader.displayImage(entity.getHeadurl(), holder.head, options);
		// The URL tag lets the loading callback check that the view still shows this moment; a
		// recycled view gets a new tag, so a late bitmap for an old moment is dropped.
		holder.image_content.setTag(entity.getImagecontenturl());
		// Stays invisible until a bitmap arrives; on failure or cancel it remains hidden.
		holder.image_content.setVisibility(View.INVISIBLE);
		imageLoader1.displayImage(entity.getImagecontenturl(), holder.image_content, options1, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if(bitmap!=null&&imageUri.equals(holder.image_content.getTag())){
					Matrix matrix=new Matrix();
		            int width = bitmap.getWidth();
		            int height = bitmap.getHeight();
		            // Scales to a fixed height taken from the integer resource while keeping the
		            // aspect ratio: a 400x200 bitmap gives bili 0.5, and a height of 300 makes the
		            // width 600, so both factors are 1.5.
		            float bili=(float)height/width;
		            float viewHeight=context.getResources().getInteger(R.integer.time_imagecontent_height);
		            float viewWidth =viewHeight/bili;
		            float w = viewWidth / bitmap.getWidth();
		            float h = viewHeight / bitmap.getHeight(); 
		            matrix.postScale(w, h);
		            // createBitmap with the matrix yields the resized copy, which then fades in
		            // over one second.
		            if (width > 0 && height > 0) {                       //如果有照片，对图片进行处理
		                Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		                holder.image_content.setImageBitmap(dstbmp);
		                ObjectAnimator anim=ObjectAnimator.ofFloat(holder.image_content, "alpha", 0f,1f);
		                anim.setDuration(1000);
		                anim.start();
		                holder.image_content.setVisibility(View.VISIBLE);
		            }
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		holder.image_content.setOnClickListener(iListener);
		// Set again after the load call so the tag ImageClickListener reads is the content URL.
		holder.image_content.setTag(entity.getImagecontenturl());
		holder.name.setText(entity.getName());
		// Outside the owner's view, head and name carry the author's user number for hListener,
		// the liker row is hidden and the like area toggles the like.
		if(what!=SHOW_IN_MINE){
				holder.head.setOnClickListener(hListener);
		        holder.head.setTag(entity.getUserno());
		        holder.name.setOnClickListener(hListener);
		        holder.name.setTag(entity.getUserno());
		        holder.likeparent.setVisibility(View.GONE);
				holder.likebg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the like state as bound now; the bar shows and the like area stays
						// unclickable until handler's redraw resets them from the entity.
						likeOperation(entity.getIslike(), entity.getId(), position);
						holder.bar.setVisibility(View.VISIBLE);
						holder.likebg.setClickable(false);
					}
				});
            }
			// In the owner's view the likers are listed as tappable text, hidden when the list is
			// empty, and a removed moment (isremove 1) shows a non-clickable removal label.
			if(what==SHOW_IN_MINE){
				Util.logI(TAG, "show in mine");
				holder.likeparent.setVisibility(View.VISIBLE);            //设置喜欢列表一行
				// This local list shadows the adapter's list field inside this block.
				ArrayList<TimeLike> list=entity.getLikes();
				if(list.size()>0){
					holder.likesnames.setClickable(true);
					holder.likesnames.setText(getClickableSpan(LIKE_NAMES_SPANNABLESTRING, list, context, entity.getLikecount(), "，", null, 0, momentid));
					holder.likesnames.setLinkTextColor(Color.TRANSPARENT);
					holder.likesnames.setMovementMethod(LinkMovementMethod.getInstance());
					holder.likesnames.setHighlightColor(res.getColor(R.color.gray));
				}
				else{
					holder.likeparent.setVisibility(View.GONE);
				}
				if(entity.getIsremove()==1){                     //0为未下架 1为已下架
					holder.report.setVisibility(View.VISIBLE);
					holder.report.setClickable(false);
					holder.report.setText(context.getResources().getString(R.string.removed));
					holder.report.setTextColor(context.getResources().getColor(R.color.report_color_selector));
				}else{
					holder.report.setVisibility(View.GONE);
				}
			}else{
				// When already reported, the label is the same but the listener is removed, so a
				// recycled view cannot keep another row's report action.
				if(entity.getIsjubao()==0){                     //0为未举报
					holder.report.setText(context.getResources().getString(R.string.report));
					holder.report.setTextColor(context.getResources().getColor(R.color.report_color_selector));
					holder.report.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							report(entity);
						}
					});
				}else{
					holder.report.setText(context.getResources().getString(R.string.report));
					holder.report.setTextColor(context.getResources().getColor(R.color.report_color_selector));
					holder.report.setOnClickListener(null);
				}
			}
					
		String unicode= EmojiParser.getInstance(context).parseEmoji(entity.getTextcontent());     //解析时刻
		SpannableString spanableInfo = ParseEmojiMsgUtil.getExpressionString(context ,unicode);
		holder.text_content.setText(spanableInfo);
		// The number beside the comment button is the entity's gift count.
		holder.commentcount.setText(entity.getGiftcount()+"");
		holder.likecount.setText(entity.getLikecount()+"");
		holder.likecount.setCompoundDrawables(entity.getIslike()==0? like1 : like2, null, null, null);
		// Opens the comment box for a new top-level comment, handing it handlerforComment, whose
		// messages insert comments into list.
		holder.comment_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.logI(TAG, "click comment id:"+entity.getId());
				TimeCommentWindow window = new TimeCommentWindow(context, handlerforComment, null, 0, entity.getId(), -1);
				window.show();
			}
		});
		holder.comment_bg.setTag(position);
		
		return convertView;
	}
	/**
	 * Child views of one row, kept in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		TextView time;
		ImageView head,image_content,viplogo;
		TextView name,report,text_content;
		TextView likecount,commentcount;
		FrameLayout comment_bg;
		LinearLayout item,likebg,comments;
		LinearLayout likeparent;
		TextView likesnames;
		TextView comment_one,comment_two,comment_three,more;
		ProgressBar bar;
	}
	/**
	 * Builds the tappable text for either the liker row or one comment. For likes, strs holds each
	 * liker's name and then a closing phrase containing count. For a comment, strs holds the
	 * commenter, an optional replied-to name and the content. All span offsets are counted on
	 * text, so they line up only while the emoji conversion keeps character positions.
	 */
	private SpannableString getClickableSpan(int who,ArrayList <TimeLike> likelist,final Context context,int count,final String splitchar,ArrayList<TimeComment> comments,int index,final int momentid){
		final ArrayList <String> strs = new ArrayList<String>();   //存放每个人的名字
		int i;
		if(who==LIKE_NAMES_SPANNABLESTRING){
			// The count phrase is added after the last name, so an empty likelist yields empty
			// text and no spans.
			for (i = 0; i < likelist.size(); i++) {
				strs.add(likelist.get(i).getName());
				if(i==likelist.size()-1){
					strs.add("等"+count+"人喜欢这条时刻");
				}
			}
		}else if(who==COMMENT_SPANNABLESTRING){
			strs.add(comments.get(index).getName());
			if(comments.get(index).getAtsomeone()==1){
				strs.add(comments.get(index).getAtsomeone_name());
			}
			strs.add(comments.get(index).getComment_content());
		}
		String text="";
		// Every element but the last two is followed by splitchar, the second-to-last by ": " for
		// a comment or splitchar for likes, the last by nothing; "Ann", "Bo", "hi" with " 回复 "
		// gives "Ann 回复 Bo: hi".
		for(i=0;i<strs.size();i++){
			if(i<strs.size()-2)
				text += strs.get(i)+splitchar;
			else if(i<strs.size()-1){
				if(who==COMMENT_SPANNABLESTRING)
					text += strs.get(i)+": ";
				else if(who==LIKE_NAMES_SPANNABLESTRING)
					text += strs.get(i)+splitchar;
			}
			else text += strs.get(i);
		}
		// userid 11 does nothing, and 11 is the value given to the trailing count phrase. 0 opens
		// a reply box with the commenter's name, atsomeoneid and this comment's id. Any other id
		// opens that user's profile unless it is the current user.
		TimeCommentClick mlistener=new TimeCommentClick() {
			@Override
			public void commentClick(int userid,int atsomeoneid) {
				if(userid==11){
			}else if(userid==0){
				TimeCommentWindow window = new TimeCommentWindow(context, handlerforComment, strs.get(0), atsomeoneid, momentid, comments.get(index).getComment_id());
				window.show();
			}
			else{
				if(userid==app.getCurUser().getUserId())return;
				if(who==LIKE_NAMES_SPANNABLESTRING){
					Intent intent=new Intent(context,PersonnalDataActivity.class);
					intent.putExtra("index", userid);
					context.startActivity(intent);
				}
				else if(who==COMMENT_SPANNABLESTRING){
					// Any comment on the moment where this user is the replied-to or the commenter
					// and has the current user's sex stops the profile from opening and shows the
					// cannotshowdifferentsex toast.
					for (int i=0;i<comments.size();i++) {
						if(comments.get(i).getAtsomeone_id()==userid&&comments.get(i).getAsex()== Integer.parseInt(app.getCurUser().getSex())){
							Util.showToast(context, R.string.cannotshowdifferentsex);                //当为同性并且他的评论@他时，不能看同性他的资料
							return;
						}
						if(comments.get(i).getComment_userid()==userid&&comments.get(i).getCsex()==Integer.parseInt(app.getCurUser().getSex())){
							Util.showToast(context, R.string.cannotshowdifferentsex);
							return;
						}
					}
					Intent intent=new Intent(context,PersonnalDataActivity.class);
					intent.putExtra("index", userid);
					context.startActivity(intent);
				}
			}
		}
		};
		String unicode= EmojiParser.getInstance(context).parseEmoji(text);     //解析时刻
		SpannableString spanableInfo = ParseEmojiMsgUtil.getExpressionString(context ,unicode);
		// A plain comment gets two spans: the name with the commenter id first and 0 second, and
		// the rest with 0 first and the commenter id second. For "Ann: hi" these cover 0..3 and 4
		// to the end.
		if(who==COMMENT_SPANNABLESTRING){
			if(strs.size()==2){
				ClickableSpan clickable1 = new NoLineClickSpan(strs.get(0), mlistener, comments.get(index).getComment_userid(),0);
				spanableInfo.setSpan(clickable1, 0, strs.get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickable = new NoLineClickSpan(strs.get(0), mlistener, 0, comments.get(index).getComment_userid());
				spanableInfo.setSpan(clickable, index(1, strs, 1), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(strs.size()==3){
				ClickableSpan clickable = new NoLineClickSpan(strs.get(0), mlistener, comments.get(index).getComment_userid(),0);
				spanableInfo.setSpan(clickable, 0, strs.get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickable1 = new NoLineClickSpan(strs.get(0), mlistener, comments.get(index).getAtsomeone_id(),0);
				spanableInfo.setSpan(clickable1, index(1, strs, 4), index(1, strs, 4)+strs.get(1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickable2 = new NoLineClickSpan(strs.get(0), mlistener, 0, comments.get(index).getComment_userid());
				spanableInfo.setSpan(clickable2, index(2, strs, 4), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else if(who==LIKE_NAMES_SPANNABLESTRING)				//点赞
		for(i=0;i<strs.size();i++){
			// The trailing phrase is the element at likelist.size(), so its span gets 11 in place
			// of a user id.
			ClickableSpan clickable = new NoLineClickSpan(strs.get(i), mlistener,i==likelist.size()?11:likelist.get(i).getUser_id(),0);
			spanableInfo.setSpan(clickable, index(i, strs, 1), index(i, strs, 1)+strs.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		// Liker text is all blue; in a comment the names are blue and the rest black, using name
		// length plus 4 for the separator.
		if(who==LIKE_NAMES_SPANNABLESTRING)
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.timecircle_bluetext)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		else if(who==COMMENT_SPANNABLESTRING){
			 spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.timecircle_bluetext)), 0, strs.get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    if(strs.size()==3){
			  spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.timecircle_bluetext)), strs.get(0).length()+4, strs.get(0).length()+4+strs.get(1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), strs.get(0).length()+4+strs.get(1).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }else{
		     spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), strs.get(0).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   }
		}
		return spanableInfo;

	}
	/**
	 * islike 1 sends a cancel request and 0 a like request, also logging an analytics event. The
	 * JSON reply's ret field chooses the message sent to handler. position is the row index at tap
	 * time and is the row handler updates.
	 */
	private void likeOperation(final int islike,int momentid,final int position){
		String url="";
		if(islike==1){                //取消喜欢
			url=LoveBarApp.port2+"/timecircle/cancelliketimecircle?terminaltype=android&loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&momentid="+momentid;
		}else if(islike==0){          //喜欢时刻
			MobclickAgent.onEvent(context,"like");
			url=LoveBarApp.port2+"/timecircle/sendliketimecircle?terminaltype=android&loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&momentid="+momentid;
		}
		TimeCircle_tool.requestDoLike(url, new TimeCircle_abstract() {
			@Override
			public void onDoLikeSuccess(String success) {
				// A null or empty reply sends no message to handler.
				if(success!=null&&!"".equals(success)){
					JSONObject obj = JSONObject.parseObject(success);
					if(obj.getString("ret").equals("0")){
						Message msg = Message.obtain();
						if(islike==0){
							msg.arg1=LIKESUCCESS;
						}else{
							msg.arg1=CANCELLIKESUCCESS;
						}
						// Success message: what 0, with arg1 telling like from cancel.
						msg.what=CANCELLIKESUCCESS;
						msg.arg2=position;
						handler.sendMessage(msg);
					}else{
						// ret other than "0": handler clears the bar and the server's retinfo text
						// is toasted.
						Message msg = Message.obtain();
						msg.what=1;
						msg.arg2=position;
						handler.sendMessage(msg);
						Util.showToast(context, obj.getString("retinfo"));
					}
				}
			}
			@Override
			public void onDoLikeFailure(String failure) {
				Message msg = Message.obtain();
				msg.what=1;
				msg.arg2=position;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Reads the content URL from the view tag set in getView and passes it to lookImageContent,
	 * which does nothing unless overridden.
	 */
	public static abstract class ImageClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			lookImageContent((String) v.getTag());
		}
		public void lookImageContent(String url){
		}
	}
	/**
	 * Reads the author's user number from the tag set in getView, unboxing the Integer, and passes
	 * it to turnToPersonal, empty unless overridden.
	 */
	public static abstract class HeadClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			turnToPersonal((Integer) v.getTag());
		}
		public void turnToPersonal(int userno){
		}
	}
	/**
	 * Returns the start offset of element i in the joined text by summing the lengths of earlier
	 * elements, adding spacecount after each except element i-1 when that is not the first. For
	 * "Ann 回复 Bo: hi", index(1, strs, 4) is 3+4=7 and index(2, strs, 4) is 7+2=9, the colon.
	 */
	private int index(int i,ArrayList<String> namelist,int spacecount){
		int index=0;
		if(i>0){
			for (int j = 0; j < i; j++) {
				if(j==i-1&&j!=0){
					index += namelist.get(j).length();
				}else{
					index += namelist.get(j).length()+spacecount;
				}
			}
		}
		return index;
	}
	/**
	 * Opens the report screen for this moment with its author number and id.
	 */
	public void report(AllTimeCircleEntity bean){
		Intent intent=new Intent(context, ReportActivity.class);
		intent.putExtra("what", ReportActivity.REPORT_TIMECIRCLE);
		intent.putExtra("userno", bean.getUserno());
		intent.putExtra("circleid", bean.getId());
		context.startActivity(intent);
	}
	
	/**
	 * The left button deletes and dismisses, the right only dismisses; cancelable, so back also
	 * closes it.
	 */
	private void showDeleteDialog(final int position,final int momentid){
		final BaseDialog dialog=new BaseDialog(context, R.style.baseDialog);
		dialog.setCancelable(true);
		dialog.setDialogContent("你确定要删除这条时刻吗？");
		dialog.setLeftButtonName("确定");
		dialog.setRightButtonName("取消");
		dialog.setBaseDialogListener(new BaseDialogListener() {
			@Override
			public void rightButtonListener() {
				dialog.dismiss();
			}
			@Override
			public void leftButtonListener() {
				deleteMyMoment(position, momentid);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 删除时刻
	 */
	private void deleteMyMoment(final int position, int momentid) {
		// Shows a loading HUD while the request runs. ret "0" removes the row at the position
		// captured when the dialog opened, another ret toasts retinfo, and a network failure
		// toasts R.string.checknet.
		String url = LoveBarApp.port2+"/timecircle/deletenMecircle?terminaltype=android&loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&momentid="+momentid;
		SimpleHUD.showLoadingMessage(context, R.string.please_wait, true);
		TimeCircle_tool.deleteMoment(url, new TimeCircle_abstract(){

			@Override
			public void onDeleteMomentSuccess(String json) {
				SimpleHUD.dismiss();
				JSONObject obj = JSON.parseObject(json);

				if (obj.getString("ret").equals("0")) {
					removeMoment(position);
				} else
					Util.showToast(context, obj.getString("retinfo"));
			}

			@Override
			public void onDeleteMomentFailure(String failure) {
				SimpleHUD.dismiss();
				Util.showToast(context, R.string.checknet);
			}
			
		});
	}
	
}
