/*
 * Dialog result callback that forwards the dialog id and chosen value to the static
 * RecibeAlarma.onShiftsDialogButton, adding the alarm and the index fixed at construction.
 */
package com.synotec.shiftercalendar;

public final class AlarmDelegate implements DialogResultListener
{
    public final RecibeAlarma alarm;
    public final int index;

    public AlarmDelegate(RecibeAlarma alarm, int index)
    {
        this.index = index;
        this.alarm = alarm;
    }

    @Override
    public final void onDialogResult(int dialogId, Object which)
    {
        RecibeAlarma.onShiftsDialogButton(dialogId, alarm, index, which);
    }
}
