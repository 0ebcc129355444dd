/*
 * Shows a dialog listing two daily tasks, loaded from the server on every resume, where the user
 * can claim a reward or start a recharge. Both HTTP requests report through mDailyHandler: what 0
 * means an empty reply, 1 a task list and 2 a claim result, with arg1 as the row. A reply with
 * code 200 rebuilds the adapter or marks the row claimed, 401 or 10032 shows a session error, and
 * any other code shows the server's message. The two requests share one progress bar and one empty
 * hint, and tapping the hint reloads. The arguments must be set, since onCreate reads
 * "newTaskFlag" from them.
 */
package com.welvidor.natives.zcommon.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyDialogFragment extends DialogFragment implements View.OnClickListener {
	private ProgressBar mLoadingProgressBar;
	private View mEmptyView;
	private Toast mToast;
	private Context mContext;
	private FestivalAdapter mAdapter;
	private OnDialogDismissListener mListener;
	/**
	 * 0 selects the new-mission layout in getContentView; any other value selects the regular one.
	 */
	private int mNewUserTaskTag;
	private static final String TAG = "DailyDialogFragment";

	/**
	 * Called from onDismiss with the tag the fragment was shown under.
	 */
	public interface OnDialogDismissListener {
		public void onDialogDismiss(String tag);
	}

	/** The one the system re-creates the dialog with; onCreate then takes the activity's. */
	public DailyDialogFragment() {
		this(null, null);
	}

	@SuppressLint("ValidFragment")
	public DailyDialogFragment(Context context,OnDialogDismissListener listener) {
		mListener = listener;
		mContext = context;
		// No frame around the content, and theme 0 keeps the default dialog theme; the dialog can
		// be cancelled.
		setStyle(STYLE_NO_FRAME, 0);
		setCancelable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing key reads as 0, which selects the
		// new-mission layout.
		mNewUserTaskTag = getArguments().getInt("newTaskFlag");
		if (mContext == null) {
			mContext = getActivity();
			// The listener is taken from the activity only when it implements the interface;
			// otherwise it stays null and onDismiss skips the callback.
			if (getActivity() instanceof OnDialogDismissListener) {
				mListener = (OnDialogDismissListener) getActivity();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getContentView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes task statuses, e.g. after returning from a recharge
		// screen.
		loadDataTask();
	}

	private void loadDataTask() {
		// onCreateView has already set this field, because onResume always follows view creation.
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		// The uid and the session id both come from CommonData's user info for the hosting
		// activity, so the fragment must be attached.
		JSONObject json =  ProtocolUtils.getParamForUid(getUid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, 
				ProtocolUtils.getProtocolUrl(2155),ProtocolUtils.getRequestParams(CommonData.getUserInfo(getActivity()).sessionId, 
						json),new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {}
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i(TAG, "==>daily task Get info Success:" + result);
                Message msg = new Message();
                // An empty body becomes what 0, which the handler shows as a network-error toast.
                if (result == null || result.length() == 0) {
                    msg.what = 0;
                    mDailyHandler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    msg.obj = result;
                    mDailyHandler.sendMessage(msg);
                }
                // The progress bar is hidden after the message is posted, whichever branch ran.
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            	Log.e(TAG, "==> Get info Failed: " + msg);  
            	// Shows the empty hint, which is clickable and runs loadDataTask again via
            	// onClick.
            	mEmptyView.setVisibility(View.VISIBLE);
            	mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
	}
	
	/**
	 * position is the list row to update on success; idx is the server task index (2 or 3, set in
	 * updateDataSet).
	 */
	private void postGetBenefitTask(final int position,final int idx) {
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		JSONObject json =  ProtocolUtils.getParamForDailyBenefit(getUid(), idx);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, 
				ProtocolUtils.getProtocolUrl(2156),ProtocolUtils.getRequestParams(CommonData.getUserInfo(getActivity()).sessionId, 
						json),new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {}
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i(TAG, "==>daily task benefit info Success:" + result);
                Message msg = new Message();
                if (result == null || result.length() == 0) {
                    msg.what = 0;
                    mDailyHandler.sendMessage(msg);
                } else {
                    msg.what = 2;
                    // arg1 carries the row, so the handler can mark that item as claimed.
                    msg.arg1 = position;
                    msg.obj = result;
                    mDailyHandler.sendMessage(msg);
                }
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            	Log.e(TAG, "==> Get info Failed: " + msg);  
            	// A failed claim also reveals the empty hint, and tapping it reloads the list
            	// rather than repeating the claim.
            	mEmptyView.setVisibility(View.VISIBLE);
            	mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
	}

	@SuppressLint("HandlerLeak")
	private Handler mDailyHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
        	String responseCode = "";
        	String result="";
        	JSONObject jsonObject;
        	// A reply that comes after the dialog was closed has nothing to show in.
        	if (!isAdded()) {
        		return;
        	}
            switch (msg.what) {
            case 0:
                showToast(getString(R.string.imi_toast_common_net_error));
                break;                
            case 1:
            	 result = (String) msg.obj;
                // Bodies of exactly "1", "2" or "3" are dropped with no toast.
                if (result.equals("1") || result.equals("2") || result.equals("3")) {
                    break;
                }
            	try {       
        			 jsonObject = new JSONObject(result);
        			 // optString gives "" for a missing code, which falls to the last branch and
        			 // toasts whatever message is present.
        			 responseCode = jsonObject.optString("code");            	
        			 if(responseCode.equals("200")){
							if (isAdded())
								updateDataSet(jsonObject);
			
        			 }else if("401".equals(responseCode)||"10032".equals(responseCode)){
        				 showToast(R.string.toast_common_session_error);
        				
        			 }else{
        				 showToast(jsonObject.optString("message"));
        			 }
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
                break;                
            case 2:
            	result = (String) msg.obj;
                if (result.equals("1") || result.equals("2") || result.equals("3")) {
                    break;
                }
            	try {       
        			 jsonObject = new JSONObject(result);
        			 responseCode = jsonObject.optString("code");            	
        			 if(responseCode.equals("200")){
        				 // Status 2 makes getView show the obtained text with the disabled
        				 // background.
        				 mAdapter.getItem(msg.arg1).status = 2;
        				 mAdapter.notifyDataSetChanged();
                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.imi_const_tip_tip);                        
                        // Passes the row plus one: row 0 maps to 1 and the task-1 string, row 1
                        // maps to 2 and the task-2 string.
                        builder.setMessage(getRewardSuccessTipResId(msg.arg1 + 1));
                        builder.setPositiveButton(R.string.imi_common_button_ok, new android.content.DialogInterface.OnClickListener() {
                    		
                    		public void onClick(DialogInterface dialog, int which) {
                    			dialog.dismiss();
                    		}
                    	});
                        builder.create().show();
        			 }else if("401".equals(responseCode)||"10032".equals(responseCode)){
        				 showToast(R.string.toast_common_session_error);
        				
        			 }else{
        				 showToast(jsonObject.optString("message"));
        			 }
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Any position outside 0 to 2 leaves resId at 0.
     */
    private int getRewardSuccessTipResId(int position){
    	int resId = 0;
    	if(position == 0){
    		resId = R.string.imi_daily_task_0_get_reward_success;
    	}else if(position == 1){
    		resId = R.string.imi_daily_task_1_get_reward_success;
		}else if(position == 2){
			resId = R.string.imi_daily_task_2_get_reward_success;
		}
    	return resId;
    }

    private int getUid() {
        return CommonData.getUserInfo(getActivity()).uid;
    }

	private void updateDataSet(JSONObject obj) {
		// The data object is read for gift100 and rechargeAny; optInt gives 0 (not completed) when
		// a key is absent.
		JSONObject data = obj.optJSONObject("data");
		ArrayList<DailyItemData> dataSets = new ArrayList<DailyItemData>();
		
		DailyItemData itemData1 = new DailyItemData();
		// The list order fixes row 0 as the gift task and row 1 as the recharge task, which
		// getView relies on; idx is the value sent with a claim.
		itemData1.idx = 2;
		itemData1.taskDesc = getString(R.string.imi_daily_task_1_dsc);
		itemData1.iconId = R.drawable.ivp_common_daily_task_item_1;
		itemData1.status = data.optInt("gift100");
		itemData1.rewardTips = getString(R.string.imi_daily_task_1_reward_tip);
		itemData1.rewardTitle = getString(R.string.imi_daily_task_1_reward_title);
		dataSets.add(itemData1);
		
		DailyItemData itemData2 = new DailyItemData();
		itemData2.idx = 3;
		itemData2.taskDesc = getString(R.string.imi_daily_task_2_dsc);
		itemData2.iconId = R.drawable.ivp_common_daily_task_item_2;
		itemData2.status = data.optInt("rechargeAny");
		itemData2.rewardTips = getString(R.string.imi_daily_task_2_reward_tip);
		itemData2.rewardTitle = getString(R.string.imi_daily_task_2_reward_title);
		dataSets.add(itemData2);
		
		mAdapter.setDataSets(dataSets);
	}

	/**
	 * status holds 0 for not completed, 1 for a reward ready to claim and 2 for claimed, as
	 * getView reads it.
	 */
	class DailyItemData {
		int idx;
		String taskDesc;
		int iconId;
		int status;
		String rewardTitle;
		String rewardTips;
	}

	private void showToast(int resId) {
		// A single Toast is reused, so a new message replaces the visible text instead of queueing
		// another toast.
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	private View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Both layouts must contain the same view ids, because the lookups below do not depend on
		// which one was chosen.
		if(mNewUserTaskTag == 0)
			view = inflater.inflate(R.layout.ivp_common_dlg_daily_dlg_new_mission, container);
		else
			view = inflater.inflate(R.layout.ivp_common_dlg_daily_dlg, container);
		ListView listView = (ListView) view.findViewById(R.id.list_daily_dlg_list_view);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.pb_daily_dlg);
		mAdapter = new FestivalAdapter();
		listView.setAdapter(mAdapter);
		
		mEmptyView = view.findViewById(R.id.tv_daily_empty_hint);
		// INVISIBLE keeps the hint's layout space while it is hidden.
		mEmptyView.setVisibility(View.INVISIBLE);
		mEmptyView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap opens the reward details dialog for that row's item.
				showTipsDialog(position);
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			dismiss();
		} else if(v.getId() == R.id.tv_daily_empty_hint){
			// The hint is hidden before reloading, and a failed load shows it again.
			v.setVisibility(View.INVISIBLE);
			loadDataTask();
		}

	}

	private void showTipsDialog(int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.festival_tips_dialog_style);
		View view = View.inflate(getActivity(), R.layout.ivp_common_dlg_festival_tips_dlg, null);
		view.findViewById(R.id.festival_tips_close_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView titleTv = (TextView) view.findViewById(R.id.festival_tips_title_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.festival_tips_content_tv);
		ImageView iconIv = (ImageView) view.findViewById(R.id.festival_tips_icon_iv);
		titleTv.setText(mAdapter.getItem(position).rewardTitle);
		contentTv.setText(mAdapter.getItem(position).rewardTips);
		iconIv.setImageResource(mAdapter.getItem(position).iconId);
		dialog.setContentView(view);
		// Touching outside does not close the tips dialog; its close icon does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	class FestivalAdapter extends BaseAdapter {

		ArrayList<DailyItemData> mDataSets;

		public void setDataSets(ArrayList<DailyItemData> dataSets) {
			mDataSets = dataSets;
			notifyDataSetChanged();
		}

		public void clearDatasets() {
			mDataSets.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// mDataSets is null until the first successful load, so the list shows no rows.
			return mDataSets != null ? mDataSets.size() : 0;
		}

		@Override
		public DailyItemData getItem(int position) {
			return mDataSets != null ? mDataSets.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A new row view is inflated only when none is recycled; its view lookups are cached
			// in the tag.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.ivp_common_item_daily_task_item, null);
				holder = new ItemViewHolder();
				holder.button = (Button) convertView.findViewById(R.id.festival_item_btn);
				holder.imageView = (ImageView) convertView.findViewById(R.id.festival_item_icon_iv);
				holder.textView = (TextView) convertView.findViewById(R.id.festival_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Row 0 in status 0 shows a disabled "not complete" button, and row 1 in status 0
			// shows the recharge prompt.
			switch (getItem(position).status) {
			case 0:// 未完成
				if (position == 0) {
					holder.button.setText(R.string.festival_not_complete);
					holder.button.setBackgroundResource(R.drawable.ivp_common_festival_obtain_benefit_disable_btn);
				}else if(position == 1){
					holder.button.setText(R.string.imi_daily_task_charge);
				}
				break;
			case 1:// 领取奖励

				holder.button.setText(R.string.festival_obtain_benefit);
				holder.button.setBackgroundResource(R.drawable.ivp_common_festival_obtain_benefit_btn);
				break;
			case 2:// 已领取
				holder.button.setText(R.string.festival_obtained_benefit);
				holder.button.setBackgroundResource(R.drawable.ivp_common_festival_obtain_benefit_disable_btn);
				break;
			}
			// A fresh listener is set on each bind, so it captures the row currently shown by this
			// recycled view.
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (getItem(position).status == 0) {// 未完成
						// While a task is not completed, only the recharge row reacts to a tap;
						// row 0 ignores it.
						if (position == 1) {// 充值
							startChargeMoney();
						}

					} else if (getItem(position).status == 1) {// 领取奖励

						// The claim uses the item's server idx, and the response updates this row
						// through arg1.
						postGetBenefitTask(position, getItem(position).idx);
					}
				}
			});
			holder.imageView.setImageResource(getItem(position).iconId);
			holder.textView.setText(getItem(position).taskDesc);
			return convertView;
		}

	}

	static class ItemViewHolder {
		Button button;
		TextView textView;
		ImageView imageView;
	}
	
	
	private void startChargeMoney() {
		// A user with hasRecharged 0 is sent to the first-charge activity and the dialog stays
		// open; otherwise the amount chooser opens and the dialog is dismissed.
		if (CommonData.getUserInfo(mContext).hasRecharged == 0) {
			Intent intent = new Intent();
			// The target activity is named by a string, so it resolves at runtime within this
			// package.
			intent.setComponent(new ComponentName(mContext, "com.welvidor.natives.ivp.pay.IvpFirstChargeActivity"));
			intent.putExtra("roomId", "");
			startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
			
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(mContext, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
			intent.putExtra("roomId", "");
			startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
			this.dismiss();
		}

	}
	
	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
		if (mListener != null) {
			// getTag() returns the tag given when the fragment was shown, so the listener can tell
			// which dialog closed.
			mListener.onDialogDismiss(getTag());
		}
	}
}
