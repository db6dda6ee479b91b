/*
 * Fills tabStrip with one tab view per page of a ViewPager's adapter and turns a tap on a tab into
 * a page change. setViewPager does all the building: it clears the strip, adds a TabPageListener
 * to the pager, then inflates or creates each tab, sets its title and marks the current page's tab
 * as selected. tabViewLayoutId, tabViewTextViewId and distributeEvenly are read only while that
 * loop runs, so they must be set before setViewPager is called. scrollToTab moves the scroll
 * position to a tab's left edge plus an offset.
 */
package com.synotec.shiftercalendar.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.tabs.SlidingTabStrip;
import app.ui.tabs.TabColorizer;
import app.ui.tabs.TabPageListener;

/**
 * The row of tab titles over a ViewPager: one title per page, in tabStrip, which paints the
 * indicator under the selected one. A tap on a title selects its page; TabPageListener keeps the
 * strip in step with the pager and hands the events on to pageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only direct child of the scroll view, created once in the constructor; every tab view is
     * added to it rather than to this view.
     */
    public final SlidingTabStrip tabStrip;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /** A layout for each title and the TextView in it; 0 gives a plain TextView. */
    public int tabViewLayoutId;
    /**
     * The id of the title TextView inside the inflated layout; it is read only when
     * tabViewLayoutId is not 0.
     */
    public int tabViewTextViewId;
    public ViewPager viewPager;
    /**
     * When true, every tab gets width 0 and weight 1, so the strip is shared equally among the
     * tabs.
     */
    public boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower than the
        // view, which the equal-weight layout needs in order to fill it.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Only forwarded; the strip holds the colorizer and uses it when it paints.
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces any earlier listener rather than adding a second one.
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // The old tabs are removed first, so calling this again does not leave duplicate tabs; a
        // null pager leaves the strip empty.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        // The listener is added to the pager's own list of page change listeners.
        pager.addOnPageChangeListener(new TabPageListener(this));
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have an adapter, and its page count decides how many tabs are
        // built; with 0 pages the strip stays empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (tabViewLayoutId != 0) {
                // The strip is passed as parent only so the layout's params are resolved for it;
                // attachToRoot is false because the view is added explicitly at the end of the
                // loop.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // The id must exist in the inflated layout, since the title's text is set
                // unconditionally further down.
                title = tabView.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // 12 dp of padding on every side; at density 3.0 that is 36 px.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                tabView = title;
            }
            if (distributeEvenly) {
                // These params replace any the inflated layout had; with four tabs, each gets a
                // quarter of the strip's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                tabView.setLayoutParams(params);
            }
            title.setText(adapter.getPageTitle(i));
            // The loop index is copied into a final local because the lambda cannot capture i.
            final int position = i;
            // The tap reads the viewPager field at tap time, so it acts on whatever pager was set
            // last.
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Only the tab for the pager's current item starts out selected.
            tabView.setSelected(i == pager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    /** Scrolls so that the given tab, moved on by offset pixels, is in view. */
    public void scrollToTab(int tabIndex, int offset) {
        View selected = tabStrip.getChildAt(tabIndex);
        if (selected != null) {
            // An index with no tab makes getChildAt return null, and nothing scrolls; otherwise
            // the view scrolls to the tab's left edge plus the offset.
            scrollTo(selected.getLeft() + offset, 0);
        }
    }
}
