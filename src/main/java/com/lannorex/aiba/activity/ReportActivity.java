/*
 * Lets the user report either another user or a time-circle post. The intent extra "what" picks
 * the target type, and "userno" or "circleid" identifies the target. commit takes a View so it can
 * act as a click handler. It checks the text, builds a GET URL carrying the stored login name,
 * password and client version, and sends it through ReportTool. The result message is shown as a
 * toast, and on success a thank-you dialog appears whose button closes the screen.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.ReportAbstract;
import com.lannorex.aiba.http.tool.ReportTool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.FriendlyMsgDialog;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;

import java.util.Map;

public class ReportActivity extends Activity {
	/**
	 * Report target types. The chosen value is also sent to the server as reporttype.
	 */
	public static final int REPORT_USER= 0;
	public static final int REPORT_TIMECIRCLE= 1;
	
	private EditText phone,report;
	private LoveBarApp app;
	/**
	 * All three default to 0 when the extra is missing, so a missing "what" means a user report.
	 */
	private int what,userno,circleid;
	private TextView returns;
	
	private FriendlyMsgDialog thinkDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		Util.setTnit(ReportActivity.this);
		
		app = (LoveBarApp) getApplication();
		report = (EditText) findViewById(R.id.report);
		phone = (EditText) findViewById(R.id.phone);
		
		Intent intent = getIntent();
		what = intent.getIntExtra("what", 0);
		userno = intent.getIntExtra("userno", 0);
		circleid = intent.getIntExtra("circleid", 0);
		
		returns =(TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void commit(View v){
		String reports = report.getText().toString();
		String url = "";
		// Only an exactly empty string is rejected. The text is not trimmed, so whitespace-only
		// content passes.
		if ("".equalsIgnoreCase(reports)) {
			Util.showToast(this, "举报内容不能为空");
			return;
		}
		String phoneNo =phone.getText().toString();
		// The two URLs differ only in reporttypeid, which is the user number for user reports and
		// circleid for circle reports. For any other value of what, url stays "".
		if (what ==REPORT_USER) {
			url = LoveBarApp.port2+ "/tipoff/reportNew?"
					+ "terminaltype=android"
					+ "&loginname="+app.getLoginname()
					+ "&loginpassword="+ app.getLoginpassword()
					+ "&clientversion="+ app.getVersion()
					+ "&userno="+userno
					+ "&result="+Uri.encode(reports)
					+ "&phone="+Uri.encode(phoneNo)
					+ "&reporttype="+what
					+ "&reporttypeid="+userno;
		}else {
			if (what ==REPORT_TIMECIRCLE) {
				url = LoveBarApp.port2+ "/tipoff/reportNew?"
						+ "terminaltype=android"
						+ "&loginname="+app.getLoginname()
						+ "&loginpassword="+ app.getLoginpassword()
						+ "&clientversion="+ app.getVersion()
						+ "&userno="+userno
						+ "&result="+Uri.encode(reports)
						+ "&phone="+Uri.encode(phoneNo)
						+ "&reporttype="+what
						+ "&reporttypeid="+circleid;
			}
		}
		
		SimpleHUD.showLoadingMessage(this,R.string.please_wait, false);		
		ReportTool.requestReport(url, new ReportAbstract() {
			
			@Override
			public void requestReportSuccess(String json) {
				SimpleHUD.dismiss();
				// Unlike the registration screens, this response uses the lowercase keys retinfo
				// and ret. retinfo is always toasted, and the dialog opens only when ret is "0".
				Map<String,String> map =JSON.parseObject(json, Map.class);
				Toast.makeText(ReportActivity.this, map.get("retinfo"),Toast.LENGTH_SHORT).show();
				if (map.get("ret").equals("0")) {
					showMsg();
				}
			}
			
			@Override
			public void requestReportFail(String json) {
				SimpleHUD.dismiss();
				// Any request failure is reported with the network-check message, whatever json
				// holds.
				Toast.makeText(ReportActivity.this, getResources().getString(R.string.checknet),Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void showMsg() {
		// Builds a new dialog only when none exists or the previous one is no longer showing, so
		// repeated successes cannot stack dialogs.
		if (thinkDialog==null || !thinkDialog.isShowing()) {
			thinkDialog = new FriendlyMsgDialog(
					ReportActivity.this, R.style.baseDialog);
			thinkDialog.setContent("\t\t\t您的举报信息已反馈到左邻右播团队！如经核实，我们将会做出相应的处理！感谢您对左邻右播搭建安全纯净的交友平台做出的努力。");
			thinkDialog.setTitle("提示");
			thinkDialog
					.setLoveMessgeListener(new FriendlyMsgDialog.FriendMessgeListener() {

						@Override
						public void senLoveMessge(String mesage) {
							// Confirming the dialog closes it and then finishes the activity,
							// returning the user to the previous screen.
							thinkDialog.dismiss();
							finish();
						}
					});
			thinkDialog.show();
		}
	}
}
