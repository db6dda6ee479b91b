/*
 * Callbacks a pager sends as a page scrolls, gets selected, or changes scroll state.
 */
package pager2;

public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
