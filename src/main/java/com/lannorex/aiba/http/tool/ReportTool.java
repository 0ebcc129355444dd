/*
 * Sends a report as an uncached GET and passes the raw reply, or the failure text, to the
 * ReportAbstract's success and fail methods.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.ReportAbstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class ReportTool {

	public static void requestReport(String patch, final ReportAbstract reportAbstract){
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String json) {
				reportAbstract.requestReportSuccess(json);
			}
			@Override
			public void onHttpCallBackFailure(String json) {
				reportAbstract.requestReportFail(json);
			}
		});
	}
}
