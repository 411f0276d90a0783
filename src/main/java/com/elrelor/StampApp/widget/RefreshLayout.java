/*
 * Adds load-more to the swipe-to-refresh layout. The layout records where each touch goes down.
 * When the finger lifts far enough above that point while the child list shows its last row, the
 * layout calls the registered listener. The loading flag blocks further calls until the owner
 * clears it with setLoading(false).
 */
package com.elrelor.StampApp.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 下拉刷新，并在列表到底后上拉时加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout {

	private int mTouchSlop;
	private AbsListView mListView;
	private OnLoadListener mOnLoadListener;
	private float mDownY;
	private boolean isLoading = false;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			break;
		// For example, down at raw Y 400 and up at 100 gives 300, which is past the slop, so
		// loadData runs if the list is at its bottom. A downward swipe gives a negative distance
		// and never triggers it.
		case MotionEvent.ACTION_UP:
			// 手指向上拉过一段距离，且列表已显示到最后一行
			if (mDownY - event.getRawY() > mTouchSlop && isBottom()) {
				loadData();
			}
			break;
		}
		// Every event still reaches the superclass, so pull-to-refresh and list scrolling keep
		// working.
		return super.dispatchTouchEvent(event);
	}

	private boolean isBottom() {
		// The list is looked up once among the direct children and then cached. If several
		// children are lists, the last one wins.
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof AbsListView) {
					mListView = (AbsListView) child;
				}
			}
		}
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
	}

	private void loadData() {
		if (mOnLoadListener != null && !isLoading) {
			// The flag is set before onLoad, so a second swipe during the load does nothing.
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
