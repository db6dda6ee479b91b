/*
 * Closes the dialog and opens a new ShiftConfigFragment for the given ShiftRecord in one of
 * MainActivity's two fragment containers. The record goes into a static field of
 * ShiftConfigFragment, so all instances share it and the last click wins. The new fragment is also
 * stored on the activity and set as the chosen container view's tag.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import app.data.ShiftRecord;
import app.modal.ShiftConfigFragment;
import androidx.fragment.app.FragmentTransaction;

public final class ShiftConfigClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final MainActivity activity;
    public final boolean secondPane;
    public final boolean showFlag;
    public final ShiftRecord config;

    public ShiftConfigClickListener(androidx.appcompat.app.AlertDialog dialog, MainActivity activity, boolean secondPane, ShiftRecord config, boolean showFlag) {
        this.dialog = dialog;
        this.activity = activity;
        this.secondPane = secondPane;
        this.config = config;
        this.showFlag = showFlag;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        ShiftConfigFragment fragment = new ShiftConfigFragment();
        // Chained assignment: the fragment's flag and the local both take secondPane, and the
        // local then picks the container.
        boolean useSecondPane = fragment.useSecondContainer = secondPane;
        ShiftConfigFragment.currentShift = config;
        fragment.isDeleteHidden = showFlag;
        MainActivity activity = this.activity;
        activity.fragmentShiftConfig = fragment;
        androidx.fragment.app.FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        View fragmentContainer = activity.fragmentContainer;
        int containerId;
        if (useSecondPane) {
            fragmentContainer = activity.fragmentContainer2;
            containerId = R.id.fragmentContainer2;
        } else {
            containerId = R.id.fragmentContainer;
        }
        // Both the tag and replace read activity.fragmentShiftConfig, which was just set, so they
        // use the new fragment. The view and the id must name the same pane: secondPane true pairs
        // fragmentContainer2 with R.id.fragmentContainer2.
        fragmentContainer.setTag(activity.fragmentShiftConfig);
        transaction.replace(containerId, activity.fragmentShiftConfig);
        // commit is asynchronous; the fragment is attached later on the main thread.
        transaction.commit();
    }
}
