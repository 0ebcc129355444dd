/*
 * Fetches offline XMPP messages once the client is online and stores them locally. Each message
 * that has a body and the custom extension becomes an IMMessage; messages whose time is already
 * stored are skipped. Gift details are serialized and Base64-encoded into the message's extra
 * field. The sender's profile fields are inserted or updated as friend data. After the loop, the
 * phone vibrates if the server reported any messages, and then the server's offline store is
 * cleared.
 */
package com.lannorex.aiba.xmpp;

import android.content.Context;

import com.lannorex.aiba.db.FriendManager;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.entity.MyGiftBean;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.util.SerializeUtil;
import com.lannorex.aiba.util.Util;
import com.welvidor.natives.zcommon.util.Base64;

import java.util.Iterator;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;

public class OfflineMsgManager {
	
	private static OfflineMsgManager offlineMsgManager = null;
	private Context context;

	public OfflineMsgManager(Context context) {
		this.context = context;
	}

	/**
	 * Created lazily on the first call; later calls get the same instance and ignore their
	 * context.
	 */
	public static OfflineMsgManager getInstance(Context context) {
		if (offlineMsgManager == null) {
			offlineMsgManager = new OfflineMsgManager(context);
		}
		return offlineMsgManager;
	}

	public void getOfflineMsg(XMPPConnection connection) {
		int count = 0;
		OfflineMessageManager offlineManager = new OfflineMessageManager(connection);
		try {
			// If counting fails, count stays 0 and no vibration follows, but the messages are
			// still fetched.
			count = offlineManager.getMessageCount();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		try {
			Iterator<Message> it = offlineManager.getMessages();
			while (it.hasNext()) {
				Message message = it.next();
				// Messages with no body, or whose body is the literal text "null", are skipped. So
				// are messages without the custom extension.
				if (message == null || message.getBody() == null || message.getBody().equals("null")) {
					continue;
				}
				IMMessage msg = new IMMessage();
				DefaultPacketExtension dpe = (DefaultPacketExtension)message.getExtension("elementname_msgexte", "namespace_com:love:msgexte");
				DefaultPacketExtension dpe_gift = (DefaultPacketExtension)message.getExtension("elementname_msgexte", "namespace_com:love:msg4gift");
				if (dpe == null) {
					continue;
				}
				String time = dpe.getValue("message_time");	
				// The message_time value acts as the message's identity: any message whose time is
				// already stored is skipped.
				if (!MessageManager.getInstance(context).findMessageByTime(time)) {
					String content = message.getBody();
					// Keeps only the part before the first slash, which drops the resource from
					// the JID.
					String from = message.getFrom().split("/")[0];
					String to = message.getTo().split("/")[0];
					msg.setTime(time);
					msg.setContent(content);
					msg.setFromSubJid(from);
					
					int type = 0;
					if (Message.Type.error == message.getType()) {
						type = 1;
					}					
					IMMessage newMessage = new IMMessage();
					newMessage.setMsgType(0);
					newMessage.setFromSubJid(from);
					newMessage.setToSubJid(to);
					newMessage.setContent(content);
					newMessage.setTime(time);
					newMessage.setType(type);
					newMessage.setMsgStatus(1);
					newMessage.setExobj(null);
                    					
					String msgflag = dpe.getValue("msg_type");
					int iflag = 0;
					if(msgflag!=null)
					{
						try
						{
							// If parsing fails, iflag stays 0. If the gift serialization fails
							// after a good parse, the tag keeps the parsed value and the extra
							// field stays null.
							iflag = Integer.parseInt(msgflag);
							if(iflag == IMMessage.MSG_GIFT_TAG && dpe_gift!=null)
							{
								MyGiftBean mybean = new MyGiftBean();
								mybean.setMy_gift_id(dpe_gift.getValue("gift_id"));
								mybean.setMy_gift_name(dpe_gift.getValue("gift_name"));
								mybean.setMy_gift_description(dpe_gift.getValue("gift_description"));
								mybean.setMy_gift_image_url(dpe_gift.getValue("gift_bigimage_url"));
								SerializeUtil<MyGiftBean> su  = new SerializeUtil<MyGiftBean>();
								newMessage.setExobj(String.valueOf(Base64.encode(su.serializeObject(mybean))));								
							}
						}catch(Exception e){}
					}
					newMessage.setMsgTag(iflag);
					int ishow = 1;
					try {
						// A missing or non-numeric show_type leaves the default of 1.
						ishow = Integer.parseInt(dpe.getValue("show_type"));
					} catch (Exception e) {}
					newMessage.setMsgShow(ishow);
					MessageManager.getInstance(context).saveIMMessage(newMessage);

					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setFriend_jid(from);
					friendInfo.setFriend_name(dpe.getValue("friend_name"));
					friendInfo.setFriend_age(dpe.getValue("friend_age"));
					friendInfo.setFriend_height(dpe.getValue("friend_height"));
					friendInfo.setFriend_address(dpe.getValue("friend_address"));
					friendInfo.setFriend_income(dpe.getValue("friend_income"));
					friendInfo.setFriend_userno(dpe.getValue("user_no"));
					friendInfo.setFriend_headurl(dpe.getValue("friend_head"));
					// Inserts the sender the first time; after that it updates the stored profile
					// from this message.
					if (!FriendManager.getInstance(context).findFriendInfoByJid(from)) {
						FriendManager.getInstance(context).saveFriendInfo(friendInfo);
					}
					else
					{
						FriendManager.getInstance(context).updateFriendInfoByJid(friendInfo);
					}					
				}	
			}
			// Uses the server's count, so it vibrates even when every message was skipped as a
			// duplicate.
			if (count != 0) {
				Util.Vibrate(context);
			}
			// Runs only if the loop finished, and it deletes skipped messages too. An exception
			// earlier leaves everything on the server for the next fetch.
			offlineManager.deleteMessages();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
