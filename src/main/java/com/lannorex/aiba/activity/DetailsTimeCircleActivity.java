/*
 * Shows a single time-circle moment in full: the author header, emoji text, an optional picture,
 * the list of likers and the comments, with actions to like or unlike, comment and report.
 * onCreate reads the momentid and where extras and sets up a LoadMoreListView whose header view
 * holds the moment. Each onResume calls getData(1), whose callback fills the header through
 * setHeaderView and gives the comments to the adapter. A like tap calls likeOperation, which posts
 * the server reply to handler; handler updates timeBean, redraws the like area, and on success
 * sendMessage2Fragment posts an EventBus event chosen by where. The activity stays registered on
 * EventBus from onCreate to onDestroy, so onEventMainThread can raise the comment count when a
 * comment is posted.
 */
package com.lannorex.aiba.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.adapter.TimeCircleDetailAdapter;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.entity.EventBean;
import com.lannorex.aiba.entity.TimeCircleBean;
import com.lannorex.aiba.entity.TimeLike;
import com.lannorex.aiba.event.AllTimeLikeEvent;
import com.lannorex.aiba.event.AttentionTimeLikeEvent;
import com.lannorex.aiba.event.MineTimeLikeEvent;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.NoLineClickSpan;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.util.listener.NoDoubleClickListener;
import com.lannorex.aiba.widget.TimeCommentWindow;
import com.lannorex.aiba.widget.dialog.BaseDialog;
import com.lannorex.aiba.widget.listview.LoadMoreListView;
import com.lannorex.aiba.widget.neterrorview.NetWorkErrorView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DetailsTimeCircleActivity extends Activity implements LoadMoreListView.LoadMoreListener {
	private LoveBarApp app;
	private TextView name, time, text_content, likecount, likenames, commentcount;
	private ImageView mainHead;
	private ImageView image_content;
	private LoadMoreListView listview;
	private TimeCircleDetailAdapter adapter;
	private NetWorkErrorView errorview;
	private ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Both fields hold the same Universal Image Loader singleton; one draws the avatar and the
	 * other draws the picture.
	 */
	private ImageLoader imageloader1 = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * likedrawable is shown when the current user has not liked the moment (islike 0), and
	 * likedrawable1 when they have.
	 */
	private Drawable likedrawable, likedrawable1;
	private View header;
	private TextView returns, report;
	private LinearLayout likeparent, like_bg;
	private ProgressBar like_progressbar;
	/**
	 * Stays null until the first page arrives, which is why the report click checks it first.
	 */
	private AllTimeCircleEntity timeBean;// 本条动态的详细信息,包括评论
	/**
	 * Decremented when a load fails; getData itself uses the page number passed to it.
	 */
	private int page = 1;
	private int momentid;
	private BaseDialog reportdialog;
	/**
	 * sendMessage2Fragment reads this to pick which event to post; 0 or any other unlisted value
	 * posts nothing.
	 */
	private int where = 0; // 0:不更新界面数据 1:第一页 2：关注 3：我的

	/**
	 * Codes carried in arg1 of the handler's what==0 message; LIKESUCCESS means a like was added,
	 * CANCELLIKESUCCESS means one was removed.
	 */
	public static final int CANCELLIKESUCCESS = 0;
	public static final int LIKESUCCESS = 1;
	/**
	 * Values expected in the "where" intent extra; they match the cases in sendMessage2Fragment.
	 */
	public static final int FROM_ALL = 1;
	public static final int FROM_ATTENTION = 2;
	public static final int FROM_MINE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_timecircle);
		Util.setTnit(this);
		// Must run before the list setup below, because it assigns listview and inflates header.
		init();
		Intent intent = getIntent();
		momentid = intent.getIntExtra("momentid", 0);
		where = intent.getIntExtra("where", 0);
		app = (LoveBarApp) getApplication();
		adapter = new TimeCircleDetailAdapter(this, momentid);
		listview.setLoadMoreListener(this);
		// Matches the pagesize=20 sent in getData's request, so loadMoreState can compare a page's
		// size with it.
		listview.setPageSize(20);
		listview.setLoadMoreAdapter(adapter);
		// The header is attached while still empty; setHeaderView fills it once the first page
		// arrives.
		listview.addHeaderView(header);
		// Paired with the unregister call in onDestroy; onEventMainThread only receives events
		// while the activity is registered.
		EventBus.getDefault().register(this);
	}

	private void init() {
		listview = (LoadMoreListView) findViewById(R.id.time_like_list);
		errorview = (NetWorkErrorView) findViewById(R.id.errorview);
		// Inflated with no parent, so its child views are found through header.findViewById and
		// not through the activity.
		header = LayoutInflater.from(this).inflate(R.layout.header_timedetail, null);
		mainHead = (ImageView) header.findViewById(R.id.time_detail_head);
		name = (TextView) header.findViewById(R.id.name);
		time = (TextView) header.findViewById(R.id.time);
		text_content = (TextView) header.findViewById(R.id.text_content);
		likecount = (TextView) header.findViewById(R.id.likecount);
		commentcount = (TextView) header.findViewById(R.id.commentcount);
		likenames = (TextView) header.findViewById(R.id.likesnames);
		image_content = (ImageView) header.findViewById(R.id.image_content);
		likeparent = (LinearLayout) header.findViewById(R.id.likeparent);
		like_bg = (LinearLayout) header.findViewById(R.id.like_bg);
		like_progressbar = (ProgressBar) header.findViewById(R.id.like_progressbar);
		returns = (TextView) findViewById(R.id.returns);
		report = (TextView) findViewById(R.id.report);
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeBean != null) // 详情未到时不知道作者
					report(timeBean);
			}
		});
		returns.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		likedrawable = getResources().getDrawable(R.drawable.like1);
		likedrawable1 = getResources().getDrawable(R.drawable.like2);
	}

	@Override
	public void loadMore() {
	}

	/**
	 * Sends ReportActivity the author's userno and the moment id, so the report targets this
	 * moment.
	 */
	private void report(AllTimeCircleEntity bean) {
		Intent intent = new Intent(this, ReportActivity.class);
		intent.putExtra("what", ReportActivity.REPORT_TIMECIRCLE);
		intent.putExtra("userno", bean.getUserno());
		intent.putExtra("circleid", momentid);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 is fetched again on every resume. Returning from ReportActivity or
		// ShowPicActivity therefore rebuilds the header and replaces the comment list.
		getData(1);
	}

	/**
	 * The request is a GET whose query carries the login name, password, version, page and moment
	 * id. For page 1 the callback stores the moment, builds the header and replaces the comments;
	 * for any other page it appends the first entity's comments.
	 */
	private void getData(int page) {
		String url = LoveBarApp.port2 + "/timecircle/singleMecircle" + "?terminaltype=android" + "&loginname="
				+ app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion="
				+ app.getVersion() + "&pageno=" + page + "&pagesize=20" + "&momentid=" + momentid;
		TimeCircle_tool.requestAll(this, url, new TimeCircle_abstract() {
			@Override
			public void onAllCircleSuccess(String success) {
				Util.logI("app", "detailtimecircle get data =" + success);
				// A null or empty reply changes nothing: the error view, list and load state are
				// left as they were.
				if (success != null && !"".equals(success)) {
					errorview.setVisibility(View.GONE);
					TimeCircleBean timeCircle = JSON.parseObject(success, TimeCircleBean.class);
					if ("0".equals(timeCircle.getRet())) { // 获取成功
						ArrayList<AllTimeCircleEntity> list = timeCircle.getData();
						if (page == 1) {
							// The moment itself comes back as the first element of data, and its
							// comments ride inside it.
							timeBean = list.get(0);
							setHeaderView(timeBean);
							adapter.setList(timeBean.getComments());
						} else {
							adapter.addList(list.get(0).getComments());
						}
						// Passes the number of entities returned, not the number of comments.
						listview.loadMoreState(list.size());
					} else { // 服务器端获取失败
						Util.showToast(DetailsTimeCircleActivity.this, timeCircle.getRetinfo());
						// Rolls back the field counter; the page parameter here is local.
						DetailsTimeCircleActivity.this.page--;
						listview.loadMoreFail();
					}
				}
			}

			@Override
			public void onAllCircleFailure(String failure) {
				DetailsTimeCircleActivity.this.page--;
				listview.loadMoreFail();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setHeaderView(final AllTimeCircleEntity timeBean) {
		// The placeholder images follow the current user's sex: "0" gives the woman's default head
		// and anything else gives the man's. This applies to the loading, empty-URI and failure
		// images alike, and both image loads use these options.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(app.getCurUser().getSex().equals("0") ? R.drawable.default_woman_head
						: R.drawable.default_man_head)
				.showImageForEmptyUri(
						app.getCurUser().getSex().equals("0") ? R.drawable.default_woman_head
								: R.drawable.default_man_head)
				.showImageOnFail(
						!app.getCurUser().getSex().equals("0") ? R.drawable.default_man_head
								: R.drawable.default_woman_head).cacheOnDisk(true)
				.cacheInMemory(true).build();
		// setCompoundDrawables draws a drawable inside its bounds, so both icons get their minimum
		// size first; without bounds the icon would not show.
		likedrawable.setBounds(0, 0, likedrawable.getMinimumWidth(), likedrawable.getMinimumHeight());
		likedrawable1.setBounds(0, 0, likedrawable1.getMinimumWidth(), likedrawable1.getMinimumHeight());
		imageloader.displayImage(timeBean.getHeadurl(), mainHead, options);
		name.setText(timeBean.getName());
		time.setText(Util.msToDate(timeBean.getSendtime()));
		EmojiParser parser = EmojiParser.getInstance(this);
		String unicode = parser.parseEmoji(timeBean.getTextcontent());
		SpannableString spanableInfo = ParseEmojiMsgUtil.getExpressionString(this, unicode);
		text_content.setText(spanableInfo);
		likecount.setText(timeBean.getLikecount() + "");
		likecount.setCompoundDrawables(timeBean.getIslike() == 0 ? likedrawable : likedrawable1, null, null, null);
		like_bg.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// 点击事件
				if (timeBean.getUserno() != app.getCurUser().getUserId()) { // 不能给自己点赞
					// Sends the current islike state. The handler flips it only after the server
					// confirms.
					likeOperation(timeBean.getIslike(), momentid);
					like_progressbar.setVisibility(View.VISIBLE);
					// Blocks repeat taps while the request is in flight; the handler makes the
					// view clickable again and hides the progress bar whether the request succeeds
					// or fails.
					like_bg.setClickable(false);
				}
			}
		});
		// The count shown here is read from getGiftcount. onEventMainThread later parses this text
		// as an integer and adds one.
		commentcount.setText(timeBean.getGiftcount() + "");
		commentcount.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				// The window receives the adapter's handlerforComment, which is how a new comment
				// reaches the adapter.
				TimeCommentWindow window = new TimeCommentWindow(DetailsTimeCircleActivity.this,
						adapter.handlerforComment, null, 0, momentid, -1);
				window.show();
			}
		});
		// The liker names are only built when the count is positive; otherwise the whole like row
		// is hidden.
		if (timeBean.getLikecount() > 0) {
			likenames.setClickable(false);
			likenames.setLinkTextColor(Color.TRANSPARENT);
			// ClickableSpan taps only work when the TextView uses LinkMovementMethod.
			likenames.setMovementMethod(LinkMovementMethod.getInstance());
			likenames.setHighlightColor(getResources().getColor(R.color.gray));
			likenames.setText(getClickableSpan(timeBean.getLikes(), this, timeBean.getLikecount(), "，", timeBean.getId()));
		} else {
			likeparent.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the layout space while the image loads. The view becomes visible and
		// fades in only after a real bitmap is drawn.
		image_content.setVisibility(View.INVISIBLE);
		imageloader1.displayImage(timeBean.getImagecontenturl(), image_content, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			@SuppressLint("NewApi")
			public void onLoadingComplete(String arg0, View view, Bitmap loadedImage) {
				// A null bitmap means the moment has no picture, so the view stays invisible.
				if (loadedImage == null) return; // 没有图片的时刻
				Matrix matrix = new Matrix();
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				// Example: an 800x600 bitmap gives bili 0.75. With a 300px fixed height, viewWidth
				// is 400 and both scale factors are 0.5, so the output is 400x300 and keeps the
				// aspect ratio.
				float bili = (float) height / (float) width; // 比例
				float viewHeight = getResources().getDimension(R.dimen.timecircle_list_imagecontent_height); // 图片的高度固定
				float viewWidth = viewHeight / bili; // 图片的宽度由比例决定
				float w = viewWidth / loadedImage.getWidth();
				float h = viewHeight / loadedImage.getHeight();
				matrix.postScale(w, h); // 长和宽放大缩小的比例
				if (width > 0 && height > 0) {
					Bitmap dstbmp = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);
					image_content.setImageBitmap(dstbmp);
					// Fades the image from transparent to opaque over one second.
					ObjectAnimator anim = ObjectAnimator.ofFloat(image_content, "alpha", 0f, 1f);
					anim.setDuration(1000);
					anim.start();
					image_content.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		image_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The URL is read from the captured bean when the tap happens.
				String url = timeBean.getImagecontenturl();
				Intent intent = new Intent(DetailsTimeCircleActivity.this, ShowPicActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the liker line from the liker names plus a closing phrase that holds count. With
	 * likers A and B and count 5, strs is [A, B, "等5人喜欢这条时刻"] and text is "A，B，等5人喜欢这条时刻". Both
	 * separator branches append splitchar, so every entry except the last is followed by it. Each
	 * entry then gets a NoLineClickSpan, and the whole text is coloured.
	 */
	private SpannableString getClickableSpan(ArrayList<TimeLike> likelist, Context context, int count, String splitchar,
			int momentid) {
		ArrayList<String> strs = new ArrayList<String>();
		for (int i = 0; i < likelist.size(); i++) {
			strs.add(likelist.get(i).getName());
			if (i == likelist.size() - 1) { // 最后一条赞的信息
				strs.add("等" + count + "人喜欢这条时刻");
			}
		}
		String text = "";
		for (int i = 0; i < strs.size(); i++) {
			// 分隔符
			if (i < strs.size() - 2) {
				text += strs.get(i) + splitchar;
			} else if (i < strs.size() - 1) {
				text += strs.get(i) + splitchar;
			} else {
				text += strs.get(i);
			}
		}
		ClickableSpan clickable;
		SpannableString spanableInfo;
		// Its commentClick does nothing, so taps on the spans trigger no action from this class.
		NoLineClickSpan.TimeCommentClick mlistener; // 时刻点赞条目某个人点击的监听
		mlistener = new NoLineClickSpan.TimeCommentClick() {
			@Override
			public void commentClick(int userId, int atsomeoneid) {
			}
		};

		EmojiParser parser = EmojiParser.getInstance(context);
		String unicode = parser.parseEmoji(text);
		spanableInfo = ParseEmojiMsgUtil.getExpressionString(context, unicode);
		for (int i = 0; i < strs.size(); i++) { // 设置点赞人的名字可点击
			clickable = new NoLineClickSpan(strs.get(i), mlistener,
					i == likelist.size() ? 11 : likelist.get(i).getUser_id(), 0);
			// index returns the start offset used for entry i's span; the end is that start plus
			// the entry's length.
			int index = index(i, strs, 1);
			int index1 = index(i, strs, 1);
			spanableInfo.setSpan(clickable, index, strs.get(i).length() + index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 设置name字段的颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(
				R.color.timecircle_bluetext));
		// Applied over the full text length, so names and the closing phrase share one colour.
		spanableInfo.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Sums the lengths of the entries before i. Each one adds splitindex as well, except the entry
	 * just before i when that entry is not the first. With entries "A", "B", phrase and splitindex
	 * 1: i=0 gives 0, i=1 gives 2, i=2 gives 2+1=3.
	 */
	private int index(int i, ArrayList<String> namelist, int splitindex) {
		int index = 0;
		if (i > 0) {
			for (int j = 0; j < i; j++) {
				if (j == i - 1 && j != 0) {
					index += namelist.get(j).length();
				} else {
					index += namelist.get(j).length() + splitindex;
				}
			}
			return index;
		} else {
			return 0;
		}
	}

	/**
	 * Created while the activity is constructed, so it is tied to the main thread's looper and its
	 * UI changes run there. what 0 carries a confirmed like or unlike in arg1; what 1 means the
	 * request failed or was refused.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 点赞或取消赞成功
				if (msg.arg1 == LIKESUCCESS) { // 原来是未赞的 点击之后变成了有赞
					timeBean.setIslike(1); // 有赞
					timeBean.setLikecount(timeBean.getLikecount() + 1); // 点赞数
																		// +1
					TimeLike like = new TimeLike();
					like.setName(app.getCurUser().getName());
					like.setUser_id(app.getCurUser().getUserId());
					// The current user is put at the front of the likes, so their name comes first
					// in the rebuilt liker line.
					timeBean.getLikes().add(0, like); // 将自己的信息加到最开始的一条
					sendMessage2Fragment(LIKESUCCESS, momentid);
				} else if (msg.arg1 == CANCELLIKESUCCESS) { // 原来是点赞过的 点击之后变成了未赞
					timeBean.setIslike(0);
					timeBean.setLikecount(timeBean.getLikecount() - 1);
					// Removes entries whose user_id matches the current user.
					for (int i = 0; i < timeBean.getLikes().size(); i++) {
						if (timeBean.getLikes().get(i).getUser_id() == app.getCurUser().getUserId()) {
							timeBean.getLikes().remove(i);
						}
					}
					sendMessage2Fragment(CANCELLIKESUCCESS, momentid);
				}
				likecount.setText(timeBean.getLikecount() + "");
				// The row is shown again here because a first like can follow a state where
				// setHeaderView had hidden it.
				if (timeBean.getLikecount() > 0) {
					likeparent.setVisibility(View.VISIBLE);
					likenames.setText(getClickableSpan(timeBean.getLikes(), DetailsTimeCircleActivity.this,
							timeBean.getLikecount(), "，", timeBean.getId()));
				} else {
					likeparent.setVisibility(View.GONE);
				}
			}
			// This runs for every message, so a failed request also unlocks the button. On failure
			// timeBean is unchanged and the icon stays the same.
			like_bg.setClickable(true);
			like_progressbar.setVisibility(View.GONE);
			likecount.setCompoundDrawables(timeBean.getIslike() == 0 ? likedrawable : likedrawable1, null, null, null);
		}
	};

	/*
	 * 详情页面赞和取消赞的操作
	 */
	private void likeOperation(final int islike, int momentid) { // 点赞操作
		// The URL stays empty when islike is neither 0 nor 1.
		String url = "";
		if (islike == 1) { // 已经点过赞 点击变成无赞 就要取消赞
			url = LoveBarApp.port2 + "/timecircle/cancelliketimecircle" + "?terminaltype=android" + "&loginname="
					+ app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion="
					+ app.getVersion() + "&momentid=" + momentid;
		} else if (islike == 0) { // 没有点赞 就要点赞
			url = LoveBarApp.port2 + "/timecircle/sendliketimecircle" + "?terminaltype=android" + "&loginname="
					+ app.getLoginname() + "&loginpassword=" + app.getLoginpassword() + "&clientversion="
					+ app.getVersion() + "&momentid=" + momentid;
			// The analytics event is recorded only for likes, not for unlikes.
			MobclickAgent.onEvent(this, "like");
		}
		TimeCircle_tool.requestDoLike(url, new TimeCircle_abstract() {
			@Override
			public void onDoLikeSuccess(String success) {
				if (success != null && !"".equals(success)) {
					JSONObject obj = JSONObject.parseObject(success);
					// islike is captured as final, so arg1 reflects the state before the tap: 0
					// becomes LIKESUCCESS and 1 becomes CANCELLIKESUCCESS.
					if (obj.getString("ret").equals("0")) {
						Message msg = Message.obtain();
						if (islike == 0) { // 未赞 点击 变成 有赞 赞数目加一
							msg.arg1 = LIKESUCCESS;
						} else { // 有赞 点击 变成 无赞 赞数目减一
							msg.arg1 = CANCELLIKESUCCESS;
						}
						msg.what = 0;
						// Every UI change for the like action is left to handler rather than made
						// in this callback.
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
						// Shows the server's retinfo text after handler has been told to restore
						// the button.
						Util.showToast(DetailsTimeCircleActivity.this, obj.getString("retinfo"));
					}
				}

			}

			@Override
			public void onDoLikeFailure(String failure) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	/*
	 * 根据data 页面 给fragment发消息
	 */
	private void sendMessage2Fragment(int whatSuccess, int momentid) {
		// The event carries only the like or unlike code and the moment id; the list screen that
		// receives it applies the change itself.
		EventBean bean = new EventBean();
		bean.setLikeOrCancel(whatSuccess);
		bean.setMomentid(momentid);
		if (where == FROM_ALL) { // 第一页
			EventBus.getDefault().post(new AllTimeLikeEvent(bean)); // 与全部fragment
																	// 通信
		} else if (where == FROM_ATTENTION) { // 关注
			EventBus.getDefault().post(new AttentionTimeLikeEvent(bean)); // 与关注fragment
																			// 通信
		} else if (where == FROM_MINE) { // 我的时刻
			EventBus.getDefault().post(new MineTimeLikeEvent(bean)); // 与我的fragment
																		// 通信
		}
	}

	// 增加评论数目
	public void onEventMainThread(MyEvent event) {
		// A "success" message means a comment was posted. The count is taken from the text
		// currently shown and one is added to it.
		if (event.getMsg().equals("success")) { // 添加评论成功
			int count = Integer.parseInt(commentcount.getText().toString());
			count += 1;
			commentcount.setText(count + "");
		}
	}

}
