/*
 * Image getter for Html that returns null for every source, so no drawable is supplied for any img
 * tag.
 */
package com.synotec.shiftercalendar;

import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.annotation.Nullable;

public final class NoImageGetter implements Html.ImageGetter {
  @Nullable
  @Override
  public final Drawable getDrawable(String source) {
    return null;
  }
}
