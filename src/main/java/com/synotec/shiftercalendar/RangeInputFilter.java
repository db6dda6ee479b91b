/*
 * Input filter that accepts an edit only if the whole resulting text parses to an integer between
 * 0 and the given bound, inclusive; returning null keeps the edit and returning an empty string
 * drops it.
 */
package com.synotec.shiftercalendar;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter
{
    public final int minimum;
    public final int maximum;

    /**
     * The bound string must parse as an int, otherwise the constructor throws
     * NumberFormatException.
     */
    public RangeInputFilter(String rango)
    {
        minimum = Integer.parseInt("0");
        maximum = Integer.parseInt(rango);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend)
    {
        CharSequence inputResult = "";
        try
        {
            // Tests the text as it would read with the input in place of the replaced part, e.g.
            // dest "1" plus source "5" gives 15.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            boolean isInRange;
            if (maximum > minimum) isInRange = (input >= minimum && input <= maximum);
            else isInRange = (input >= maximum && input <= minimum);
            if (isInRange) inputResult = null;
        }
        catch (NumberFormatException nfe) { nfe.printStackTrace(); }
        return inputResult;
    }
}
