package com.jalsario.planets.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that wraps around at both ends: the page after the last is the first, and the page
 * before the first is the last.
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(wrap(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(wrap(item), smoothScroll);
	}

	private int wrap(int item) {
		// With no adapter or no pages, the item passes through unchanged.
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		// Java's % keeps the dividend's sign, so adding count wraps negatives: with 5 pages, -1
		// gives (-1 % 5 + 5) % 5 = 4, and 7 gives 2.
		return count == 0 ? item : (item % count + count) % count;
	}
}
