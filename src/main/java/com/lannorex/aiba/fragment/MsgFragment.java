/*
 * Shows the current user's conversation list: one ChatHisEntity per other party read from
 * MessageManager, with an optional system entry pinned first, in a swipe list whose single swipe
 * action deletes. New messages arrive through the handler handed to HelloMessageTask as what=10000
 * and are merged into messageList, moving that conversation to the head and raising its unread
 * count. Tapping a row clears its unread count and opens ChatActivity; a return with result
 * CHAT_RESULT_CODE clears it again. messageList and adapter are static so updataAllMsgShow can
 * reach them without an instance, and a "home-fresh" event rebuilds both from storage.
 */
package com.lannorex.aiba.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.ChatActivity;
import com.lannorex.aiba.adapter.MailBoxAdapter;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.task.HelloMessageTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.listener.NoDoubleItemClikListener;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.lannorex.aiba.xmpp.XmppConnectionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息
 */
public class MsgFragment extends Fragment {

	/**
	 * Serves three roles: the handler's code for a create-chat result, the request code for
	 * ChatActivity, and the result code onActivityResult checks.
	 */
	public static final int CHAT_RESULT_CODE = 9999;
	/**
	 * Shared with the adapter and changed in place by the handler and delete; getData replaces it
	 * with a freshly loaded list and a new adapter.
	 */
	public static List<ChatHisEntity> messageList;
	public static MailBoxAdapter adapter;
	private SwipeMenuListView friendListView;

	private CircleImageView head;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	LoveBarApp app;
	/**
	 * Created with no looper argument on the thread that builds the fragment, so every branch
	 * below runs on the main thread and may touch the list and adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHAT_RESULT_CODE:// 创建会话返回结果
				Bundle b = msg.getData();
				String result = b.getString("result");
				String resultinfo = b.getString("result_info");

				// "0" means the session was made: the friend's message show state is updated, the
				// HUD closes and ChatActivity opens for chatHisEntity, which must already be set.
				if (result.equals("0")) {
					MessageManager.getInstance(getActivity()).updateMsgShowByFriendJid(chatHisEntity.getOtherName());
					SimpleHUD.dismiss();
					intentChatActivity();
				} else {
					Toast.makeText(getActivity(), resultinfo, Toast.LENGTH_SHORT).show();
					SimpleHUD.dismiss();
				}

				break;

			// The bundle carries a result flag, the serialized IMMessage, its stored id, and
			// isinmsg, which is true for a received message and false for a sent one.
			case 10000:
				Bundle c = msg.getData();
				if (c != null) {
					boolean result1 = c.getBoolean("result");
					if (result1) {
						try {
							IMMessage message = (IMMessage) c.getSerializable("message");
							int id = c.getInt("id");
							boolean isinmsg = c.getBoolean("isinmsg");
							ChatHisEntity cb = new ChatHisEntity();
							cb.setContent(message.getContent());
							cb.setFlag(message.getMsgTag());
							cb.setFromJid(message.getFromSubJid());
							cb.setId(id + "");
							cb.setUnReadCount(0);
							cb.setTime(message.getTime());
							cb.setShow_type(message.getMsgShow());
							cb.setStatus(message.getMsgStatus());
							// For a received message the other party is the sender and one unread
							// is counted; for a sent one it is the recipient and unread stays 0.
							if (isinmsg) {
								cb.setUnReadCount(1);
								cb.setOtherName(message.getFromSubJid());
							} else {
								cb.setOtherName(message.getToSubJid());
							}
							cb.setToJid(message.getToSubJid());
							cb.setExdata(message.getExobj());

							// When no list exists yet, a new one is handed to the adapter so both
							// point at the same list.
							if (messageList == null) {
								messageList = new ArrayList<ChatHisEntity>();
								adapter.setList(messageList);
							}
							if (messageList.size() > 0) {
								// A known party is removed and reinserted at the head with the new
								// content and show type; e.g. unread 2 plus one incoming message
								// becomes 3. An unknown party is inserted as a new entry.
								ChatHisEntity cbx = getChatHisBeanbyjId(cb.getOtherName());
								if (cbx == null) {
									AddtoMessagelist(cb);
								} else {
									messageList.remove(cbx);
									cbx.setContent(cb.getContent());
									cbx.setShow_type(cb.getShow_type());
									if (isinmsg) {
										int unReadCount = cbx.getUnReadCount();
										cbx.setUnReadCount(unReadCount + 1);
									}
									AddtoMessagelist(cbx);
								}
							} else {
								// An empty list has no system entry to step over, so a plain
								// append puts the entry at index 0.
								messageList.add(cb);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};
	private ChatHisEntity chatHisEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (LoveBarApp) getActivity().getApplication();
		// kept across rotation (retained), so the view is made again while still registered
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head)
				.showImageOnLoading(app.getCurUser().getSex().equals("1") ? R.drawable.default_man_head : R.drawable.default_woman_head)
				.showImageOnFail(!app.getCurUser().getSex().equals("1") ? R.drawable.default_woman_head : R.drawable.default_man_head)
				.cacheOnDisk(true).cacheInMemory(true).build();
		View root = inflater.inflate(R.layout.fragment_msg, null);
		friendListView = (SwipeMenuListView) root.findViewById(R.id.list_msg);
		// Points HelloMessageTask at this fragment's handler so new-message notifications reach
		// the 10000 branch.
		HelloMessageTask.Inst().SetMailBoxNotifyHandler(handler);
		head = (CircleImageView) root.findViewById(R.id.headView);
		// InitData sets a default avatar by sex first; getData then loads the real one if logged
		// in and builds the list.
		InitData();
		getData();
		return root;
	}

	/**
	 * Uses the man's default when there is no current user or sex is "1", and the woman's default
	 * otherwise.
	 */
	public void InitData() {
		CurrentUser user = app.getCurUser();
		if (user == null) {
			head.setImageResource(R.drawable.default_man_head);
		} else {
			if (app.getCurUser().getSex().equals("1")) {
				head.setImageResource(R.drawable.default_man_head);
			} else {
				head.setImageResource(R.drawable.default_woman_head);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance and fields such as chatHisEntity outlive activity recreation; only the view
		// is rebuilt.
		setRetainInstance(true);
	}

	private void getData() {
		if (LoveBarApp.islogined) {
			imageLoader.displayImage(app.getCurUser().getHeadUrl(), head, options);
		}
		// Conversations are looked up under the login name with XmppConnectionManager.name
		// appended.
		String name = app.getLoginname();
		//当前登录用户的所有信
		messageList = MessageManager.getInstance(getActivity()).getAllLastMessageAndUnReadCount(name + XmppConnectionManager.name);
		//系统消息
		ChatHisEntity chat=MessageManager.getInstance(getActivity()).getSysAllMessageAndUnReadCount(name + XmppConnectionManager.name);
		if(chat!=null){
			// The system summary goes to index 0, which AddtoMessagelist and delete recognise by
			// show type 0.
			messageList.add(0, chat);
		}
		// Each call makes a new adapter over the new list and replaces the static one.
		adapter = new MailBoxAdapter(getActivity(), messageList);
		friendListView.setAdapter(adapter);
		friendListView.setOnItemClickListener(new NoDoubleItemClikListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes messageList directly, so the list and the adapter
				// must stay in step.
				chatHisEntity = messageList.get(position);
				chatHisEntity.setUnReadCount(0);
				intentChatActivity();
				// Redraws 2000 ms later so the cleared unread count shows after ChatActivity has
				// started.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 2000);
			}
		});

		// One red delete action 80 dp wide; it is menu index 0, the only index onMenuItemClick
		// acts on.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(Util.dp2px(80, getActivity()));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				menu.addMenuItem(deleteItem);
			}
		};

		friendListView.setMenuCreator(creator);
		friendListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				chatHisEntity = messageList.get(position);

				switch (index) {
				case 0:
					delete(chatHisEntity, position);
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * Sends chatHisEntity as "bean" with fixed extras and waits for a result under
	 * CHAT_RESULT_CODE.
	 */
	private void intentChatActivity() {
		Intent i = new Intent(getActivity(), ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", chatHisEntity);
		i.putExtras(bundle);
		i.putExtra("letterauthority", "0");
		i.putExtra("fromActivityName", "MsgFragment");
		startActivityForResult(i, CHAT_RESULT_CODE);
		
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MsgFragment");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MsgFragment");
		super.onPause();
	}

	/**
	 * Linear search on otherName; returns the first match, or null when nothing matches or the
	 * list is absent.
	 */
	public ChatHisEntity getChatHisBeanbyjId(String jid) {
		ChatHisEntity bean = null;
		if (messageList != null) {
			for (ChatHisEntity hb : messageList) {
				if (hb.getOtherName().equals(jid)) {
					bean = hb;
					break;
				}
			}
		}
		return bean;
	}

	// 将显示类型为 2 的消息全部恢复为 1
	public static void updataAllMsgShow() {
		boolean bupdated = false;
		if (messageList != null) {
			for (ChatHisEntity hb : messageList) {
				// Only entries with show type 2 change; the system entry (0) and entries already
				// at 1 are left alone.
				if ((hb.getShow_type().intValue() == 2)) {
					hb.setShow_type(1);
					bupdated = true;
				}
			}
		}
		if (bupdated)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts at index 0, or at 1 when the head has show type 0, so the system entry stays pinned;
	 * e.g. [system, A] plus B gives [system, B, A]. Does nothing without a list, and leaves
	 * notifyDataSetChanged to the caller.
	 */
	public void AddtoMessagelist(ChatHisEntity bean) {
		if (messageList != null) {
			int pos = 0;
			if (messageList.size() > 0) {
				ChatHisEntity b = messageList.get(0);
				// 首项为系统消息时插到其后
				if (b != null && (b.getShow_type().intValue() == 0))
					pos = 1;
			}
			messageList.add(pos, bean);
			adapter.updateUserno();
		}
	}

	protected void createChat(String to_jid) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("to", to_jid);
		startActivity(intent);
	}

	public void onEventMainThread(MyEvent event) {
		if (event.getMsg().equals("home-fresh")) {
			// Reloads the avatar and rebuilds the list and adapter from storage.
			getData();
		}
	}

	private void delete(ChatHisEntity chatHisBean, int position) {
		// The system entry (show type 0) cannot be deleted; for others the stored messages between
		// the two jids are deleted, and only a positive result removes the row.
		if (chatHisBean.getShow_type().equals(0)) {
			Toast.makeText(getActivity(), "对不起，系统消息禁止删除", Toast.LENGTH_SHORT).show();
		} else {
			int result = MessageManager.getInstance(getActivity()).deleteMessageByJid(chatHisBean.getFromJid(), chatHisBean.getToJid());
			if (result > 0) {
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				messageList.remove(position);
				adapter.updateUserno();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode: ChatActivity reports back by returning
		// CHAT_RESULT_CODE, and chatHisEntity is the row last opened.
		switch (resultCode) {
		case CHAT_RESULT_CODE:// chat聊天界面返回的结果
			chatHisEntity.setUnReadCount(0);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
