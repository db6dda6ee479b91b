/*
 * DataSetObserver tied to one ViewPager that calls its dataSetChanged on both change and
 * invalidation, so the pager handles the two cases alike.
 */
package pager2;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

public final class PagerDataObserver extends DataSetObserver {

    public final ViewPager pager;

    public PagerDataObserver(ViewPager pager) {
        super();
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }
}
