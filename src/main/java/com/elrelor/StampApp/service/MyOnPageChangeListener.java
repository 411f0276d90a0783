/*
 * Slides an indicator image under a row of tabs as a ViewPager changes page, and registers itself
 * as the pager's listener in its constructor. Each selection animates the cursor from the old
 * tab's offset to the new one. The tager view's width is used as the width of every tab, and the
 * cursor is resized to match it.
 */
package com.elrelor.StampApp.service;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private ImageView mCursor;
	private TextView tager;
	
	/**
	 * Page the cursor was last moved to; onPageSelected reads it as the animation start before
	 * overwriting it.
	 */
	private int currIndex = 0;

	public MyOnPageChangeListener(ViewPager viewPager, ImageView mCursor,TextView tager) {
		this.mCursor =mCursor;
		this.tager=tager;
		viewPager.setOnPageChangeListener(this);
	}

	

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Offsets are the page index times the tab width. With a 120 px tab, moving from page 0 to
		// page 2 translates from 0 to 240 px.
		Animation animation = new TranslateAnimation(tager.getWidth() * currIndex, tager.getWidth()*position, 0, 0);
		currIndex = position;
		// fillAfter keeps the cursor at its end position instead of snapping back to its layout
		// spot.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mCursor.startAnimation(animation);
		setImageViewWidth(tager.getWidth());
	}
	
	private void setImageViewWidth(int width) {
		if (width != mCursor.getWidth()) {
			// The cast requires the cursor to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) mCursor
					.getLayoutParams();
			laParams.width = width;
			mCursor.setLayoutParams(laParams);
		}
	}
}
