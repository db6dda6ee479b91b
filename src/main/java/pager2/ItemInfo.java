/*
 * Mutable per-page record pairing a page's fragment with its layout position and sizing values.
 */
package pager2;

import androidx.fragment.app.Fragment;

public final class ItemInfo {
    public Fragment fragment;
    public float offset;
    public float widthFactor;
    public int position;
    public boolean decor;
}
