/*
 * Supplies the tabs of two main screens. Type 0 gives month, year and summary pages, and any other
 * type gives aspect, shift hours and shift action pages. Count and titles come from the titles
 * array.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.summary.SummaryFragment;
import app.summary.YearFragment;
import app.summary.TabMonthFragment;

import app.shifter.hours.ShiftActionsFragment;
import app.shifter.hours.AspectFragment;
import app.shifter.hours.ShiftHoursFragment;
import androidx.fragment.app.FragmentPagerAdapter;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    public final CharSequence[] titles;
    public final int type;

    public MainPagerAdapter(FragmentManager fm, CharSequence[] titles, int type) {
        // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, the mode where pages get user-visible
        // hints instead of a capped lifecycle.
        super(fm, 0);
        this.type = type;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        switch(this.type) {
            case 0: {
                return this.titles.length;
            }

            default: {
                return this.titles.length;
            }
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        CharSequence title;
        switch(this.type) {
            case 0: {
                title = this.titles[position];
                break;
            }

            default: {
                title = this.titles[position];
            }
        }

        return title;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        switch(this.type) {
            case 0: {
                if (position == 0) {
                    fragment = (new TabMonthFragment());
                } else if (position == 1) {
                    fragment = (new YearFragment());
                } else if (position == 2) {
                    fragment = (new SummaryFragment());
                } else {
                    // Positions beyond 2 get another TabMonthFragment, so a longer titles array
                    // still yields pages that are not null.
                    fragment = (new TabMonthFragment());
                }

                return fragment;
            }

            default: {
                if (position == 0) {
                    fragment = (new AspectFragment());
                } else if (position == 1) {
                    fragment = (new ShiftHoursFragment());
                } else if (position == 2) {
                    fragment = (new ShiftActionsFragment());
                } else {
                    // As in the other branch, any position beyond 2 falls back to the first page,
                    // here an AspectFragment.
                    fragment = (new AspectFragment());
                }
            }

        }

        return fragment;
    }
}
