/*
 * Reacts to the main pager's page changes. It records the selected page in MainActivity.showingTab
 * and hides the soft keyboard. It refreshes page 1 (tabYear) and page 2 (tabSummary) as they
 * appear, and leaves any calendar edit or selection mode when the user moves off page 0.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Static so the delayed lambda can call it; rebuilds the year calendar from the activity's
     * mainActivity reference.
     */
    public static void refreshYearTab(MainPageChangeListener _this) {
        _this.activity.tabYear.buildYearCalendar(_this.activity.mainActivity);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        Log.e("MainActivity", "page selected: " + position);
        MainActivity.showingTab = position;

        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Runs on every page change, so input left open on one page does not stay up on another.
        inputManager.hideSoftInputFromWindow(activity.slidingTabLayout.getWindowToken(), 0);

        if (position == 1) {
            // Rebuilds only when a day cell has flagged the year view as stale, and waits 500 ms
            // before doing so.
            if (MainActivity.redibujaCalendarioAnual > 0) {
                Handler h0 = new Handler();
                h0.postDelayed(() -> refreshYearTab(this), 500);
            }
            // Ads are shown and loaded unless PRO_VERSION is exactly 1; the summary page applies
            // the same rule.
            if (MainActivity.PRO_VERSION != 1) {
                activity.adContainerYearView.setVisibility(View.VISIBLE);
                activity.loadAdOnYearView();
            } else {
                activity.adContainerYearView.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (MainActivity.PRO_VERSION != 1) {
                activity.adContainerSummary.setVisibility(View.VISIBLE);
                activity.loadAdOnSummary();
            } else {
                activity.adContainerSummary.setVisibility(View.GONE);
            }

            // Clears any leftover search text before the summary is rebuilt.
            if (activity.tabSummary.searchEditText != null) {
                activity.tabSummary.searchEditText.setText("");
            }
            activity.tabSummary.createSummary2();
        }
        // Moving away from the month page while ClaseCalendario.mode is not 0 simulates a tap on
        // the matching exit control: quick edit for mode 1, and selection for any other mode.
        if (position != 0 && activity.tabMonth != null && ClaseCalendario.mode != 0) {
            if (ClaseCalendario.mode == 1) {
                activity.mainActivity.saleModoEdicionRapida.performClick();
            } else {
                activity.mainActivity.saleModoSeleccion.performClick();
            }
        }
    }
}
