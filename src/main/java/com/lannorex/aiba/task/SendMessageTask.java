/*
 * Sends one chat message on a background thread, with params[0] as the body and params[1] as the
 * recipient JID. doInBackground returns "success" only when the message was handed to a connected
 * connection. It returns null for no network, no connection, a null chat, a dropped connection or
 * an XMPPException. On the main thread, failure sends what=1 to the handler. Success sends what=0
 * with the IMMessage, then saves it locally and forwards it to the mailbox as outgoing.
 */
package com.lannorex.aiba.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lannorex.aiba.db.FriendManager;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * 消息发送AsyncTask
 */
public class SendMessageTask extends AsyncTask<String, Integer, Object> {

    public static final int HELLOMESSAGE = 0;
    public static final int GIFTMESSAGE = 2;

    private Context context;
    private IMMessage message;// 用户发出去的信
    private FriendInfo friendInfo;// 发送给对方的好友信息
    private Handler handler;
    private int value = 1;

    /**
     * constructor
     */
    public SendMessageTask(Context context, Handler handler, IMMessage message) {
        this.context = context;
        this.handler = handler;
        this.message = message;
        this.friendInfo = null;
    }

    /**
     * constructor
     */
    public SendMessageTask(Context context, Handler handler, IMMessage message,
                           FriendInfo friendInfo) {
        this.context = context;
        this.handler = handler;
        this.message = message;
        this.friendInfo = friendInfo;
    }

    public SendMessageTask(Context context, Handler handler,
                           IMMessage message, FriendInfo friendInfo, int value) {
        this.context = context;
        this.handler = handler;
        this.message = message;
        this.friendInfo = friendInfo;
        this.value = value;
    }

    @Override
    protected Object doInBackground(String... params) {
        String content = params[0];
        String to = params[1];
        //是否有网络
        if (!Util.isNetworkConnected(context)) {
            return null;
        }

        if (XmppConnectionManager.getInstance().getConnection() != null) {
            ChatManager cm = XmppConnectionManager.getInstance()
                    .getConnection().getChatManager();
            // No per-chat listener is attached; this task only sends.
            Chat c = cm.createChat(to, null);
            if (c != null) {
                try {
                    Message msg = new Message();
                    msg.setBody(content);
                    // Adds a delivery-receipt request to the message, asking the recipient's
                    // client to acknowledge it.
                    DeliveryReceiptManager.addDeliveryReceiptRequest(msg);
                    //保存好友信息到本地
                    if (friendInfo != null) {
                        Boolean b = FriendManager.getInstance(context)
                                .findFriendInfoByJid(message.getToSubJid());
                        if (b == null || !b) {
                            FriendManager.getInstance(context).saveFriendInfo(friendInfo);
                        }
                    }
                    // A dropped connection falls through to null, although the friend record may
                    // already have been saved.
                    if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
                        c.sendMessage(msg);
                        return "success";
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                    return null;
                }

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Util.logI("app", "send msg =" + result);
        super.onPostExecute(result);
        if (result == null) {
            handler.sendEmptyMessage(1);
        } else {

            // obtainMessage(0) takes a pooled Message with what=0 and carries the sent IMMessage
            // in obj.
            android.os.Message ms = handler.obtainMessage(0);
            ms.obj = message;
            handler.sendMessage(ms);
            // The message is stored only after a successful send, and the mailbox gets false to
            // mark it as outgoing.
            long id = MessageManager.getInstance(context).saveIMMessage(message);
            HelloMessageTask.Inst().NotifyToMailBox(message, id, false);
        }
    }

}
