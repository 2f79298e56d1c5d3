/*
 * Adds no behaviour to ViewPager; it only holds currentPageView, which stays null until code
 * outside this class sets it.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; the pages clear currentPageView when the page changes.
 */
public class PhotoViewPager extends ViewPager {
	View currentPageView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
