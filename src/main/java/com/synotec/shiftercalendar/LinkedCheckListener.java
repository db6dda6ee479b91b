/*
 * Keeps two linked check boxes, four MainActivity table columns and the static incluirEstadistica
 * and incluirLeyenda flags consistent after a box changes. Each call reads both boxes' current
 * state and may force the legend box on or off. It then either gives all four columns weighted
 * widths or fixes only the name column to the width of its widest row. The stored mode picks one
 * of two rule sets, and both test statisticBox first.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class LinkedCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * A value of 0 selects the first rule set; any other value selects the second.
   */
  public final int mode;
  public final CheckBox statisticBox;
  public final CheckBox legendBox;
  public final MainActivity activity;

  public LinkedCheckListener(
      CheckBox checkBox, CheckBox checkBox2, MainActivity mainActivity, int i) {
    this.mode = i;
    this.statisticBox = checkBox;
    this.legendBox = checkBox2;
    this.activity = mainActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    switch (this.mode) {
      case 0:
        // Mode 0 outcomes: with statistics on, legend is forced on, columns are weighted and both
        // flags are 1. With statistics off and legend off, columns are weighted and both flags are
        // 0. With statistics off and legend on, the name column gets a fixed width, legend is 1
        // and statistics is 0.
        if (this.statisticBox.isChecked()) {
          // setChecked notifies a listener on the legend box only if its checked state actually
          // changes.
          this.legendBox.setChecked(true);
          // Width 0 plus a weight splits the row by weight, so name and time at 3 each get twice
          // the share of repetitions and global at 1.5, e.g. 3/9, 3/9, 1.5/9 and 1.5/9 if these
          // are the row's only weighted views. Each params object is shared by two columns.
          LinearLayout.LayoutParams layoutParams =
              new LinearLayout.LayoutParams(
                  0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
          this.activity.columnaNombreTurno.setLayoutParams(layoutParams);
          this.activity.columnaTiempoTurno.setLayoutParams(layoutParams);
          LinearLayout.LayoutParams layoutParams2 =
              new LinearLayout.LayoutParams(
                  0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
          this.activity.columnaRepeticionesTurno.setLayoutParams(layoutParams2);
          this.activity.columnaTiempoGlobal.setLayoutParams(layoutParams2);
          MainActivity.incluirEstadistica = 1;
          MainActivity.incluirLeyenda = 1;
          break;
        } else {
          if (!this.legendBox.isChecked()) {
            MainActivity.incluirLeyenda = 0;
            LinearLayout.LayoutParams layoutParams3 =
                new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
            this.activity.columnaNombreTurno.setLayoutParams(layoutParams3);
            this.activity.columnaTiempoTurno.setLayoutParams(layoutParams3);
            LinearLayout.LayoutParams layoutParams4 =
                new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
            this.activity.columnaRepeticionesTurno.setLayoutParams(layoutParams4);
            this.activity.columnaTiempoGlobal.setLayoutParams(layoutParams4);
          } else {
            // Size the name column to its widest entry (header row skipped)
            float f = 0.0f;
            // Starts at 1 to skip the header row; e.g. rows measuring 120, 180 and 150 px give f =
            // 180, while a column holding only its header leaves f at 0.
            for (int i = 1; i < this.activity.columnaNombreTurno.getChildCount(); i++) {
              View childAt = this.activity.columnaNombreTurno.getChildAt(i);
              // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so with this large bound each row
              // reports its natural width.
              childAt.measure(
                  View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE),
                  View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE));
              if (f < childAt.getMeasuredWidth()) {
                f = childAt.getMeasuredWidth();
              }
            }
            MainActivity.incluirLeyenda = 1;
            // Reuses the column's current params object, so its weight is kept and any view
            // sharing that object gets the new width too.
            LinearLayout.LayoutParams layoutParams5 =
                (LinearLayout.LayoutParams) this.activity.columnaNombreTurno.getLayoutParams();
            layoutParams5.width = (int) f;
            layoutParams5.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.activity.columnaNombreTurno.setLayoutParams(layoutParams5);
          }
          MainActivity.incluirEstadistica = 0;
          return;
        }
      default:
        // Other mode: with statistics on and legend off, the name column gets a fixed width and
        // statistics is cleared. With legend on, columns are weighted and statistics is set;
        // either way legend becomes 1. With statistics off, legend is forced off, columns are
        // weighted again and both flags are 0.
        if (this.statisticBox.isChecked()) {
          if (!this.legendBox.isChecked()) {
            // Size the name column to its widest entry (header row skipped)
            float f2 = 0.0f;
            for (int i2 = 1; i2 < this.activity.columnaNombreTurno.getChildCount(); i2++) {
              View childAt2 = this.activity.columnaNombreTurno.getChildAt(i2);
              childAt2.measure(
                  View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE),
                  View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE));
              if (f2 < childAt2.getMeasuredWidth()) {
                f2 = childAt2.getMeasuredWidth();
              }
            }
            LinearLayout.LayoutParams layoutParams6 =
                (LinearLayout.LayoutParams) this.activity.columnaNombreTurno.getLayoutParams();
            layoutParams6.width = (int) f2;
            layoutParams6.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.activity.columnaNombreTurno.setLayoutParams(layoutParams6);
            MainActivity.incluirEstadistica = 0;
          } else {
            LinearLayout.LayoutParams layoutParams7 =
                new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
            this.activity.columnaNombreTurno.setLayoutParams(layoutParams7);
            this.activity.columnaTiempoTurno.setLayoutParams(layoutParams7);
            LinearLayout.LayoutParams layoutParams8 =
                new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
            this.activity.columnaRepeticionesTurno.setLayoutParams(layoutParams8);
            this.activity.columnaTiempoGlobal.setLayoutParams(layoutParams8);
            MainActivity.incluirEstadistica = 1;
          }
          MainActivity.incluirLeyenda = 1;
          return;
        } else {
          this.legendBox.setChecked(false);
          LinearLayout.LayoutParams layoutParams9 =
              new LinearLayout.LayoutParams(
                  0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
          this.activity.columnaNombreTurno.setLayoutParams(layoutParams9);
          this.activity.columnaTiempoTurno.setLayoutParams(layoutParams9);
          LinearLayout.LayoutParams layoutParams10 =
              new LinearLayout.LayoutParams(
                  0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
          this.activity.columnaRepeticionesTurno.setLayoutParams(layoutParams10);
          this.activity.columnaTiempoGlobal.setLayoutParams(layoutParams10);
          MainActivity.incluirLeyenda = 0;
          MainActivity.incluirEstadistica = 0;
          return;
        }
    }
  }
}
