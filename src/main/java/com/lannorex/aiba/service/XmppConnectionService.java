/*
 * Watches network connectivity changes and, when a network is available, restores the XMPP session
 * on a background thread. If the shared manager holds a disconnected connection, it reconnects and
 * re-announces available presence. If there is no connection, it performs a full login with the
 * stored credentials, fetches offline messages, sends presence and restarts IMChatService. When
 * there is no connection and MainActivity is not live, it calls Util.stopService instead of
 * logging in.
 */
package com.lannorex.aiba.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.xmpp.ConnectionManager;
import com.lannorex.aiba.xmpp.OfflineMsgManager;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XmppConnectionService extends Service {

    private Context context;
    private ConnectivityManager connectivityManager; // 判断网络是否连接需要用到
    private NetworkInfo info; // 网络信息类
    private boolean isNetworkAvailable = false; // 是否有网络
    private XMPPConnection connection;
    private LoveBarApp app;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.context = this;// 获取上下文

        // 设置广播接收
        IntentFilter mFilter = new IntentFilter();
        // This action string equals ConnectivityManager.CONNECTIVITY_ACTION, which onReceive
        // checks again before acting.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(reConnectionBroadcastReceiver, mFilter);
        app = (LoveBarApp) getApplication();
        super.onCreate();
    }

    // 接收网络改变的广播
    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 得到活动的网络信息后进行网络类别判断
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                check(context);
            }
        }
    };

    /**
     * 判断是否有网络连接
     */
    private void check(Context context) {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connection = XmppConnectionManager.getInstance().getConnection();
        info = connectivityManager.getActiveNetworkInfo();
        // Nothing happens with no active or usable network, and a connection that is already
        // connected is left alone.
        if (info != null && info.isAvailable()) {// 判断网络是否可用
            if (connection != null) {
                if (!connection.isConnected()) {
                    isNetworkAvailable = true;
                    // Reconnection runs on a new thread because receivers run on the main thread,
                    // where network I/O is not allowed.
                    new Thread(runnable).start();
                }
            } else {
                if (MainActivity.mainActivity == null) {
                    // With no connection and no live main screen, services are stopped rather than
                    // logging in.
                    Util.stopService(context);
                } else {
                    isNetworkAvailable = true;
                    new Thread(runable2).start();
                }
            }
        }
    }

    /**
     * Performs a full login; if recLogin throws, it is tried once more.
     */
    Runnable runable2 = new Runnable() {
        @Override
        public void run() {
            try {
                recLogin();
            } catch (Exception ex) {
                recLogin();
            }
        }
    };

    /**
     * 如果openfire服务器连接出现异常强行重连
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                recConnection();
            } catch (Exception e) {
                recConnection();
            }
        }
    };

    /**
     * connection连接异常强行登录
     */
    private void recLogin() {
        try {
            // Acts only when there is no connection or it has dropped.
            if (connection == null || !connection.isConnected()) {
                // init builds a new connection from the manager, unlike getConnection, which
                // returns the current one.
                connection = XmppConnectionManager.getInstance().init(context);
                connection.connect();
                connection.addConnectionListener(new ConnectionManager(context));
                String name = Util.readPre(context, app.getLoginname(), "username", "");
                String pwd = Util.readPre(context, app.getLoginname(), "password", "");
                // The stored password is hashed with Util.MD5 before login, the same way LoginTask
                // logs in.
                connection.login(name, Util.MD5(pwd));
                // Offline messages are fetched before available presence is sent, the same order
                // LoginTask uses.
                OfflineMsgManager.getInstance(context).getOfflineMsg(connection);
                connection
                        .sendPacket(new Presence(Presence.Type.available));
                Intent intent = new Intent(context, IMChatService.class);
                // Stopping before starting makes IMChatService run onCreate again and attach its
                // listener to this new connection; startService alone does not re-run onCreate on
                // a running service.
                stopService(intent);
                startService(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * connection连接异常强行启动连接
     */
    private void recConnection() {
        try {
            // An existing connection is reused; presence is sent only if it is connected after the
            // attempt.
            if (connection != null) {
                if (!connection.isConnected()) {
                    connection.connect();
                }
                if (connection.isConnected()) {
                    connection
                            .sendPacket(new Presence(Presence.Type.available));
                }
            } else {
                recLogin();
            }
        } catch (XMPPException e) {
            // An XMPPException during reconnect falls back to a full login, which proceeds only
            // while the connection is still disconnected.
            recLogin();
        }
    }

}
