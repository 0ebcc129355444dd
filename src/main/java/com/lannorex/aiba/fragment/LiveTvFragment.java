/*
 * Hosts the live screen: a header showing the logged-in user's avatar and a child container that
 * swaps between two child fragments, AllLiveFragment at index 0 and AttendLiveFragment at index 1.
 * Tapping the header title opens a dropdown popup whose single entry names the list not now shown,
 * and choosing it replaces the child fragment and updates currentIndex and the title together. The
 * fragment registers with EventBus when its view is made and unregisters in onDestroy, reloading
 * the avatar on a "home-fresh" event.
 */
package com.lannorex.aiba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.event.MyEvent;
import com.lannorex.aiba.widget.headview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 */
public class LiveTvFragment extends Fragment {
	private String TAG="live";
	private LoveBarApp app;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private CircleImageView head;
	private AllLiveFragment allF;
	private AttendLiveFragment attendF;
	/**
	 * Order matters: currentIndex and both popup branches treat index 0 as allF and index 1 as
	 * attendF.
	 */
	private List<Fragment>mList=new ArrayList<Fragment>();
	/**
	 * Only 0 and 1 occur; it is the mList index of the child now in the container and decides both
	 * the popup label and which branch a tap takes.
	 */
	private int currentIndex=0;
	private TextView textView1;
	private PopupWindow popupWindow;
	private TextView selector;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregister in onDestroy; from here on onEventMainThread receives MyEvent
		// posts on the main thread.
		EventBus.getDefault().register(this);
		app=(LoveBarApp)getActivity().getApplication();
		// One placeholder drawable covers loading, an empty URL and a failed load, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.topic_load_head)
				.showImageForEmptyUri(R.drawable.topic_load_head).showImageOnFail(R.drawable.topic_load_head)
				.cacheOnDisk(true).cacheInMemory(true).build();
		
		View v=inflater.inflate(R.layout.fragment_livetv, null);
		attendF=new AttendLiveFragment();
		allF=new AllLiveFragment();
		// Adding allF first and attendF second fixes the indices the switching code relies on.
		mList.add(allF);
		mList.add(attendF);
		
		FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
		// currentIndex starts at 0, so the first child shown is allF.
		fragmentTransaction.add(R.id.container, mList.get(currentIndex));
		fragmentTransaction.show(mList.get(currentIndex));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
		textView1=(TextView) v.findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});
		head=(CircleImageView) v.findViewById(R.id.headView);
		// The avatar is fetched only when the app-wide login flag is set; otherwise the head view
		// keeps its layout image.
		if (LoveBarApp.islogined) {
			imageLoader.displayImage(app.getCurUser().getHeadUrl(), head, options);
		}
		return v;
	}
	 /*
     * 在全部直播与我的关注之间切换
     * */
    private void showPopWindow(){
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.live_popwindow, null);
		selector=(TextView)v.findViewById(R.id.live);
		// The entry offers the other list: "我的关注" while index 0 is shown, "直播" while index 1 is
		// shown.
		if (currentIndex==0) {
			selector.setText("我的关注");
		}else {
			selector.setText("直播");
		}
		v.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (currentIndex == 0) {
					Fragment fragment;
					FragmentTransaction fragmentTransaction;
					int clickButton = 1;
					fragmentTransaction = getChildFragmentManager().beginTransaction();
					fragment = mList.get(clickButton);
					// replace takes out whatever child sits in the container and puts in the
					// chosen one; both instances stay in mList, so the same objects are reused on
					// each switch.
					fragmentTransaction.replace(R.id.container, fragment);
					fragmentTransaction.commit();
					currentIndex = clickButton;
					textView1.setText("我的关注");
				}else if (currentIndex==1) {
					Fragment fragment;
					FragmentTransaction fragmentTransaction;
					int clickButton = 0;
					fragmentTransaction = getChildFragmentManager().beginTransaction();
					fragment = mList.get(clickButton);
					fragmentTransaction.replace(R.id.container, fragment);
					fragmentTransaction.commit();
					currentIndex = clickButton;
					textView1.setText("直播");
				}
			}
		});
		// A new popup is built on every title tap; the entry's click listener dismisses whatever
		// popupWindow holds, which is this one.
		popupWindow=new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_popwindow));
		popupWindow.setFocusable(true);
		// With a background drawable set, focusable plus outside-touchable lets a tap outside the
		// popup close it.
		popupWindow.setOutsideTouchable(true);
		// Dropped below the title view and shifted 20 px left.
		popupWindow.showAsDropDown(getView().findViewById(R.id.textView1), -20, 0);
	}
    
    @Override
    public void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    /**
     * Only the "home-fresh" message reloads the avatar; other MyEvent messages are ignored.
     */
    public void onEventMainThread(MyEvent event) {
		if (event.getMsg().equals("home-fresh")) {
			if (LoveBarApp.islogined) {
				imageLoader.displayImage(app.getCurUser().getHeadUrl(), head, options);
			}
		}
	}
}
