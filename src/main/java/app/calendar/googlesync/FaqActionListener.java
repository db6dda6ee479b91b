/*
 * Routes a tap on a help screen to one of six fixed outcomes, chosen by the action code given at
 * construction. The outcomes are opening the upgrade screen, opening an external store page
 * through ACTION_VIEW, opening this app's notification settings, asking for auto-start permission
 * through the AutoStartPermissionHelper library, or closing the screen. Any other code is handed
 * back to the activity's handleDefaultAction.
 */
package app.calendar.googlesync;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.FAQ;
import com.synotec.shiftercalendar.activities.ProVersion;

/**
 * One instance is bound to each button. Its action and activity never change after construction,
 * so the same listener serves repeated taps.
 */
public final class FaqActionListener implements View.OnClickListener {
    public final int action;
    public final FAQ activity;

    public FaqActionListener(FAQ activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final FAQ activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, ProVersion.class));
                // This call must follow startActivity so that the custom enter animation applies
                // to the transition just started.
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 1:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.apple.com/app/idYOUR_APP_STORE_ID")));
                break;
            case 2:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/#/app/YOUR_APPGALLERY_ID")));
                break;
            case 3:
                Intent intent = new Intent();
                // From API 26 the notification-settings screen takes the package through
                // EXTRA_APP_PACKAGE. Older releases read the plain "app_package" and "app_uid"
                // extras, so both are sent on that path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.context.getPackageName());
                } else {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", activity.context.getPackageName());
                    intent.putExtra("app_uid", activity.context.getApplicationInfo().uid);
                }
                activity.startActivity(intent);
                break;
            case 4:
                AutoStartPermissionHelper.getInstance().getAutoStartPermission(activity.context);
                break;
            case 5:
                activity.finish();
                break;
            default:
                activity.handleDefaultAction();
                break;
        }
    }
}
