/*
 * A ViewPager whose swiping can be switched off through pagingLocked. While the flag is set, the
 * pager neither intercepts its children's touches nor handles its own, so every gesture goes to
 * the child view. Setting it back to false restores normal paging.
 */
package com.synotec.shiftercalendar.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager (month, year, summary). Swiping between pages can be switched off, as
 * the month grid does while a finger is on a day cell, so that its own swipes change the month.
 */
public class LockableViewPager extends ViewPager {
    public boolean pagingLocked = false;

    /**
     * This is the two-argument constructor that inflation from a layout calls.
     */
    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true keeps the pager from taking horizontal swipes; false gives them back. */
    public void setPagingLocked(boolean locked) {
        pagingLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, super is never called, so the pager's drag tracking does not see the
        // gesture at all.
        return !pagingLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !pagingLocked && super.onTouchEvent(event);
    }
}
