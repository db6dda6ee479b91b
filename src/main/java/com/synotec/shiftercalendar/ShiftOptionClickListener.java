/*
 * Click handler with two modes chosen by the constructor used. The dialog form (mode 0) dismisses
 * the dialog and deletes the shift at the position through CalendarUtils, then redraws the
 * calendar. It also reloads a visible ShiftsFragment list and hides a visible ShiftConfigFragment.
 * The adapter form (mode 1) opens a new ShiftConfigFragment for the clicked ShiftRecord in the
 * second fragment container. Fragments are found through the tags on MainActivity's containers,
 * which mode 1 sets and mode 0 reads.
 */
package com.synotec.shiftercalendar;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.backup.adapters.ShiftsAdapter;
import app.data.ShiftRecord;
import app.modal.ShiftsFragment;
import androidx.appcompat.app.AlertDialog;
import app.modal.ShiftConfigFragment;
import androidx.fragment.app.FragmentTransaction;

public final class ShiftOptionClickListener implements View.OnClickListener
{
    /**
     * Holds the MainActivity in mode 0 and the ShiftRecord in mode 1; the casts in onClick rely on
     * mode matching the constructor used.
     */
    public final Object activityOrEvent;
    /**
     * Holds the AlertDialog in mode 0 and the ShiftsAdapter in mode 1.
     */
    public final Object dialogOrAdapter;
    public final int position;
    public final int mode;

    public ShiftOptionClickListener(AlertDialog dialog, MainActivity activity, int position)
    {
        mode = 0;
        this.dialogOrAdapter = dialog;
        this.activityOrEvent = activity;
        this.position = position;
    }

    public ShiftOptionClickListener(ShiftsAdapter adapter,int position, ShiftRecord item)
    {
        mode = 1;
        this.dialogOrAdapter = adapter;
        this.position = position;
        this.activityOrEvent = item;
    }

    @Override
    public final void onClick(View v)
    {
        int position = this.position;
        Object activityOrEvent = this.activityOrEvent;
        Object dialogOrAdapter = this.dialogOrAdapter;
        switch (mode)
        {
            case 0:
                ((AlertDialog)dialogOrAdapter).dismiss();
                MainActivity activity = ((MainActivity)activityOrEvent);
                CalendarUtils.deleteShift(activity,position);
                MainActivity.ObjetoClaseCalendario.redraw();
                View fragmentContainer = activity.fragmentContainer;
                // The container's tag holds the fragment it shows; the list is refreshed only when
                // that fragment is a ShiftsFragment and the container is visible.
                if ((fragmentContainer != null)&&(fragmentContainer.getTag() != null)&&(fragmentContainer.getTag() instanceof ShiftsFragment)
                &&(fragmentContainer.getVisibility() == View.VISIBLE))
                {
                    ShiftsFragment frag = (ShiftsFragment)fragmentContainer.getTag();
                    // The shift list is reloaded before notifyDataSetChanged so the adapter
                    // redraws from the updated data.
                    ShiftsFragment.reloadShifts(activity,null);
                    frag.adapter.notifyDataSetChanged();
                }
                fragmentContainer = activity.fragmentContainer2;
                if ((fragmentContainer != null)&&(fragmentContainer.getTag() != null)&&(fragmentContainer.getTag() instanceof ShiftConfigFragment)
                        &&(fragmentContainer.getVisibility() == View.VISIBLE))
                {
                    ShiftConfigFragment frg = (ShiftConfigFragment) fragmentContainer.getTag();
                    frg.animateRootViewHide2();
                    frg.animateFadeOut();
                }
                break;
            default:
                ShiftsAdapter adapter = (ShiftsAdapter)dialogOrAdapter;
                ShiftRecord temp = (ShiftRecord)activityOrEvent;
                // In mode 1 the position is only logged.
                Log.e("AdapterShifts", "position = " + position);
                ShiftConfigFragment instance = new ShiftConfigFragment();
                instance.useSecondContainer=true;
                // The shift is passed through a static field rather than the fragment instance,
                // and it is set before the transaction is committed.
                ShiftConfigFragment.currentShift = temp;
                instance.isDeleteHidden = false;
                adapter.activity.fragmentShiftConfig = instance;
                FragmentManager fm = adapter.activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Tagging the container lets mode 0 find this fragment later through
                // fragmentContainer2.getTag().
                adapter.activity.fragmentContainer2.setTag(adapter.activity.fragmentShiftConfig);
                fragmentTransaction.replace(R.id.fragmentContainer2, adapter.activity.fragmentShiftConfig);
                fragmentTransaction.commit();
                break;
        }
    }
}
