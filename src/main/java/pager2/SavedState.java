/*
 * Parcelable state for the pager. After the superclass state it stores the current page position
 * and the adapter's own saved state, and CREATOR rebuilds it from a parcel in that same order.
 */
package pager2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {

    public int position;
    public Parcelable adapterState;
    public final ClassLoader loader;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // With no loader given, the class's own loader is used to unparcel the adapter state.
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        // Reads must follow writeToParcel's order exactly, the int position first and then the
        // adapter Parcelable, or the fields are misread.
        this.position = source.readInt();
        this.adapterState = source.readParcelable(loader);
        this.loader = loader;
    }

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position=" + position + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.position);
        out.writeParcelable(this.adapterState, flags);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new SavedState(in, loader);
        }

        @Override
        public SavedState createFromParcel(Parcel in) {
            // The plain variant passes a null loader, so the constructor falls back to this
            // class's loader.
            return new SavedState(in, null);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
