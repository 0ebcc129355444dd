/*
 * Logs into the XMPP server on a background thread with the credentials saved under the current
 * login name, then reacts on the main thread. login returns 0 on success, 3 when the server
 * rejects the account (401 or 403), 4 for any other XMPPException and 5 for any other exception.
 * On success it closes the entry screens, saves the credentials, starts services, sets
 * LoveBarApp.islogined and either refreshes or opens MainActivity. On failure it shows a toast
 * and, when which is 0, reopens the login dialog.
 */
package com.lannorex.aiba.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.FirstActivity;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.activity.RegisterTwoActivity;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.LoginDialog;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.lannorex.aiba.xmpp.ConnectionManager;
import com.lannorex.aiba.xmpp.OfflineMsgManager;
import com.lannorex.aiba.xmpp.XmppConnectionManager;
import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Chat，后台登录聊天服务器
 */
public class LoginTask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    /**
     * 0, the default, reopens LoginDialog after a failure; any other value only shows the toast.
     */
    private int which = 0;
    private LoveBarApp app;
    /**
     * Set by login() on the worker thread and read in onPostExecute on the main thread; AsyncTask
     * runs these in that order.
     */
    private String username, password;

    public LoginTask(Context context) {
        this.context = context;
        this.app = (LoveBarApp) context.getApplicationContext();
    }

    public LoginTask(Context context, int which) {
        this.context = context;
        this.app = (LoveBarApp) context.getApplicationContext();
        this.which = which;
    }

    @Override
    protected Integer doInBackground(String... params) {

        return login();
    }

    @Override
    protected void onPostExecute(Integer result) {

        // The progress HUD is dismissed for every result code.
        SimpleHUD.dismiss();
        switch (result) {
            case 0:
                Util.logI("login", "login openfire ok");
                // 启动主页面
                if (FirstActivity.firstActivity != null) {
                    FirstActivity.firstActivity.finish();
                }
                if (RegisterTwoActivity.registertwo != null) {
                    RegisterTwoActivity.registertwo.finish();
                }
                //保存本地登录信息
                Util.savePre(context, "lastloginname", "username", username);
                Util.savePre(context, username, "username", username);
                Util.savePre(context, username, "password", password);
                // Login time is stored as epoch milliseconds in string form.
                Util.savePre(context, "userdata", "startlogintime",System.currentTimeMillis()+"");
                //开启chat服务
                Util.startService(context);
                LoveBarApp.islogined = true;
                if (MainActivity.mainActivity != null) {
                    //如果主界面存在，则切换到首页
                    if (MainActivity.mainActivity.currentId != 0)
                        MainActivity.mainActivity.switchFragment();
                    EventBus.getDefault().post(new MyEvent("home-fresh"));
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
                break;

            case 3:
                Util.showToast(context, R.string.login_nameorpwd_error);
                if (which == 0) {
                    LoginDialog loginDialog = new LoginDialog(context);
                    loginDialog.show();
                }
                break;
            case 4:
                Util.showToast(context, R.string.checknet);
                if (which == 0) {
                    LoginDialog loginDialog = new LoginDialog(context);
                    loginDialog.show();
                }
                break;
            case 5:
                Util.showToast(context, R.string.checknet);
                if (which == 0) {
                    LoginDialog loginDialog = new LoginDialog(context);
                    loginDialog.show();
                }
                break;

            // login() returns only 0, 3, 4 or 5, so any other value does nothing.
            default:
                break;
        }
        super.onPostExecute(result);
    }

    /**
     * 登录xmpp服务器,返回登录状态
     */
    private Integer login() {

        XMPPConnection conn;

        username = Util.readPre(context, app.getLoginname(), "username", "");
        password = Util.readPre(context, app.getLoginname(), "password", "");

        try {
            // A null connection throws NullPointerException at connect, which the generic branch
            // turns into 5.
            conn = XmppConnectionManager.getInstance().getConnection();
            conn.connect();
            conn.addConnectionListener(new ConnectionManager(context));
            // The password is MD5-hashed before login, matching XmppConnectionService.
            conn.login(username, Util.MD5(password));
            // Offline messages are retrieved before the available presence is sent.
            OfflineMsgManager.getInstance(context).getOfflineMsg(conn);
            conn.sendPacket(new Presence(Presence.Type.available));
            return 0;
        } catch (Exception e) {
            if (e instanceof XMPPException) {
                Log.e("login", e.toString());
                XMPPException xe = (XMPPException) e;
                XMPPError error = xe.getXMPPError();
                // Stays 0 when the exception carries no XMPPError, which leads to result 4.
                int errorCode = 0;
                if (error != null) {
                    errorCode = error.getCode();
                }
                if (errorCode == 401 || errorCode == 403) {
                    return 3;
                } else {
                    return 4;
                }
            } else {
                Log.e("login", e.toString());
                return 5;
            }
        }
    }
}
