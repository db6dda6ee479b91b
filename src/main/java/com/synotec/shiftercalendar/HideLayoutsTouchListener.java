/*
 * Hides the baseFX and baseSize layouts of the NotasDibujadas activity on every touch event the
 * attached view receives, whether down, move or up.
 */
package com.synotec.shiftercalendar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class HideLayoutsTouchListener implements View.OnTouchListener {
    public final NotasDibujadas drawnNotes;

    public HideLayoutsTouchListener(NotasDibujadas drawnNotes) {
        this.drawnNotes = drawnNotes;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        androidx.appcompat.app.AppCompatActivity drawnNotes = this.drawnNotes;
        ((LinearLayout) drawnNotes.findViewById(R.id.baseFX)).setVisibility(4);
        ((LinearLayout) drawnNotes.findViewById(R.id.baseSize)).setVisibility(4);
        // Returns false so the touch is not consumed and the view still handles it;
        // setVisibility(4) is View.INVISIBLE, which keeps the layouts' space.
        return false;
    }
}
