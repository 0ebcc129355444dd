/*
 * A vertical layout that puts a header above one ScrollView and turns a downward drag at the top
 * of that ScrollView into a pull-to-refresh gesture by changing the header's top margin.
 * onInterceptTouchEvent decides when to take a drag from the ScrollView. onTouchEvent then moves
 * the header and steps currentStatus through the four status values. On release it either starts a
 * refresh and calls the listener, or hides the header again. The owner must call stopRefresh when
 * its work is done to hide the header and return to idle.
 */
package com.lannorex.aiba.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RefreshScrollView extends LinearLayout {

	public static final int STATUS_PULL_TO_REFRESH = 0;
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	public static final int STATUS_REFRESHING = 2;
	public static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Header headView
	 */
	private RefreshHeadView refreshHeadView;

	/**
	 * Starts idle, so the first downward drag at the top switches the header into its pull state.
	 */
	private int currentStatus = STATUS_REFRESH_FINISHED;

	/**
	 * The height of header headView
	 */
	private int refreshHeadViewHeight;

	/**
	 * Need to use this to update the Refresh headView top margin
	 */
	private MarginLayoutParams headerLayoutParams;

	/**
	 * Callback listener for Refresh
	 */
	private OnRefreshListener onRefreshListener;

	/**
	 * Y position of the last down event
	 */
	private int lastMotionY;

	/**
	 * Taken from the second child after inflation; it stays null if that child is not a
	 * ScrollView.
	 */
	private ScrollView scrollView;

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initRefreshView(context);
	}

	public RefreshScrollView(Context context) {
		super(context);

		initRefreshView(context);
	}

	/**
	 * Set the refresh monitor
	 * 
	 * @param onRefreshListener
	 *            Callback invoked when a refresh starts
	 * @param tag
	 *            Id given to the header view
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener,
			int tag) {
		this.onRefreshListener = onRefreshListener;
		refreshHeadView.setId(tag);
	}

	/**
	 * Initialize a refresh View
	 * 
	 * @param context
	 */
	public void initRefreshView(Context context) {
		refreshHeadView = new RefreshHeadView(context);
		refreshHeadView.refreshUpdatedAtValue();

		setOrientation(LinearLayout.VERTICAL);// 纵向布局

		addHeadView();
	}

	/**
	 * Add a headView, hide outside the screen
	 */
	private void addHeadView() {

		LinearLayout.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The header is added in the constructor, before XML children are inflated, so it becomes
		// child 0 and the inflated content follows it.
		addView(refreshHeadView, params);

		// The header has not been laid out yet, so it is measured by hand to learn its natural
		// height.
		measureView(refreshHeadView);
		refreshHeadViewHeight = refreshHeadView.getMeasuredHeight();
		headerLayoutParams = (MarginLayoutParams) refreshHeadView
				.getLayoutParams();

		// A negative margin equal to the header height parks it just above the top edge; this is
		// the hidden rest position every reset returns to.
		params.topMargin = -refreshHeadViewHeight;
	}

	/**
	 * Notify headView measuring width and height and the child view is not set
	 * to fill the parent layout, so you need to manually measure size
	 * 
	 * @param child
	 */
	private void measureView(View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();

		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;

		int childHeightSpec;

		// A fixed positive height is measured exactly; wrap_content and match_parent (negative
		// constants) get an unspecified spec, so the header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);

		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);

		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.LinearLayout#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initContentAdapterView();
	}

	/**
	 * Pick up the ScrollView in the second position
	 */
	private void initContentAdapterView() {
		int count = getChildCount();
		// The header added in the constructor counts as one child, so the layout XML must supply
		// exactly one.
		if (count != 2) {
			throw new IllegalArgumentException(
					"this layout must contain 2 child views,and ListView or GridView must in the second position!");
		}

		View view = getChildAt(1);
		if (view instanceof ScrollView) {
			this.scrollView = (ScrollView) view;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = (int) ev.getY();
			if (currentStatus == STATUS_REFRESHING) {
				// ScrollView lock
				enableScroll();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			int Y = (int) ev.getY();
			int deltaY = Y - lastMotionY;
			// While refreshing, the drag is taken only while the header is fully shown (margin 0
			// or more); once it is pushed partly up, moves go to the ScrollView.
			if (currentStatus == STATUS_REFRESHING) {
				if (headerLayoutParams.topMargin < 0)
					return false;
				return true;
			}
			// Otherwise a drag is taken only if it heads downward and the ScrollView is at its
			// top.
			if (deltaY >= 0) {
				if (isPullRefresh()) {
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Used to implement Refresh
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Release past the threshold shows the header fully and calls the listener, so
			// setOnRefreshListener must have been called first.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				currentStatus = STATUS_REFRESHING;
				refreshHeadView.refreshing();
				setHeaderViewTopMargin(0);
				onRefreshListener.onRefresh();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				setHeaderViewTopMargin(-refreshHeadViewHeight);
			} else if (currentStatus == STATUS_REFRESHING) {
				// A refreshing header that was pushed partly up counts as dismissed, and the
				// refresh is ended here.
				if (headerLayoutParams.topMargin < 0) {
					setHeaderViewTopMargin(-refreshHeadViewHeight);
					stopRefresh();
				} else {
					setHeaderViewTopMargin(0);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			int Y = (int) event.getY();
			int deltaY = Y - lastMotionY;
			if (currentStatus == STATUS_REFRESHING) {
				if (deltaY < 0) {
					// Upward drags during a refresh move the header pixel for pixel, clamped at
					// fully hidden; downward drags move it at a third of the finger's distance.
					if (deltaY <= -refreshHeadViewHeight) {
						setHeaderViewTopMargin(-refreshHeadViewHeight);
					} else {
						setHeaderViewTopMargin(deltaY);
					}
				} else {
					setHeaderViewTopMargin(deltaY / 3);
				}

			} else if (deltaY >= 0) {
				// The state is read from the margin set by the previous move, so it lags one event
				// behind the finger.
				if (headerLayoutParams.topMargin > 0) {
					if (currentStatus != STATUS_RELEASE_TO_REFRESH) {
						refreshHeadView.releaseToRefresh();
					}
					currentStatus = STATUS_RELEASE_TO_REFRESH;
				} else {
					if (currentStatus != STATUS_PULL_TO_REFRESH) {
						refreshHeadView.pullDownToRefresh();
					}
					currentStatus = STATUS_PULL_TO_REFRESH;
				}

				// With a 150-pixel header, a 300-pixel drag gives a margin of -50 (still pull).
				// The margin turns positive only at 453 pixels (453 / 3 - 150 = 1), which arms
				// release-to-refresh.
				setHeaderViewTopMargin(deltaY / 3 - refreshHeadViewHeight);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Stop Refresh
	 */
	public void stopRefresh() {
		// Hides the header, returns to idle and resets the header's display.
		setHeaderViewTopMargin(-refreshHeadViewHeight);
		currentStatus = STATUS_REFRESH_FINISHED;
		refreshHeadView.pullDownToRefresh();
		refreshHeadView.finishRefreshing();
	}

	private void setHeaderViewTopMargin(int topMargin) {
		headerLayoutParams.topMargin = topMargin;
		refreshHeadView.setLayoutParams(headerLayoutParams);
	}

	/**
	 * ScrollView lock
	 */
	private void enableScroll() {
		contentView().setPressed(false);
		contentView().setFocusable(false);
		contentView().setFocusableInTouchMode(false);
	}

	/**
	 * The scrolling child in the second position
	 */
	protected View contentView() {
		return scrollView;
	}

	protected boolean isPullRefresh() {
		int scrollY = this.scrollView.getScrollY();
		if (scrollY == 0) {
			return true;
		} else {
			return false;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
