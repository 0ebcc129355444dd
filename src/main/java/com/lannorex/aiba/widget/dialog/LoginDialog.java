/*
 * Login dialog in which the user enters a phone number and password. The login button validates
 * them, saves them to preferences, and sends a login request whose result sets the current user on
 * the shared LoveBarApp. The other buttons open password recovery or registration. Each
 * constructed instance stores itself in the static dialog field, which the success callback later
 * dismisses and clears. Clicks within one second of the last handled click are ignored, and show
 * and dismiss are paired with analytics page-start and page-end calls for the login page.
 */
package com.lannorex.aiba.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.activity.FindPasswordActivityOne;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.activity.RegisterOneActivity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.http.myabstract.Login_Abstract;
import com.lannorex.aiba.http.tool.Login_tool;
import com.lannorex.aiba.task.LoginTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private final String TAG ="login";
    private boolean isphoneNum;
    private String username;
    private String userpassword;
    Context context;
    EditText loginname;
    EditText loginpassword;
    TextView findPassword;
    Button login;
    Button register;
    LoveBarApp app;
    /**
     * Debounce window in milliseconds used by onClick.
     */
    final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * Holds the most recently constructed LoginDialog; the login success callback dismisses
     * through this reference and then sets it to null.
     */
    public static LoginDialog dialog;
    @Override
    public void show(){
        MobclickAgent.onPageStart("login");
        super.show();
    }
    @Override
    public void dismiss(){
        MobclickAgent.onPageEnd("login");
        super.dismiss();
    }
    public LoginDialog(Context context) {
        super(context, R.style.loginDialog);

        this.context = context;
        app = (LoveBarApp) context.getApplicationContext();
        dialog = this;
    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    View contentView = LayoutInflater.from(context)
                .inflate(R.layout.login_popwindow, null);
	    setContentView(contentView);
	    init();
	    // The dialog cannot be closed by tapping outside it.
	    setCanceledOnTouchOutside(false);
	    setOnclick();
	}
    
    
	
	private void setOnclick(){
		findPassword.setOnClickListener(this);
	    login.setOnClickListener(this);
	    register.setOnClickListener(this);
	}
	
	private void init(){
	    // Prefills the name field with the name saved on the most recent login attempt that passed
	    // validation, or an empty string if none was saved.
	    String lastloginname = Util.readPre(context, "lastloginname", "username", "");
	    
	    loginname = (EditText) findViewById(R.id.loginname);
	    loginname.setText(lastloginname);
	    loginpassword = (EditText) findViewById(R.id.loginpassword);
	    
	    findPassword = (TextView) findViewById(R.id.find_password);
	    login = (Button) findViewById(R.id.login);
	    register = (Button) findViewById(R.id.register);
	}
	
	/**
	 * Must be called after onCreate, since loginname is only assigned in init.
	 */
	public void setLoginName(String name){
	    loginname.setText(name);
	}


    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only clicks that pass this check update lastClickTime at the end. With a handled click
        // at 5000 ms, a click at 5600 ms is dropped and one at 6000 ms is handled.
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        
        switch (v.getId()) {
        case R.id.find_password:
            Intent intent1 = new Intent(context,
                    FindPasswordActivityOne.class);
            context.startActivity(intent1);
            break;
        
        case R.id.login:// 登陆

            Util.logI(TAG, "click login bt");

            username = loginname.getText().toString().trim();
            userpassword = loginpassword.getText().toString().trim();
            isphoneNum = Util.patternPhone(username);
            // Checks run in order: both fields non-empty after trimming, the name matches the
            // phone pattern, the password has at least 6 characters, then a network is available.
            // The first failure shows its toast and nothing is sent.
            if (username.equals("") || userpassword.equals("")) {
                Util.showToast(context, R.string.login_pleasefinish);
            } else {
                if (!isphoneNum) {
                    Util.showToast(context, R.string.Toast_notphonenum);
                } else if (isphoneNum) {
                    if (userpassword.length() < 6) {
                        Util.showToast(context, R.string.login_passwordlength);
                    } else {
                        if (!Util.isNetworkConnected(context)) {
                            Util.logI(TAG, "noNetworkConnected");
                            Util.showToast(context, R.string.checknet);
                        } else {

                            // The loading HUD is not cancellable; the failure callback and the
                            // non-zero ret branch dismiss it explicitly.
                            SimpleHUD.showLoadingMessage(context, R.string.please_wait,false);
                            // Saving happens before the request, so the name is remembered as last
                            // used even if the login then fails.
                            Util.savePre(context, "lastloginname", "username", username);
                            Util.savePre(context, username, "username", username);
                            Util.savePre(context, username, "password",userpassword );
                            app.setLoginname(username);
                            // Both the app and the request URL get the Util.MD5 result rather than
                            // the typed password.
                            app.setLoginpassword(Util.MD5(userpassword));
                            String url;
                            // Location parameters are added only when a latitude is known; a null
                            // or empty latitude gives the URL without longitude and latitude.
                            if((app.getLatitude()==null)
                                    ||(app.getLatitude().equals(""))){

                                 url = LoveBarApp.port1
                                        + "/iuc/user_login?"
                                        + "terminalType=android&"
                                        + "loginname=" + username+ "&"
                                        + "loginpassword=" + (Util.MD5(userpassword))+ "&"
                                        + "clientversion=" + app.getVersion()+ "&"                                     
                                        + "imei=" + app.getImei()+ "&"
                                        + "devices_info="+ app.getDevices_info()+ "&"
                                        + "projectid="+Util.getProjectID(context);

                            }else{
                                 url = LoveBarApp.port1
                                        + "/iuc/user_login?"
                                        + "terminalType=android&"
                                        + "loginname=" + username  + "&"
                                        + "loginpassword=" + (Util.MD5(userpassword))+ "&"
                                        + "clientversion=" + app.getVersion() + "&"
                                        + "longitude=" + app.getLongitude() + "&"
                                        + "latitude=" + app.getLatitude() + "&"
                                        + "imei=" + app.getImei() + "&"
                                        + "devices_info="+ app.getDevices_info()+ "&"
                                        + "projectid="+Util.getProjectID(context);
                            }
                            url = Util.remove(url, ' ');
                            
                            
                            // Login_tool.requestLogin delivers the response through the two
                            // Login_Abstract callbacks below.
                            Login_tool.requestLogin(url, new Login_Abstract(){

                                @Override
                                public void onLoginCallBackSuccess(String s) {
                                    CurrentUser curBean = JSON.parseObject(s, CurrentUser.class);
                                    
                                    // A ret of "0" in the parsed response marks success; any other
                                    // value shows the response's retInfo as a toast and leaves
                                    // IsLogin false.
                                    if ("0".equals(curBean.getRet())) {
                                        Util.logI(TAG, "login web OK");
                                        Util.logI(TAG, s);
                                        app.setCurUser(curBean.getUserinfo());
                                        app.IsLogin = true;
                                        // LoginTask is started with 0 after the user is stored on
                                        // app. Then the dialog in the static field is dismissed
                                        // and the field cleared.
                                        LoginTask task = new LoginTask(context,0);
                                        task.execute();
                                        dialog.dismiss();
                                        dialog = null;
                                    } else {
                                        app.IsLogin = false;
                                        SimpleHUD.dismiss();
                                        Util.showToast(context, curBean.getRetInfo());
                                        Util.logI(TAG, "getRet!=0");
                                    } 
                                }
                                @Override
                                public void onLoginCallBackFailure(String error) {
                                    Util.logI(TAG, "error :" + error);
                                    SimpleHUD.dismiss();
                                    Util.showToast(context, R.string.checknet);
                                    app.IsLogin = false;
                                }

                            });
                            
                        }
                    }

                } else {
                    Util.showToast(context, R.string.Toast_notphonenum);
                }

            }
            break;
        // Registration closes this dialog and also finishes the activity held in
        // MainActivity.mainActivity, so that reference must be non-null here.
        case R.id.register:
            Intent intent = new Intent(context, RegisterOneActivity.class);
            context.startActivity(intent);
            dismiss();
            MainActivity.mainActivity.finish();
            break;
        }
        // Reached for every handled click, including logins that failed validation, so a failed
        // attempt also starts a new one-second window.
        lastClickTime = currentTime;
    }

    
}
