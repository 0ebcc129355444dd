/*
 * Wraps HttpTool requests for the time-circle feed so each server outcome lands on its own
 * callback method of the caller's listener. Posting uses postWithPath with RequestParams. Fetching
 * the feed, liking, updating comments, deleting, and reading or clicking new-message notices use
 * getWithPath with the query already in the URL. Each method builds an anonymous OnHttpCallBack
 * that hands the raw response string or error text straight through without parsing. Only request
 * forwards timeouts, and only the context overload of requestAll overrides immediatelyReturn; the
 * rest keep whatever OnHttpCallBack defines for those.
 */
package com.lannorex.aiba.http.tool;

import android.content.Context;

import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.lannorex.aiba.http.myinterface.OnTimeCircleCallBackInterface;
import com.loopj.android.http.RequestParams;

public class TimeCircle_tool {

	/**
	 * 带有参数的请求
	 * 
	 * @param url
	 * @param params
	 */
	public static void request(final String url, final RequestParams params,
			final TimeCircle_abstract circle) {

		// Success and failure go to the send-circle callbacks, and a timeout is passed to
		// circle.OnTimeOut instead of being reported as a failure.
		HttpTool.postWithPath(url, params, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {

				circle.onSendCircleSuccess(date);

			}

			@Override
			public void onHttpCallBackFailure(String error) {

				circle.onSendCircleFailure(error);
			}

			@Override
			public void OnTimeOut() {
				circle.OnTimeOut();
			}

		});

	}

	/**
	 * 获取全部动态
	 * 
	 * @param url
	 */
	public static void requestAll(String url, final TimeCircle_abstract circle) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {

				circle.onAllCircleSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {

				circle.onAllCircleFailure(error);
			}

		});

	}

	/**
	 * Same as the two-argument requestAll, except that the context is handed to HttpTool and
	 * immediatelyReturn answers true; the context is not used otherwise.
	 */
	public static void requestAll(Context context, String url,
			final TimeCircle_abstract circle) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {

				circle.onAllCircleSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {

				circle.onAllCircleFailure(error);
			}

			@Override
			public boolean immediatelyReturn() {
				return true;
			}

		}, context);

	}

	/**
	 * Reports through the like callbacks of a TimeCircle_abstract, unlike the four methods below,
	 * which take an OnTimeCircleCallBackInterface.
	 */
	public static void requestDoLike(String url,
			final TimeCircle_abstract like) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {

				like.onDoLikeSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {
				like.onDoLikeFailure(error);

			}

		});

	}

	/**
	 * The response body is passed on unparsed; the listener decodes it.
	 */
	public static void update(String url, final OnTimeCircleCallBackInterface updateInterface) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {
			    updateInterface.onUpdateCommentSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {
				updateInterface.onUpdateCommentFailure(error);
			}

		});

	}

	public static void deleteMoment(String url, final OnTimeCircleCallBackInterface delete) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {
			    delete.onDeleteMomentSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {
				delete.onDeleteMomentFailure(error);
			}

		});

	}

	public static void getNewMsg(String url, final OnTimeCircleCallBackInterface newmsg) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {
				newmsg.onNewMsgSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {
				newmsg.onNewMsgFailure(error);
			}

		});

	}

	public static void clickNewMsg(String url, final OnTimeCircleCallBackInterface newmsgclick) {

		HttpTool.getWithPath(url, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {
				newmsgclick.onClikeNewMsgSuccess(date);
			}

			@Override
			public void onHttpCallBackFailure(String error) {
				newmsgclick.onClikeNewMsgFailure(error);
			}

		});

	}
}
