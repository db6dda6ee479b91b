/*
 * Abstract adapter contract for the pager. Subclasses give the page count and titles, destroy a
 * page's fragment, finish an update against the container, and save or restore their state through
 * a Bundle and a Parcelable.
 */
package pager2;

import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PagerAdapterBase {
    /**
     * A DataSetObserver such as PagerDataObserver can register here to hear of data changes.
     */
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();
    public abstract void destroyItem(int position, Fragment obj);
    public abstract Bundle saveState();
    public abstract void finishUpdate(ViewGroup viewGroup);
    public abstract CharSequence getPageTitle(int position);
    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public final void notifyUpdate() {
        // Only synchronizes on the adapter; observers are not notified here
        synchronized(this) {
            return;
        }
    }


}
