/*
 * Supplies the pages of two step-by-step screens. Type 0 gives the five backup pages hosted by a
 * Backup activity, and any other type gives the three calendar pages hosted by a GoogleCalendar
 * activity. Page count and titles come straight from the titles array in both cases, while getItem
 * builds each fragment by position. Two backup fragments are stored on the host activity as they
 * are made.
 */
package pager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.GoogleCalendar;

import backup.BackupResultFragment;
import backup.BackupResultFragment2;
import backup.BackupFragment;
import backup.BackupWhereFragment;
import backup.BackupRootFragment;

import caldelia.GoogleCalendarSuccessFragment;
import caldelia.GoogleCalendarMainFragment;
import caldelia.HolidaysOrUploadFragment;

public final class ActivityPagerAdapter extends FragmentPagerAdapter {
    public final AppCompatActivity activity;
    public final CharSequence[] titles;
    public final int type;

    public ActivityPagerAdapter(AppCompatActivity activity, FragmentManager fm, CharSequence[] titles, int type) {
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // page on screen reaches the resumed state.
        super(fm, 1);
        this.type = type;
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        // Both branches return titles.length, so titles alone sets the page count for either type.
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
    public final Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
        // that position yet.
        switch(this.type) {
            case 0: {
                Fragment r = null;

                if (position == 0) {
                    r = new BackupRootFragment();
                } else if (position == 1) {
                    // the cast checks the host activity's type
                    Backup act =  (Backup) this.activity;
                    r = new BackupWhereFragment();
                    act.getClass();
                } else if (position == 2) {
                    Backup act =  (Backup) this.activity;
                    BackupFragment bf = new BackupFragment();
                    // The activity's backupFragment field now points at this new page, and
                    // resultFragment is set the same way for position 3.
                    act.backupFragment = bf;
                    r = bf;
                } else if (position == 3) {
                    Backup act =  (Backup) this.activity;
                    BackupResultFragment2 bf = new BackupResultFragment2();
                    act.resultFragment = bf;
                    r = bf;
                } else if (position == 4) {
                    Backup act =  (Backup) this.activity;
                    r = new BackupResultFragment();
                    act.getClass();
                }

                // Any position outside 0 to 4 returns null.
                return r;
            }

            default: {
                Fragment r = null;
                if (position == 0) {
                    r = new GoogleCalendarMainFragment();
                } else if (position == 1) {
                    // the cast checks the host activity's type
                    GoogleCalendar act =  (GoogleCalendar) this.activity;
                    r = new HolidaysOrUploadFragment();
                    act.getClass();

                } else if (position == 2) {
                    GoogleCalendar act =  (GoogleCalendar) this.activity;
                    r = new GoogleCalendarSuccessFragment();
                    act.getClass();

                }

                // Any position outside 0 to 2 returns null.
                return r;
            }
        }
    }
}
