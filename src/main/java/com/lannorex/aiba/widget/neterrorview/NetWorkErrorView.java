/*
 * A FrameLayout that inflates net_error_view, holding a loading child and an error child.
 * loadDataFail makes the whole view visible and switches to the error child. Tapping the error
 * child switches back to loading, then asks the NetErrorListener to reload. Nothing here hides the
 * whole view, so the caller must do that after a successful load.
 */
package com.lannorex.aiba.widget.neterrorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lannorex.aiba.R;

/**
 * 盖在列表上的加载占位: 起初显示"加载中", loadDataFail() 后显示网络错误,
 * 点击错误提示回到"加载中"并回调 reloadData()。加载成功后由调用方 setVisibility(GONE)
 */
public class NetWorkErrorView extends FrameLayout implements View.OnClickListener {

	private View loading;
	private View error;
	private NetErrorListener netErrorListener;

	public NetWorkErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.net_error_view, this);
		loading = findViewById(R.id.neterror_loading);
		error = findViewById(R.id.neterror_fail);
		error.setOnClickListener(this);
	}

	public void setNetErrorListener(NetErrorListener netErrorListener) {
		this.netErrorListener = netErrorListener;
	}

	public void loadDataFail() {
		setVisibility(VISIBLE);
		loading.setVisibility(GONE);
		error.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		error.setVisibility(GONE);
		loading.setVisibility(VISIBLE);
		if (netErrorListener != null) {
			netErrorListener.reloadData();
		}
	}

	public interface NetErrorListener {
		void reloadData();
	}
}
