/*
 * Dialog button listener that cancels whichever dialog reported the click; mode 0, mode 1 and
 * every other mode run the same cancel call, so the stored mode does not change the outcome.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final Object target;

  public CancelDialogListener(Object obj, int mode) {
    this.mode = mode;
    this.target = obj;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.mode) {
      case 0:
        dialogInterface.cancel();
        break;
      case 1:
        dialogInterface.cancel();
        break;
      default:
        dialogInterface.cancel();
        break;
    }
  }
}
