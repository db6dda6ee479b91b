/*
 * Drives the Pro and donation screens of the launched app under Robolectric. With no store to buy
 * from, every purchase path must end in an error toast, and the Pro flag must stay 0 in both
 * MainActivity.PRO_VERSION and the PRO_VERSION preference. Each test starts MainActivity through
 * start(), follows the intent it fires with open(), and waits for the billing answer with toast().
 * One test writes the preference itself before launch to check what a Pro user gets: no banners
 * and no Pro offer.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The Pro offer, donations, ads and the Pro reminder; the store is missing, so the app stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ProVersionTest {

    /**
     * setup() runs the activity through create, start and resume; idling the main looper then runs
     * whatever those callbacks posted, so the month screen is ready before the test taps it.
     */
    private static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Takes the next intent the from activity started, removing it from the shadow's queue, and
     * checks that it names the expected class. It then builds that activity from that very intent,
     * so its extras arrive as they would in the app.
     */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The billing library answers on its own threads: wait for a toast. */
    private static String toast() throws InterruptedException {
        // Polls every 50 ms for at most 5000 ms. Each pass idles the main looper so results posted
        // back from the billing threads get to run. Callers reset the toasts first so that an
        // older toast cannot end the wait.
        for (int waited = 0; ShadowToast.getLatestToast() == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The share dialog's Pro-only "month as an image". */
    private static void shareImagePro(MainActivity activity) {
        activity.btnShare.performClick();
        ShadowLooper.idleMainLooper();
        // The option tapped is btnShareAsPdf: for a free user it leads to the offer dialog, and
        // for a Pro user it leads to the export.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareAsPdf).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freeUserGetsTheProDialogAndBuyingWithoutAStoreReportsTheError() throws InterruptedException {
        MainActivity activity = start();
        View banner = activity.adContainerYearView;
        // A free user sees the year view's banner, which holds an AdView as its first child.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);

        shareImagePro(activity);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Accepting the offer starts ProVersion from MainActivity.
        offer.findViewById(R.id.btnAccept).performClick();
        ProVersion pro = open(ProVersion.class, activity);
        // Cleared so that toast() waits for the purchase's answer rather than returning an earlier
        // toast.
        ShadowToast.reset();
        pro.findViewById(R.id.btnComprar).performClick();
        String error = toast();
        assertNotNull(error);
        assertTrue(error.startsWith(pro.getString(R.string.Error)));
        // The failed purchase changes neither the static flag nor the stored preference.
        assertEquals(0, MainActivity.PRO_VERSION);
        assertEquals(0, ApplicationClass.getPreferences().getInt("PRO_VERSION", 0));
    }

    @Test
    public void proSetByTheTestHidesTheBannersAndOpensAProOnlyJob() {
        // commit() writes synchronously, so the value is in place before MainActivity reads it at
        // launch.
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).commit();
        MainActivity activity = start();
        assertEquals(View.GONE, activity.adContainerYearView.getVisibility());
        activity.btnMenu.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.menuDialog.findViewById(R.id.btnProVersion).getVisibility());
        // Dismissed so that the dialog opened by the share tap is the latest one.
        activity.menuDialog.dismiss();

        shareImagePro(activity);
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle);
        // Either the dialog has no title view or its title is not the Pro-only message, so no
        // offer was shown.
        assertTrue(title == null || !activity.getString(R.string.OnlyProVersion).contentEquals(title.getText()));
    }

    @Test
    public void supportUsReportsTheMissingStoreAndTenTapsShowThePromoCode() throws InterruptedException {
        MainActivity activity = start();
        activity.btnMenu.performClick();
        ShadowLooper.idleMainLooper();
        activity.menuDialog.findViewById(R.id.btnDonate).performClick();
        SupportUs support = open(SupportUs.class, activity);
        // Cleared for the same reason as before the purchase tap.
        ShadowToast.reset();
        support.findViewById(R.id.btnDonation2).performClick();
        String error = toast();
        assertNotNull(error);
        assertTrue(error.startsWith(support.getString(R.string.Error)));
        // The error leaves SupportUs open rather than finishing it.
        assertTrue(!support.isFinishing());

        support.findViewById(R.id.btnProVersion).performClick();
        ProVersion pro = open(ProVersion.class, support);
        View promo = pro.findViewById(R.id.LinearLayoutPromoCode);
        // Nine taps on the title keep the promo code row hidden; the tenth shows it, and the Pro
        // flag still stays 0.
        for (int i = 0; i < 9; i++) pro.findViewById(R.id.txtTitle).performClick();
        assertEquals(View.GONE, promo.getVisibility());
        pro.findViewById(R.id.txtTitle).performClick();
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertEquals(0, MainActivity.PRO_VERSION);
    }

    @Test
    public void startCountsThePromotionAndItsDialogOpensProAndStoresTheDay() {
        MainActivity activity = start();
        android.content.SharedPreferences promotion = activity.getSharedPreferences("BlackFridayReminder", 0);
        // The first launch stores a count of 1 in the reminder's own preferences file.
        assertEquals(1, promotion.getLong("launch_countBlackFridayReminder", 0));

        // The promotion's image as Picasso hands it over on its days.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        // Calling onBitmapLoaded directly shows the promotion dialog.
        new ImageLoadCallback(0, activity, false).onBitmapLoaded(image, com.squareup.picasso.Picasso.LoadedFrom.NETWORK);
        ShadowLooper.idleMainLooper();
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.btnYes).performClick();
        ShadowLooper.idleMainLooper();
        // Yes starts ProVersion from the month screen.
        assertEquals(ProVersion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // It also records today's date key as the day the message was shown.
        assertEquals(CalendarUtils.toDateKey(Calendar.getInstance()), promotion.getInt("lastDateMessageWasShownBlackFridayReminder", 0));
    }
}
