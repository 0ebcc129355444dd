/*
 * Fills a list with the fan ranking of the room named by the "roomId" extra. onCreate sets up an
 * empty list and posts one fans-rank request. onPostResult then appends one formatted row per
 * entry of the reply's data.list, in the order the reply gives them.
 */
package com.welvidor.natives.zcommon;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The fans who gave most in room "roomId", most first. */
public class IvpFansRankActivity extends BaseSupportActionBarActivity implements HttpUtil.HttpUtilListener {
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ivp_fans_rank_title);
		setContentView(R.layout.ivp_common_activity_fans_rank);
		ListView list = (ListView) findViewById(R.id.lv_fans_rank);
		// The empty view stays visible until the first row is added, including when the reply
		// fails.
		list.setEmptyView(findViewById(R.id.tv_fans_rank_empty));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		new HttpUtil(this, this).post(ProtocolUtils.getFansRankJson(getIntent().getStringExtra("roomId")),
				ProtocolUtils.FANS_RANK, 0, null);
	}

	@Override
	public void onPostResult(Message msg) {
		// Only the reply tagged FANS_RANK, the id passed to post above, is handled.
		if (msg.what != ProtocolUtils.FANS_RANK) {
			return;
		}
		try {
			// If the reply has no "data" object or no "list" array, JSONException skips the loop
			// and shows the server-error toast.
			JSONArray rank = new JSONObject((String) msg.obj).getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < rank.length(); i++) {
				JSONObject fan = rank.getJSONObject(i);
				// Rows are numbered from i + 1, so the first entry is 1. An entry without nickName
				// shows an empty name, and one without total shows 0.
				mAdapter.add(getString(R.string.ivp_fans_rank_row, i + 1, fan.optString("nickName"), fan.optLong("total")));
			}
		} catch (JSONException e) {
			showToast(R.string.toast_common_server_error);
		}
	}
}
