/*
 * Relays ViewPager paging events to a SlidingTabLayout. It moves the strip's indicator, scrolls
 * the tab row and forwards each event to the layout's own pageChangeListener when one is set. The
 * scroll state saved by onPageScrollStateChanged decides whether onPageSelected snaps the
 * indicator itself or leaves that to onPageScrolled.
 */
package app.ui.tabs;

import android.view.View;

import com.synotec.shiftercalendar.custom_views.SlidingTabLayout;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public final class TabPageListener implements OnPageChangeListener {
    /**
     * The latest ViewPager scroll state, where 0 is SCROLL_STATE_IDLE.
     */
    public int scrollState;
    public final SlidingTabLayout tabLayout;

    public TabPageListener(SlidingTabLayout slidingTabLayout) {
        tabLayout = slidingTabLayout;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        scrollState = i;
        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        int childCount = tabLayout.tabStrip.getChildCount();
        if (childCount != 0 && i >= 0 && i < childCount) {
            SlidingTabStrip slidingTabStrip = tabLayout.tabStrip;
            int i3 = 0;
            slidingTabStrip.selectedPosition = i;
            slidingTabStrip.selectionOffset = f;
            slidingTabStrip.invalidate();
            View childAt = tabLayout.tabStrip.getChildAt(i);
            if (childAt != null) {
                i3 = (int) (((float) childAt.getWidth()) * f);
            }
            SlidingTabLayout slidingTabLayout = tabLayout;
            slidingTabLayout.scrollToTab(i, i3);
            if (slidingTabLayout.pageChangeListener != null) {
                slidingTabLayout.pageChangeListener.onPageScrolled(i, f, i2);
            }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // While idle the indicator jumps straight to the selected tab
        if (scrollState == 0) {
            SlidingTabStrip slidingTabStrip = tabLayout.tabStrip;
            slidingTabStrip.selectedPosition = i;
            slidingTabStrip.selectionOffset = 0.0f;
            slidingTabStrip.invalidate();
            tabLayout.scrollToTab(i, 0);
        }
        // Every child's selected flag is reset, so only tab i ends up selected.
        for (int i2 = 0; i2 < tabLayout.tabStrip.getChildCount(); i2++) {
            tabLayout.tabStrip.getChildAt(i2).setSelected(i == i2);
        }
        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageSelected(i);
        }
    }
}
