/*
 * Shows another user's profile page, identified by the "index" extra, and keeps its widgets in
 * step with the server's answer. onCreate binds the views and builds the image options, then calls
 * requestClient. On success setRequestData fills in the basic details, hobby tags, photo strip,
 * follow state and the latest moment with up to three comments; on failure NetWorkErrorView takes
 * over, and its retry calls reloadData. The fields userInfo, imoment and commentlist stay null
 * until the first successful response, which is why the click handlers check userInfo before
 * acting. Replies typed in TimeCommentWindow come back through handlerforComment, which adds the
 * new comment at the head of the moment's list and redraws it with ChangeComment.
 */
package com.lannorex.aiba.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.Imomentcircle;
import com.lannorex.aiba.entity.Photo;
import com.lannorex.aiba.entity.TimeComment;
import com.lannorex.aiba.entity.TimeLike;
import com.lannorex.aiba.entity.UserInfo;
import com.lannorex.aiba.entity.UserInfoBean;
import com.lannorex.aiba.http.myabstract.PersonalDataAbstract;
import com.lannorex.aiba.http.tool.PersonalDataTool;
import com.lannorex.aiba.util.NoLineClickSpan;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.widget.TimeCommentWindow;
import com.lannorex.aiba.widget.headview.CircleImageStateImageView;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.lannorex.aiba.widget.horizontallistview.AdapterView;
import com.lannorex.aiba.widget.horizontallistview.HListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

//显示个人详细资料的activity
public class PersonnalDataActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetWorkErrorView.NetErrorListener {
	/**
	 * Set to the most recently created instance in onCreate, and used as the Context inside
	 * listeners, adapters and span callbacks.
	 */
	public static PersonnalDataActivity personnaldata;
	private TextView name;// 昵称
	private TextView gender;// 性别
	private TextView age;// 年龄判断
	private TextView address;// 地址
	private CircleImageStateImageView head;// 头像
	private TextView goChat;
	private TextView state;// 在线状态
	private GridLayout hobby; //兴趣爱好显示控件
	private TextView attention;// 关注数目
	private TextView fans;// 粉丝数目
	private TextView dynamic;// 动态
	private TextView character;// 个性签名
	private TextView loadend;
	private TextView report;// 举报
	private TextView attend;// 关注
	private LoveBarApp app;
	
	private CircleImageView uhead;// 用户的头像;
	private TextView name1;// 用户的昵称;
	private TextView time;// 用户发表心情的时间;
	private	ImageView image_content;// 图片内容;
	private TextView text_content;// 文字内容;
	private TextView likeCount;// 点赞数目
	private TextView commentcount;// 评论
	private LinearLayout comments;// 评论内容
	private TextView comment_one;// 评论第一条;
	private TextView comment_two;// 评论第二条;
	private TextView comment_three;// 评论第三条;
	private TextView more;// 更多评论;
	private View timecircle;// 时光圈布局
	
	
	private LinearLayout likeParent;// 点赞列表
	private ImageView photoWall2;//外观照背景
	private HListView photosListView;// 显示相册中照片的listview;
	private RelativeLayout emptyView;
	private TextView loadmore;// 加载更多时光圈信息
	
	private ProgressBar like_progressbar;//点赞进度条
	private LinearLayout likeparent;
	private LinearLayout likebg;
	private Drawable like1;//点赞
	private Drawable like2;//点赞
	private FrameLayout comment_bg;
	
	private TextView returns;
	/**
	 * ImageLoader.getInstance returns the library's shared singleton, so all three loader fields
	 * refer to the same loader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoader imageLoader1 = ImageLoader.getInstance();
	private ImageLoader imageLoader2 = ImageLoader.getInstance();
	/**
	 * Placeholders for avatars and album photos; the default head is picked from the logged-in
	 * user's sex ("0" gives the man image), not the viewed user's.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;//时光圈
	private DisplayImageOptions options2;//外观照
	private ImageGalleryAdapter imageGalleryAdapter;
	
	private UserInfo userInfo;
	private Imomentcircle imoment;
	private final String TAG="PersonnalData";
	
	/**
	 * Replaced with the server's list in setRequestData; ImageGalleryAdapter reads it directly for
	 * its count and items.
	 */
	public List<Photo> photos=new ArrayList<Photo>();
	/**
	 * URLs of the photos in display order, handed to PhotoAlbumActivity so a tapped position lines
	 * up with its image.
	 */
	public ArrayList<String> photoList=new ArrayList<String>();
	
	/**
	 * User number of the profile being shown, taken from the launching Intent and sent as userno
	 * in the request.
	 */
	private int index;
	
	/**
	 * Clicks handled by onClick are dropped unless at least this many milliseconds have passed
	 * since the last accepted click.
	 */
	final int MIN_CLICK_DELAY_TIME =1000;
	private long lastClickTime=0;
	
	/**
	 * Values of getClickableSpan's "who" argument: 0 builds a list of likers, 1 builds one comment
	 * line.
	 */
	private static final int LIKE_NAMES_SPANNABLESTRING = 0;
	private static final int COMMENT_SPANNABLESTRING = 1;
	/**
	 * Last comment built by handlerforComment from a reply message.
	 */
	private TimeComment comment;// 评论
	/**
	 * The moment's comments as read in setRequestData; ChangeComment uses its size to decide how
	 * many comment rows to show.
	 */
	private ArrayList<TimeComment> commentlist;// 时光圈的评论列表;
	
	private NetWorkErrorView netWorkErrorView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personnal_data);

		app = (LoveBarApp) getApplication();
		initView();
		// Assigned after initView; InitData, called from initView, uses only app, so it does not
		// need this reference yet.
		personnaldata = this;
		// 初始化Util工具类
		Util.setTnit(this);
		
		// Sex of the logged-in user, not the viewed profile; it only chooses the placeholder
		// avatar.
		String sex=app.getCurUser().getSex();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(sex.equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
				.showImageForEmptyUri(sex.equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head)
				.showImageOnFail(sex.equals("0")?R.drawable.default_man_head:R.drawable.default_woman_head).cacheOnDisk(true)
				.cacheInMemory(true).build();
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.time_loading)
				.showImageForEmptyUri(R.drawable.time_loading)
				.showImageOnFail(R.drawable.time_loading).cacheOnDisk(true)
				.cacheInMemory(true).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.minetopbg)
				.showImageForEmptyUri(R.drawable.minetopbg)
				.showImageOnFail(R.drawable.minetopbg).cacheOnDisk(true)
				.cacheInMemory(true).build();
		
		like1 = getResources().getDrawable(R.drawable.like1);
		like2 = getResources().getDrawable(R.drawable.like2);
		
		// Defaults to 0 when the extra is missing, and that 0 is sent to the server as the userno.
		index = getIntent().getIntExtra("index", 0);
		Util.logI("alltimeCircle", "open personaldata id ="+index);
		
		requestClient();
		
	}
	
	/**
	 * Builds the user_message query from the login credentials, the client version and the user
	 * number, then fetches it with PersonalDataTool. Success passes the JSON to setRequestData;
	 * failure switches the error view to its failed state.
	 */
	private void requestClient(){

		String url = LoveBarApp.port2 + "/customer/user_message?loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&terminaltype=android&userno="+index;
		Util.logI(TAG, "/customer/user_message userno=" + index);

		PersonalDataTool.requestPersonalData(url, new PersonalDataAbstract() {
			public void requestPersonalDataSuccess(String json) {
				Util.logI(TAG, "success" + json);
				setRequestData(json);
			}

			public void requestPersonalDataFailure(String json) {
				Util.logI(TAG, "Failure" + json);
				netWorkErrorView.loadDataFail();
			}
			
		},this);
		
	}
	

	/**
	 * Parses the response into UserInfoBean and fills every profile widget from the first data
	 * entry. A ret of "0" means success; any other value shows the failure view and a toast with
	 * retinfo.
	 */
	protected void setRequestData(String json) {
		
		UserInfoBean userInfoBean = JSON.parseObject(json, UserInfoBean.class);
		if("0".equalsIgnoreCase(userInfoBean.getRet())){
			netWorkErrorView.setVisibility(View.GONE);
			// Only the first entry of data is used; the request asks for a single userno.
			userInfo=userInfoBean.getData().get(0);
			// "1" shows 男 (male); every other value, including null, shows 女 (female).
			gender.setText("1".equals(userInfo.getSex()) ? "男" : "女");
			age.setText(String.format(getResources().getString(R.string.age),
					userInfo.getAge()));	
			address.setText(userInfo.getArea());
			name.setText(userInfo.getName());
			imageLoader2.displayImage(userInfo.getPhotoWall(), photoWall2, options2);
			imageLoader.displayImage(userInfo.getHeadurl(),
					head, options);
			// The avatar opens full size in ShowPicActivity only when a non-empty head URL exists,
			// so the placeholder image does not open an empty viewer.
			head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userInfo.getHeadurl()!=null&&!userInfo.getHeadurl().equals("")){
						Intent intent=new Intent(personnaldata,ShowPicActivity.class);
						intent.putExtra("url", userInfo.getHeadurl());
						startActivity(intent);
					}
				}
			});
			String str=userInfo.getHobby();
			Util.logI("alltimeCircle", str);
			// Hobbies arrive as "@"-separated indexes into R.array.hobbys, for example "2@5"
			// becomes two tags with the third and sixth names; an empty string adds no tags.
			if(!"".equalsIgnoreCase(str)){//判断兴趣爱好字符串不为空
				String[] hobbyIndex=str.split("@");
				String[] hobbys=getResources().getStringArray(R.array.hobbys);
				// Each index has to parse as an int within the array's bounds, otherwise parseInt
				// or the array lookup throws.
				for(int i=0;i<hobbyIndex.length;i++){
					TextView tv=new TextView(personnaldata);
					tv.setWidth(Util.dp2px(40, personnaldata));
					tv.setHeight(Util.dp2px(18, personnaldata));
					tv.setBackground(getResources().getDrawable(R.drawable.hobby_item));
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setGravity(Gravity.CENTER);
					Util.logI("alltimeCircle", hobbys[Integer.parseInt(hobbyIndex[i])]);
					tv.setText(hobbys[Integer.parseInt(hobbyIndex[i])]);
					// Each tag is 40×18 dp with an 8 dp right margin, so the GridLayout places
					// them side by side.
					GridLayout.LayoutParams params=new GridLayout.LayoutParams();
					params.rightMargin=Util.dp2px(8, personnaldata);
					tv.setLayoutParams(params);
					hobby.addView(tv);
				}
			}
			// The adapter reads photos itself, so replacing the reference and notifying is enough
			// to redraw the strip.
			photos=userInfo.getPhotos();
			imageGalleryAdapter.notifyDataSetChanged();
			for (int i = 0; i < photos.size(); i++) {
	        	photoList.add(photos.get(i).getPhotoUrl());
	        }
			// Only the online case is changed here; any other value leaves state with the text and
			// icon from the layout.
			if(userInfo.getOnline()==1){
				state.setText("在线");
				Drawable onlineImage=getResources().getDrawable(R.drawable.online);
				onlineImage.setBounds(0, 0, onlineImage.getMinimumWidth(), onlineImage.getMinimumHeight());
				state.setCompoundDrawablesWithIntrinsicBounds(onlineImage, null, null, null);
			}
			
			// Text comes straight from getAttentions and getDynamics, while fans goes through
			// String.valueOf.
			attention.setText(userInfo.getAttentions());
			fans.setText(String.valueOf(userInfo.getFanscount()));
			dynamic.setText(userInfo.getDynamics());
			String c=userInfo.getLove_Message();
			
			if(c==null || c.equals("")){
				character.setText("该用户很懒没有填写个性签名\n");
			}else{
				character.setText(userInfo.getLove_Message());
			}
			
			// 0 means not followed: the button then offers to follow. Any other value offers to
			// unfollow. Bounds are set because setCompoundDrawables draws nothing for a drawable
			// without bounds.
			if(userInfo.getIsattention()==0){
				attend.setText(getResources().getString(
						R.string.personaldata_attention));
				Drawable unattentionImage=getResources().getDrawable(R.drawable.attention);
				unattentionImage.setBounds(0, 0, unattentionImage.getMinimumWidth(), unattentionImage.getMinimumHeight());
				attend.setCompoundDrawables(unattentionImage, null, null, null);
			}else{
				attend.setText(getResources().getString(
						R.string.personaldata_unattention));
				Drawable attentionImage=getResources().getDrawable(R.drawable.attented);
				attentionImage.setBounds(0, 0, attentionImage.getMinimumWidth(), attentionImage.getMinimumHeight());
				attend.setCompoundDrawables(attentionImage, null, null, null);
			}
			
			// Without a moment the moment card and the "load more" link are hidden and the
			// end-of-list text is shown instead.
			if(userInfo.getImomentcircle()!=null){
				imoment=userInfo.getImomentcircle();
				Util.logI(TAG, "id"+imoment.getId());
				name1.setText(userInfo.getName());
				time.setText(Util.msToDate(imoment.getSendtime()));
				
				imageLoader.displayImage(userInfo.getHeadurl(),
						uhead, options);
				// The moment image is resized in onLoadingComplete instead of being shown as the
				// loader delivers it.
				imageLoader1.displayImage(imoment.getImagecontenturl(), image_content, options1,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Returning here leaves the options1 placeholder in place.
						if (loadedImage == null) return; // 没有图片的时刻
						Matrix matrix = new Matrix();
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						// Scales the image to the configured height and keeps its aspect ratio.
						// For example, an 800×600 bitmap with a target height of 300 gives bili
						// 0.75, neww 400 and both scales 0.5, so the result is 400×300.
						float bili=(float)h/w;
						float newh=personnaldata.getResources().getInteger(R.integer.time_imagecontent_height);
						float neww=newh/bili;
						float xScale = neww / loadedImage.getWidth();
						float yScale = newh / loadedImage.getHeight();
						matrix.postScale(xScale, yScale);
						// createBitmap needs a positive width and height; the ratio above has
						// already been computed, so this check only guards the copy.
						if ( w> 0 && h> 0) {
							Bitmap dstbmp = Bitmap.createBitmap(loadedImage, 0, 0, w,
									h, matrix, true);
							image_content.setImageBitmap(dstbmp);
							// Fades the scaled image in from transparent over one second.
							ObjectAnimator anim = ObjectAnimator.ofFloat(image_content, "alpha", 0f, 1f);
							anim.setDuration(1000);
							anim.start();
							image_content.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				text_content.setText(imoment.getTextcontent());
				
				// like2 replaces the layout's icon only when the viewer has already liked the
				// moment; the bounds are required for setCompoundDrawables.
				if(imoment.getIslike()==1){
					like2.setBounds(0, 0, like2.getMinimumWidth(), like2.getMinimumHeight());
					likeCount.setCompoundDrawables(like2, null, null, null);
				}
				likeCount.setText(imoment.getLikecount()+"");
				commentcount.setText(imoment.getGiftcount()+"");
				
				Resources res = personnaldata.getResources();
				// Cast to ArrayList because ChangeComment and the span builder need an ArrayList.
				commentlist = (ArrayList<TimeComment>) imoment.getComments();
				Util.logI(TAG, commentlist.toString());
				// Shows comment rows for indexes 0, 1 and 2 as far as the list reaches, and hides
				// the rest; four or more comments still show three rows plus "more".
				if (commentlist.size() > 0) {
					comments.setVisibility(View.VISIBLE);
					comment_three.setVisibility(View.VISIBLE);
					comment_two.setVisibility(View.VISIBLE);
					comment_one.setVisibility(View.VISIBLE);
					more.setVisibility(View.VISIBLE);
					// Opens the full moment page with its id and where=1, where all comments can
					// be seen.
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(personnaldata,
									DetailsTimeCircleActivity.class);
							intent.putExtra("momentid", imoment.getId());
							intent.putExtra("where", 1);
							personnaldata.startActivity(intent);
						}
					});
					
					// LinkMovementMethod is what passes taps to the ClickableSpans; the
					// transparent link colour lets the ForegroundColorSpans from getClickableSpan
					// set the visible colours, and gray is the pressed highlight.
					comment_one.setClickable(true);
					comment_one.setText(getClickableSpan(COMMENT_SPANNABLESTRING, null,
							personnaldata, 0, " 回复 ", imoment.getComments(), 0, imoment.getId()));
					comment_one.setLinkTextColor(Color.TRANSPARENT);
					comment_one.setMovementMethod(LinkMovementMethod
							.getInstance());
					comment_one.setHighlightColor(res
							.getColor(R.color.gray));

					if (commentlist.size() > 1) {

						comment_two.setClickable(true);
						comment_two.setText(getClickableSpan(
								COMMENT_SPANNABLESTRING, null, personnaldata, 0, " 回复 ",
								imoment.getComments(), 1, imoment.getId()));
						comment_two.setLinkTextColor(Color.TRANSPARENT);
						comment_two.setMovementMethod(LinkMovementMethod.getInstance());
						comment_two.setHighlightColor(res
								.getColor(R.color.gray));

						if (commentlist.size() > 2) {
							comment_three.setClickable(true);
							comment_three
									.setText(getClickableSpan(COMMENT_SPANNABLESTRING,
											null, personnaldata, 0, " 回复 ", imoment
													.getComments(), 2, imoment.getId()));
							comment_three.setLinkTextColor(Color.TRANSPARENT);
							comment_three.setMovementMethod(LinkMovementMethod
									.getInstance());
							comment_three
									.setHighlightColor(res.getColor(R.color.gray));

						} else {
							comment_three.setVisibility(View.GONE);
						}
					} else {
						comment_two.setVisibility(View.GONE);
						comment_three.setVisibility(View.GONE);
					}
				} else {// 没有评论
					comments.setVisibility(View.GONE);
					more.setVisibility(View.GONE);

				}				
			}else{
				// No moment: hide the card and "load more", show the end marker.
				timecircle.setVisibility(View.GONE);
				loadmore.setVisibility(View.GONE);
				loadend.setVisibility(View.VISIBLE);
			}
		}else{
			// A response that parses but has a non-"0" ret is shown the same way as a network
			// failure, with the server's retinfo as a toast.
			netWorkErrorView.loadDataFail();
			Util.showToast(this, userInfoBean.getRetinfo());
		}
	}

	/**
	 * Shows a placeholder avatar before the network data arrives: a woman's head when there is no
	 * current user or its sex is "1", otherwise a man's.
	 */
	public void InitData() {
		CurrentUser user = app.getCurUser();
		if (user == null) {
			head.setImageResource(R.drawable.default_woman_head);
		} else {
			if (app.getCurUser().getSex().equals("1")) {
				head.setImageResource(R.drawable.default_woman_head);
			} else {
				head.setImageResource(R.drawable.default_man_head);
			}
		}
	}

	/**
	 * Looks up and binds every widget and click listener; it must run before requestClient, whose
	 * callbacks write into these fields.
	 */
	private void initView() {
		name = (TextView) findViewById(R.id.information);
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gender = (TextView) findViewById(R.id.gender);
		age = (TextView) findViewById(R.id.age);
		address = (TextView) findViewById(R.id.address);
		head = (CircleImageStateImageView) findViewById(R.id.uhead);
		goChat = (TextView) findViewById(R.id.gochat);
		goChat.setOnClickListener(this);
		state = (TextView) findViewById(R.id.state);
		hobby=(GridLayout)findViewById(R.id.hobby);
		attention = (TextView) findViewById(R.id.attention);
		fans = (TextView) findViewById(R.id.fans);
		dynamic = (TextView) findViewById(R.id.dynamice);
		character = (TextView) findViewById(R.id.character);
		attend = (TextView) findViewById(R.id.attend);
		attend.setOnClickListener(this);
		
		uhead = (CircleImageView) findViewById(R.id.head);
		name1 = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		image_content = (ImageView) findViewById(R.id.image_content);
		text_content = (TextView) findViewById(R.id.text_content);
		likeCount = (TextView) findViewById(R.id.likecount);
		comments = (LinearLayout) findViewById(R.id.comments);
		comment_one = (TextView) findViewById(R.id.comment_one);
		comment_two = (TextView) findViewById(R.id.comment_two);
		comment_three = (TextView) findViewById(R.id.comment_three);
		more = (TextView) findViewById(R.id.more);
		timecircle=findViewById(R.id.timecircle);
		likeParent=(LinearLayout) findViewById(R.id.likeparent);
		// The like list stays hidden on this page; likeparent further down is the same view.
		likeParent.setVisibility(View.GONE);
		
		photoWall2=(ImageView) findViewById(R.id.photoWall2);
		photosListView = (HListView) findViewById(R.id.photos);
		imageGalleryAdapter = new ImageGalleryAdapter();
		photosListView.setAdapter(imageGalleryAdapter);
		photosListView.setOnItemClickListener(this);
		emptyView=(RelativeLayout) findViewById(R.id.emptyView);
		// While photos is empty the HListView shows emptyView instead.
		photosListView.setEmptyView(emptyView);
		
		loadmore=(TextView) findViewById(R.id.loadmore);
		loadmore.setOnClickListener(this);
		like_progressbar=(ProgressBar)findViewById(R.id.like_progressbar);
		like_progressbar.setVisibility(View.GONE);
		likeparent=(LinearLayout) findViewById(R.id.likeparent);
		likebg=(LinearLayout)findViewById(R.id.like_bg);
		likebg.setOnClickListener(this);
		comment_bg=(FrameLayout)findViewById(R.id.comment_bg);
		comment_bg.setOnClickListener(this);
		commentcount=(TextView)findViewById(R.id.commentcount);
		loadend=(TextView)findViewById(R.id.loadend);
		report=(TextView)findViewById(R.id.report);
		report.setOnClickListener(this);
		netWorkErrorView=(NetWorkErrorView)findViewById(R.id.neterror);
		netWorkErrorView.setNetErrorListener(this);
		InitData();
	}

	/**
	 * Shared click handler with a one-second debounce. For example, clicks at 5000 ms and 5600 ms:
	 * the second one is ignored because 600 < 1000, and lastClickTime stays 5000. Only accepted
	 * clicks update the timestamp.
	 */
	@Override
	public void onClick(View v) {
		 long currentTime = Calendar.getInstance().getTimeInMillis();  
	        // like_bg and comment_bg are also routed here; they reach the default branch but still
	        // count as accepted clicks for the debounce.
	        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
	        	lastClickTime = currentTime;
				switch (v.getId()) {
				case R.id.report:// 举报
					report();
					break;
				case R.id.attend:// 关注
					attention();
					break;
				case R.id.loadmore:// 加载更多时光圈
					Intent intent=new Intent(personnaldata,TaTimeCircleActivity.class);
					intent.putExtra("userno", userInfo.getUserno());
					startActivity(intent);
					break;
				case R.id.gochat:// 聊天
					message();
					break;
				default:
					break;
				}
	        }
	}

	

	/**
	 * Opens ReportActivity in user mode for this profile's userno, and only after the profile has
	 * loaded.
	 */
	private void report() {
		if(userInfo!=null){
			Intent intent = new Intent(personnaldata, ReportActivity.class);
			intent.putExtra("what", ReportActivity.REPORT_USER);
			intent.putExtra("userno", index);
			startActivity(intent);	
		}
	}

	/**
	 * Opens a chat with this user, passing a chat history entry and a FriendInfo built from the
	 * loaded profile.
	 */
	private void message() {
		// When ChatActivity.chatActivity is set, this screen just closes instead of starting
		// another ChatActivity.
		if (ChatActivity.chatActivity != null) {
			finish();
		} else {
			if (userInfo != null) {// 如果数据获取成功之后，可以点击跳转
				Intent intent = new Intent(this, ChatActivity.class);
				ChatHisEntity chatHisBean = new ChatHisEntity();
				chatHisBean.setJid(userInfo.getJid());
				chatHisBean.setUserName(userInfo.getName());
				chatHisBean.setUserNo(userInfo.getUserno());
				
				// Address and age are copied from the displayed text, so the age is the formatted
				// R.string.age text, not the raw number.
				FriendInfo  friendInfo  = new FriendInfo();
				friendInfo.setFriend_address          (address.getText().toString());
				friendInfo.setFriend_age              (age.getText()    .toString());
				friendInfo.setFriend_jid              (userInfo.getJid());
				friendInfo.setFriend_name             (userInfo.getName());
				friendInfo.setFriend_userno           (userInfo.getUserno());
				friendInfo.setFriend_headurl(userInfo.getHeadurl());
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", chatHisBean);
				bundle.putSerializable("friendbean", friendInfo);
				intent.putExtras(bundle);
				intent.putExtra("fromActivityName", "PersonalDataActivity");
				startActivity(intent);
			}
		}
	}

	/**
	 * Switches the button's label and icon at once, then sends the follow or unfollow request.
	 * getIsattention decides the direction, and it changes only in a request's success callback,
	 * not here.
	 */
	public void attention() {// 关注
		if(userInfo!=null){
			if(userInfo.getIsattention()==0){//0表示未关注，1表示已关注
				addAttention();
				attend.setText(getResources().getString(
						R.string.personaldata_unattention));
				Drawable attentionImage=getResources().getDrawable(R.drawable.attented);
				attentionImage.setBounds(0, 0, attentionImage.getMinimumWidth(), attentionImage.getMinimumHeight());
				attend.setCompoundDrawables(attentionImage, null, null, null);
			}else{//取消关注
				cannelAttention();
				attend.setText(getResources().getString(
						R.string.personaldata_attention));
				Drawable unattentionImage=getResources().getDrawable(R.drawable.attention);
				unattentionImage.setBounds(0, 0, unattentionImage.getMinimumWidth(), unattentionImage.getMinimumHeight());
				attend.setCompoundDrawables(unattentionImage, null, null, null);
			}
		}
	}
	
	
	

	/**
	 * Sends the follow request for this userno. On success it shows a toast when ret is "0" and
	 * sets isattention to 1 in either case; on failure it does nothing.
	 */
	public void addAttention() {

		String url = LoveBarApp.port2 + "/attention/attention?terminaltype=android&loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&userno="+userInfo.getUserno();
		PersonalDataTool.requestAddAttention(url, new PersonalDataAbstract() {

			@Override
			public void requestAddAttentionSuccess(String json) {
				// Map.get("ret") must be present; toString on a missing key would throw.
				Map map=JSON.parseObject(json, Map.class);
				if ("0".equalsIgnoreCase(map.get("ret").toString())) {
					Util.showToast(personnaldata, "添加关注成功");
				}
				userInfo.setIsattention(1);
			}

			@Override
			public void requestAddAttentionFailure(String json) {
 
			}

		});
	}
	
	/**
	 * Counterpart of addAttention: the success callback sets isattention back to 0 and shows a
	 * toast only when ret is "0".
	 */
	public void cannelAttention() {

		String url = LoveBarApp.port2 + "/attention/attention_cannel?terminaltype=android&loginname="+app.getLoginname()+"&loginpassword="+app.getLoginpassword()+"&clientversion="+app.getVersion()+"&userno="+userInfo.getUserno();
		PersonalDataTool.requestCannelAttention(url, new PersonalDataAbstract() {

			@Override
			public void requestCannelAttentionSuccess(String json) {
				Map map=JSON.parseObject(json, Map.class);
				if ("0".equalsIgnoreCase(map.get("ret").toString())) {
					Util.showToast(personnaldata, "取消关注成功");
				}
				userInfo.setIsattention(0);
			}

			@Override
			public void requestCannelAttentionFailure(String json) {
				
			}

		});
	}

	/**
	 * Builds a tappable, emoji-parsed line. With who 1 it is one comment: "name: text" or "name 回复
	 * target: text". With who 0 it is a list of likers followed by a count. Character offsets are
	 * computed from the plain text, and each part gets a NoLineClickSpan plus a colour span.
	 */
	private SpannableString getClickableSpan(final int who,ArrayList<TimeLike> likelist,final Context context, final int count,
			final String splitchar, final List<TimeComment> list,
			final int index, final int momentid) {
		// Parts in display order: for a comment, the author, then the reply target when atsomeone
		// is 1, then the content; for likes, each name and then the "等count人…" summary.
		final ArrayList<String> strs = new ArrayList<String>();
		if (who == LIKE_NAMES_SPANNABLESTRING) {
			for (int i = 0; i < likelist.size(); i++) {
				strs.add(likelist.get(i)
						.getName());
				if (i == likelist.size() - 1) {
					strs.add("等" + count + "人喜欢这条时刻");
				}
			}
		} else if (who == COMMENT_SPANNABLESTRING) {
			strs.add(list.get(index).getName());
			if (list.get(index).getAtsomeone() == 1) {
				strs.add(list.get(index).getAtsomeone_name());
			}
			strs.add(list.get(index).getComment_content());
		}
		// Joins the parts: every part except the last two is followed by splitchar, the
		// second-last by ": " for a comment or splitchar for likes, and the last by nothing. For
		// example, [Li, Wu, hi] with " 回复 " gives "Li 回复 Wu: hi", and [Li, hi] gives "Li: hi".
		String text = "";

		for (int i = 0; i < strs.size(); i++) {
			if (i < strs.size() - 2) {
				text = text + strs.get(i) + splitchar;
			} else if (i < strs.size() - 1) {
				if (who == 1) {
					text = text + strs.get(i) + ": ";
				} else if (who == 0) {
					text = text + strs.get(i) + splitchar;
				}
			}else{
				text = text + strs.get(i);
			}

		}

		// Handles taps on any span built here. userid 11 means the likes summary and is ignored.
		// userid 0 opens a reply window for this comment. Any other id, if it is not the viewer's
		// own, opens that user's profile.
		NoLineClickSpan.TimeCommentClick mlistener = new NoLineClickSpan.TimeCommentClick() {
			@Override
			public void commentClick(int userid, int atsomeoneid) {
				if (userid != 11) {
					if(userid==0){
						// strs.get(0) is the author of the tapped comment; the window reports back
						// through handlerforComment with this moment's id and the comment id.
						TimeCommentWindow window = new TimeCommentWindow(
								context, handlerforComment, strs.get(0), atsomeoneid, momentid, list.get(index).getComment_id());
						window.show();
					}else{
						if(userid!=app.getCurUser().getUserId()){
							if(who==0){
								Intent intent=new Intent(context,PersonnalDataActivity.class);
								intent.putExtra("index", userid);
								context.startActivity(intent);
							}else if(who==1){
								// Before opening a profile from a comment, every comment is
								// checked: if the tapped user appears as a reply target whose
								// asex, or as an author whose csex, equals the viewer's sex, a
								// toast is shown and the profile is not opened.
								for (int i = 0; i < list.size(); i++) {
									if ((list.get(i).getAtsomeone_id()) == userid
											&& list.get(i).getAsex() == Integer
													.parseInt(app.getCurUser().getSex())) {
										 Util.showToast(context, R.string.cannotshowdifferentsex);
										return;
									}
									if ((list.get(i).getComment_userid()) == userid
											&& list.get(i).getCsex() == Integer
													.parseInt(app.getCurUser().getSex())) {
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
				}
			}
		};
		// Emoji parsing produces the SpannableString that the span ranges below are applied to.
		EmojiParser parser = EmojiParser.getInstance(context);
		String unicode = parser.parseEmoji(text);
		SpannableString spanableInfo = ParseEmojiMsgUtil
				.getExpressionString(context, unicode);
		if (who == 1) {
			// Plain comment: the author's name opens the author's profile, and the range from just
			// after the colon to the end opens a reply to the author. index(1, strs, 1) is
			// len(name)+1; for "Li: hi" that is 3.
			if (strs.size() == 2) {
				ClickableSpan clickableSpan = new NoLineClickSpan(strs
						.get(0), mlistener, list.get(index)
						.getComment_userid(), 0);
				spanableInfo.setSpan(clickableSpan, 0, strs.get(0)
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickableSpan1 = new NoLineClickSpan(strs
						.get(0), mlistener, 0, list.get(index)
						.getComment_userid());
				spanableInfo.setSpan(clickableSpan1, index(1, strs, 1), text
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else if (strs.size() == 3) {
				ClickableSpan clickableSpan = new NoLineClickSpan(strs
						.get(0), mlistener, list.get(index)
						.getComment_userid(), 0);
				spanableInfo.setSpan(clickableSpan, 0, strs.get(0)
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickableSpan1 = new NoLineClickSpan(strs
						.get(0), mlistener, list.get(index)
						.getAtsomeone_id(), 0);
				// Reply form: the target's name starts at index(1, strs, 4) = len(author)+4, where
				// 4 is the length of " 回复 ". For "Li 回复 Wu: hi" the name spans 6 to 8.
				spanableInfo.setSpan(clickableSpan1, index(1, strs, 4),
						index(1, strs, 4) + strs.get(1).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickableSpan2 = new NoLineClickSpan(strs
						.get(0), mlistener, 0, list.get(index)
						.getComment_userid());
				// index(2, strs, 4) adds len(author)+4 and then len(target) with no separator,
				// which lands on the colon (8 in the example), so the reply span covers ": hi".
				spanableInfo.setSpan(clickableSpan2, index(2, strs, 4), text
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (who == 0) {
			// One span per part; the position equal to likelist.size() is the summary entry and
			// gets id 11, which the listener ignores.
			for (int i = 0; i < strs.size(); i++) {
				ClickableSpan clickableSpan1 = new NoLineClickSpan(strs
						.get(i), mlistener, i == likelist.size() ? 11
						: likelist.get(i).getUser_id(), 0);
				spanableInfo.setSpan(clickableSpan1, index(i, strs, 1),
						index(i, strs, 1) + strs.get(i).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Likes are all blue. In a comment only the names are blue and the content is black; the
		// fixed 4 again stands for the length of " 回复 ", which every caller here passes as
		// splitchar.
		if (who == 0) {
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.timecircle_bluetext)), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (who == 1) {
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.timecircle_bluetext)), 0, strs.get(0)
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (strs.size() == 3) {
				spanableInfo.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.timecircle_bluetext)),
						strs.get(0).length() + 4,
						strs.get(0).length() + 4 + strs.get(1).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanableInfo.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.black)), strs.get(0)
						.length() + 4 + strs.get(1).length(), text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spanableInfo.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.black)), strs.get(0)
						.length(), text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanableInfo;

	}

	/**
	 * Start offset of part i in the joined text: each earlier part's length plus spacecount. The
	 * part just before i, when i>1, adds only its length, because the colon follows it. For i=0 it
	 * returns 0.
	 */
	private int index(int i, ArrayList<String> namelist, int spacecount) {
		int index = 0;
		if (i > 0) {
			for (int j = 0; j < i; j++) {
				if (j == i - 1 && j != 0) {
					index += namelist.get(j).length();
				} else {
					index += namelist.get(j).length() + spacecount;
				}
			}
			return index;
		} else {
			return index;
		}
	}
	/**
	 * Receives replies from TimeCommentWindow: arg1 is a moment id, arg2 is the replied-to user id
	 * (0 for a plain comment), and obj is the text. It builds a TimeComment for the viewer,
	 * inserts it at position 0 and redraws.
	 */
	final Handler handlerforComment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			comment = new TimeComment();
			// arg2 0 means a comment on the moment itself, so there is no reply target and asex is
			// 0.
			if (msg.arg2 == 0) {
				comment.setAsex(0);
				comment.setAtsomeone(0);
				comment.setAtsomeone_name("");
				comment.setComment_content(msg.obj.toString());
				comment.setComment_userid(app.getCurUser().getUserId());
				comment.setCsex(Integer.parseInt(app.getCurUser()
						.getSex()));
				comment.setName(app.getCurUser().getName());

				// Inserting at index 0 puts the new comment in the first row.
				imoment.getComments().add(0, comment);
			} else {
				comment.setAtsomeone(1);
				comment.setAtsomeone_id(msg.arg2);

				// The target's name and sex are filled only when the message is about this moment,
				// taken from the first comment written by that user; otherwise they are left
				// unset.
				if (imoment.getId() == msg.arg1) {
					ArrayList<TimeComment> comments2 = (ArrayList<TimeComment>) imoment
							.getComments();
					for (int j = 0; j < comments2.size(); j++) {
						if (comments2.get(j).getComment_userid() == msg.arg2) {
							comment.setAtsomeone_name(comments2.get(j).getName());
							comment.setAsex(comments2.get(j).getCsex());
							break;
						}
					}
				}
				comment.setComment_content(msg.obj.toString());
				comment.setComment_userid(app.getCurUser().getUserId());
				comment.setCsex(Integer.parseInt(app.getCurUser().getSex()));
				comment.setName(app.getCurUser().getName());

				imoment.getComments().add(0, comment);
			}
			// Runs on the handler's thread, which is the main thread when the Handler is created
			// here, so the views can be updated directly.
			ChangeComment();
		}
	};

	/**
	 * Redraws up to three comment rows from the moment's current comments, with the same rules as
	 * the initial fill in setRequestData; the "more" listener set there is reused.
	 */
	protected void ChangeComment() {
		if (commentlist.size() > 0) {
			comments.setVisibility(View.VISIBLE);
			comment_three.setVisibility(View.VISIBLE);
			comment_two.setVisibility(View.VISIBLE);
			comment_one.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);

			comment_one.setClickable(true);
			comment_one.setText(getClickableSpan(COMMENT_SPANNABLESTRING, null,
					personnaldata, 0, " 回复 ", imoment.getComments(), 0, imoment.getId()));
			comment_one.setLinkTextColor(Color.TRANSPARENT);
			comment_one.setMovementMethod(LinkMovementMethod.getInstance());
			comment_one.setHighlightColor(getResources().getColor(
					R.color.gray));

			if (commentlist.size() > 1) {

				comment_two.setClickable(true);
				comment_two.setText(getClickableSpan(COMMENT_SPANNABLESTRING,
						null, personnaldata, 0, " 回复 ", imoment.getComments(), 1, imoment.getId()));
				comment_two.setLinkTextColor(Color.TRANSPARENT);
				comment_two.setMovementMethod(LinkMovementMethod.getInstance());
				comment_two.setHighlightColor(getResources().getColor(
						R.color.gray));

				if (commentlist.size() > 2) {
					comment_three.setClickable(true);
					comment_three.setText(getClickableSpan(
							COMMENT_SPANNABLESTRING, null, personnaldata, 0,
							" 回复 ", imoment.getComments(), 2, imoment.getId()));
					comment_three.setLinkTextColor(Color.TRANSPARENT);
					comment_three.setMovementMethod(LinkMovementMethod
							.getInstance());
					comment_three.setHighlightColor(getResources().getColor(
							R.color.gray));

				} else {
					comment_three.setVisibility(View.GONE);
				}
			} else {
				comment_two.setVisibility(View.GONE);
				comment_three.setVisibility(View.GONE);
			}
		} else {// 没有评论
			comments.setVisibility(View.GONE);
			more.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Opens the album at the tapped position with the full URL list; where=1 is passed along as an
	 * extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		intent.putExtra("pagerPosition", position);// 进来的是第几个
		intent.putStringArrayListExtra("photos", photoList);
		intent.putExtra("where", 1);
		startActivity(intent);
	}
	
	/**
	 * Feeds the horizontal photo strip from photos and reuses each row view through a PhotoItem
	 * tag, so findViewById runs once per inflated view.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Album photos use the avatar options, so they show the default head while loading or when
		 * missing.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoItem photoItem;
			if (convertView == null) {
				photoItem=new PhotoItem();
				convertView = LayoutInflater.from(personnaldata).inflate(
						R.layout.photo_item_other, null);
				photoItem.photo=(ImageView)convertView.findViewById(R.id.photo);
				convertView.setTag(photoItem);
			}else{
				photoItem=(PhotoItem)convertView.getTag();
			}
			imageLoader.displayImage(photos.get(position).getPhotoUrl(), photoItem.photo,
					options);
			return convertView;
		}
		
		public final class PhotoItem {
			ImageView photo; //相册项
		}
	}

	/**
	 * Retry from NetWorkErrorView sends the same profile request again.
	 */
	@Override
	public void reloadData() {
		// Each successful reload runs setRequestData again, which adds hobby tags and appends to
		// photoList without clearing what is already there.
		requestClient();
	}
	
}
