/*
 * Click listener that captures two text views, four check boxes, a layout and an AlertDialog when
 * it is built. On each click it hands all of them, plus the clicked view, to
 * MainActivity.saveShift, which does the work.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ShiftSaveListener implements View.OnClickListener {
  public final TextView firstText;
  public final TextView secondText;
  public final CheckBox firstBox;
  public final CheckBox secondBox;
  public final LinearLayout layout;
  public final CheckBox thirdBox;
  public final CheckBox fourthBox;
  public final androidx.appcompat.app.AlertDialog dialog;

  public ShiftSaveListener(
      TextView textView,
      TextView textView2,
      CheckBox checkBox,
      CheckBox checkBox2,
      LinearLayout linearLayout,
      CheckBox checkBox3,
      CheckBox checkBox4,
      androidx.appcompat.app.AlertDialog dialog) {
    this.firstText = textView;
    this.secondText = textView2;
    this.firstBox = checkBox;
    this.secondBox = checkBox2;
    this.layout = linearLayout;
    this.thirdBox = checkBox3;
    this.fourthBox = checkBox4;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // References are captured, not values, so saveShift sees whatever text and checked states the
    // widgets hold at click time.
    MainActivity.saveShift(
        this.firstText,
        this.secondText,
        this.firstBox,
        this.secondBox,
        this.layout,
        this.thirdBox,
        this.fourthBox,
        this.dialog,
        view);
  }
}
