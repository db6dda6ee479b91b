/*
 * Handles the two buttons of the Google Calendar main tab. Action 0 switches the activity into
 * holidays mode: it shows the holidays container, hides the upload one, sets the title and moves
 * the ViewPager to page 1. Any other action opens a dialog for choosing how the calendar is
 * uploaded, but only when MainActivity.PRO_VERSION is 1; otherwise it shows the pro-version
 * dialog. Holidays and upload both act only when activity.isReadyToSync() returns true, and they
 * rely on views that HolidaysOrUploadFragment stored on the activity.
 */
package caldelia;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.GoogleCalendarModeListener;
import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.CloseDialogListener;
import android.graphics.drawable.ColorDrawable;

public final class GoogleCalendarClickListener implements View.OnClickListener {
    /**
     * 0 means download holidays; every other value takes the upload path.
     */
    public final int action;
    public final GoogleCalendarMainFragment owner;
    public final GoogleCalendar activity;

    public GoogleCalendarClickListener(GoogleCalendarMainFragment owner, GoogleCalendar activity, int action) {
        this.action = action;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (this.action) {
            case 0:
                if (activity.isReadyToSync()) {
                    activity.holidaysMode = true;
                    activity.holidaysContainer.setVisibility(View.VISIBLE);
                    activity.uploadContainer.setVisibility(View.GONE);
                    activity.holidaysOrUploadTitle.setText(owner.getString(R.string.Festivos));
                    activity.viewPager.setCurrentItem(1);
                }

                break;
            default:
                if (MainActivity.PRO_VERSION == 1) {
                    if (activity.isReadyToSync()) {
                        activity.getWindow().setSoftInputMode(3);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View customAlertDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_upload_to_google_calendar_options, null);
                        builder.setView(customAlertDialogView);
                        LinearLayout dialogBackground = customAlertDialogView.findViewById(R.id.dialogBackground);
                        if (activity.darkMode)
                            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                        // show() both builds and displays the dialog; the button listeners are
                        // attached afterwards because each needs the returned dialog instance.
                        AlertDialog dialog = builder.show();
                        Button btnRepetitiveEvents = customAlertDialogView.findViewById(R.id.btnRepetitiveEvents);
                        Button btnSingleEvents = customAlertDialogView.findViewById(R.id.btnSingleEvents);
                        Button btnCancel = customAlertDialogView.findViewById(R.id.btnCancel);
                        // Modes 0 and 1 let GoogleCalendarModeListener tell the repetitive-events
                        // button from the single-events button.
                        btnRepetitiveEvents.setOnClickListener(new GoogleCalendarModeListener(dialog, activity, 0));
                        btnSingleEvents.setOnClickListener(new GoogleCalendarModeListener(dialog, activity, 1));
                        btnCancel.setOnClickListener(new CloseDialogListener(dialog, 17));
                        Window window = dialog.getWindow();
                        // getWindow can return null, in which case the animation, background and
                        // input-mode changes are skipped.
                        if (window != null) {
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.windowAnimations = R.style.DialogAnimation;
                            // A ColorDrawable of 0 is fully transparent in Android's ARGB colors,
                            // so only the inflated layout's own background shows.
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.setSoftInputMode(5);
                        }
                    }
                } else {
                    ShiftDialogs.showProVersionDialog(activity, null, activity.darkMode);
                }
        }
    }
}
