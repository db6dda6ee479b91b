/*
 * Accessibility delegate that presents the host as a ViewPager. Events and node info mark it
 * scrollable only when its adapter has more than one page. Node info offers scroll-forward and
 * scroll-backward actions when the pager can move that way, and those actions move one item at a
 * time through setCurrentItem.
 */
package pager2;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final ViewPager pager;

    public PagerAccessibilityDelegate(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // Reporting ViewPager's class name lets accessibility services treat the host as a
        // standard pager.
        event.setClassName(ViewPager.class.getName());
        final ViewPager pager = this.pager;
        final PagerAdapter adapter = pager.getAdapter();
        // A null adapter or a single page gives false; an adapter with a count of 3, for example,
        // gives true.
        event.setScrollable(adapter != null && adapter.getCount() > 1);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            final PagerAdapter currentAdapter = pager.getAdapter();
            if (currentAdapter != null) {
                event.setItemCount(currentAdapter.getCount());
                // From and to index are both the current item, so a scroll event names the one
                // page now shown.
                event.setFromIndex(pager.getCurrentItem());
                event.setToIndex(pager.getCurrentItem());
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        final ViewPager pager = this.pager;
        PagerAdapter adapter = pager.getAdapter();
        info.setScrollable(adapter != null && adapter.getCount() > 1);
        // Direction 1 checks movement toward the next page and -1 toward the previous one, so on
        // the first page the backward action is not offered.
        if (pager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if (pager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // When the base delegate already handled the action, its result is returned and no paging
        // happens.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        final ViewPager pager = this.pager;
        switch (action) {
            default:
                return false;
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                if (pager.canScrollHorizontally(1)) {
                    // Forward moves to the next index; from item 2 it selects item 3, and the
                    // canScrollHorizontally check keeps it from going past the last page.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    return true;
                }
                return false;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                if (pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                    return true;
                }
                return false;
        }
    }
}
