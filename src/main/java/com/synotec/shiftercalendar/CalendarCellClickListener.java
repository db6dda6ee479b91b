/*
 * Click listener for one calendar cell. It keeps the cell's image and text views and its cell and
 * row indices. On click it passes all of them, together with the clicked view, to
 * MainActivity.runTutorial.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CalendarCellClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ImageView imageView;
    public final int cellIndex;
    public final int rowIndex;
    public final TextView textView;

    public CalendarCellClickListener(MainActivity activity,
                                     ImageView imageView,
                                     int cellIndex,
                                     int rowIndex,
                                     TextView textView) {
        this.activity = activity;
        this.imageView = imageView;
        this.cellIndex = cellIndex;
        this.rowIndex = rowIndex;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // Holds no logic of its own: the listener only forwards the stored values to the static
        // runTutorial.
        MainActivity.runTutorial(activity,
                imageView,
                cellIndex,
                rowIndex,
                textView,
                view);
    }
}
