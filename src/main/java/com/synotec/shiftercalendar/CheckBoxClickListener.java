/*
 * Click handler that ties a check box to the layout it controls and lets MainActivity update them:
 * mode 0 uses syncAlarmLayoutVisibility and any other mode uses syncReminderLayoutVisibility, each
 * receiving the check box, the layout and the clicked view.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public final class CheckBoxClickListener implements View.OnClickListener
{
    public final CheckBox checkBox;
    public final LinearLayout layout;
    public final int mode;

    public CheckBoxClickListener(CheckBox checkBox, LinearLayout layout, int mode)
    {
        this.mode = mode;
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view)
    {
        final CheckBox checkBox = this.checkBox;
        final LinearLayout layout = this.layout;
        switch (mode)
        {
            case 0:
                MainActivity.syncAlarmLayoutVisibility(checkBox,layout,view);
                break;
            default:
                MainActivity.syncReminderLayoutVisibility(checkBox,layout,view);
                break;
        }
    }
}
