/*
 * Listens on the shared XMPP connection for incoming chat messages and, for each one carrying the
 * custom message extension, stores it, records the sender's profile and alerts the user. onCreate
 * registers the packet listener only when both a username and a password are saved for the current
 * login name. Each packet goes through these steps in order: drop duplicates by message_time,
 * build and save an IMMessage, hand it to the mailbox via HelloMessageTask, then insert or update
 * the sender's FriendInfo. Last comes a foreground broadcast with vibration, or a notification
 * when the app is in the background. onDestroy detaches the listener from the connection captured
 * at init.
 */
package com.lannorex.aiba.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.db.FriendManager;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.task.HelloMessageTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 用户聊天的消息处理
 */
public class IMChatService extends Service {

    /**
     * Assigned only in initChatManager; setNotiType runs only from the listener, which exists only
     * after that call.
     */
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Kept so onDestroy removes the listener from the same connection it was added to; stays null
     * when no credentials were saved.
     */
    private XMPPConnection conn;
    private LoveBarApp app;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        this.context = this;
        this.app = (LoveBarApp) getApplication();
        // Credentials are read from the preferences file named after the current login name,
        // defaulting to "" when absent.
        String name = Util.readPre(this.context, app.getLoginname(), "username", "");
        String pwd = Util.readPre(this.context, app.getLoginname(), "password", "");
        if (name == "" || name.equals("") || pwd == "" || pwd.equals("")) {
        } else {
            // Without saved credentials no listener is attached, so this service instance
            // processes no messages.
            initChatManager();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initChatManager() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        conn = XmppConnectionManager.getInstance().getConnection();
        if (conn != null) {
            // The filter passes only messages of type chat; groupchat, normal and headline
            // messages never reach the listener.
            conn.addPacketListener(packetListener, new MessageTypeFilter(
                    Message.Type.chat));
        }
        Util.logI("app", "initChatManager success");
    }

    PacketListener packetListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {

            Message message = (Message) packet;
            Util.logI("packet", "message content = " + message.getBody());
            // Bodies that are null, or the literal text "null", are ignored.
            if (message == null || message.getBody() == null || message.getBody().equals("null"))
                return;
            Util.logI("packet", "receive packet");
            //分析拓展类参数
            DefaultPacketExtension dpe = (DefaultPacketExtension) message.
                    getExtension("elementname_msgexte", "namespace_com:love:msgexte");
            Util.logI("packet", "dpe=" + dpe);
            if (dpe == null)
                return;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.format(new Date());

            String time = dpe.getValue("message_time");
            Util.logI("packet", "message_time" + time);
            //查询消息重复性
            Boolean exists = MessageManager.getInstance(context).findMessageByTime(time);
            if (exists)
                return;
            String content = message.getBody();
            Util.logI("packet", "message coming = " + content);
            // Strips the XMPP resource, e.g. "user@host/phone" becomes "user@host", so records are
            // keyed by bare JID.
            String from = message.getFrom().split("/")[0];
            String to = message.getTo().split("/")[0];
            int type;
            // Error-type messages get type 1; every other type gets 0.
            if (Message.Type.error == message.getType()) {
                type = 1;
            } else {
                type = 0;
            }

            //接收的聊天消息，保存数据
            IMMessage immsg = new IMMessage();
            immsg.setMsgType(0);
            immsg.setFromSubJid(from);
            immsg.setToSubJid(to);
            immsg.setContent(content);
            immsg.setTime(time);
            immsg.setType(type);
            immsg.setMsgStatus(1);
            immsg.setExobj(null);
            String msgflag = dpe.getValue("msg_type");
            // msg_type becomes the tag; a missing or non-numeric value leaves 0, e.g. "2" gives 2
            // and "x" gives 0.
            int iflag = 0;
            if (msgflag != null) {
                try {
                    iflag = Integer.parseInt(msgflag);
                } catch (Exception e) {
                }
            }
            immsg.setMsgTag(iflag);
            // show_type defaults to 1; a null or non-numeric value throws inside parseInt, is
            // caught, and leaves that default.
            int ishow = 1;
            try {
                ishow = Integer.parseInt(dpe.getValue("show_type"));
            } catch (Exception e) {
            }
            immsg.setMsgShow(ishow);
            // The row id of the saved message is passed to the mailbox; true marks the message as
            // incoming.
            long saveid = MessageManager.getInstance(context).saveIMMessage(immsg);
            //通知消息盒子来信件啦
            HelloMessageTask.Inst().NotifyToMailBox(immsg, saveid, true);
            //同时保存好友详情
            FriendInfo info = new FriendInfo();
            // Profile fields come straight from the extension; any missing key leaves that field
            // null.
            info.setFriend_jid(from);
            info.setFriend_name(dpe.getValue("friend_name"));
            info.setFriend_age(dpe.getValue("friend_age"));
            info.setFriend_height(dpe.getValue("friend_height"));
            info.setFriend_address(dpe.getValue("friend_address"));
            info.setFriend_income(dpe.getValue("friend_income"));
            info.setFriend_userno(dpe.getValue("user_no"));
            info.setFriend_headurl(dpe.getValue("friend_head"));

            // A null or false lookup result counts as "not stored" and inserts; otherwise the
            // existing record is updated, so each sender keeps one record.
            Boolean b = FriendManager.getInstance(context).findFriendInfoByJid(from);
            if (b == null || !b) {
                FriendManager.getInstance(context).saveFriendInfo(info);
            } else {
                FriendManager.getInstance(context).updateFriendInfoByJid(info);
            }

            // In the foreground the message goes out as a "roster.newmessage" broadcast carrying
            // the serialized IMMessage, with vibration, and no notification.
            if (Util.isTopActivity(context)) {
                Intent intent = new Intent("roster.newmessage");
                Bundle bundle = new Bundle();
                bundle.putSerializable(IMMessage.IMMESSAGE_KEY, immsg);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                Util.Vibrate(context);

            } else if (Util.readPre(context, app.getLoginname(),
                    "offlinemsg", true)) {
                setNotiType(content, from);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // conn is null when onCreate skipped initialisation, so this guard prevents a null
        // dereference.
        if (conn != null && packetListener != null) {
            conn.removePacketListener(packetListener);
        }
    }

    private void setNotiType(String contentText, String from) {
        // Nothing is posted while MainActivity.mainActivity is null.
        if (MainActivity.mainActivity != null) {
            // 更改自定义的Intent
            Intent notifyIntent = new Intent(this, MainActivity.class);
            // The "flag" extra set to "message" plus a MAIN/LAUNCHER intent brings the app forward
            // on tap.
            notifyIntent.putExtra("flag", "message");
            notifyIntent.setAction(Intent.ACTION_MAIN);
            notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 with no flags means later calls reuse the same PendingIntent slot.
            PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, 0);

            Notification notification = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon)
                    .setTicker("  左邻右播  提醒您   收到了新的消息")
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentTitle("左邻右播提醒您").setContentText("您收到了新的消息").setContentIntent(appIntent).build();
            // A fixed id of 0 makes each new message replace the previous notification instead of
            // stacking; setAutoCancel removes it when tapped.
            notificationManager.notify(0, notification);
        }
    }

}
