/*
 * Starts a MediaPlayer as soon as it reports being prepared, then logs that it is ready. The type
 * given at construction only changes the log tag: 0 logs under DialogSoundPicker and any other
 * value logs under ServicioRecibeAlarma.
 */
package com.synotec.shiftercalendar;

import android.media.MediaPlayer;
import android.util.Log;

public final class PlaybackListener implements MediaPlayer.OnPreparedListener {
  public final int type;

  public PlaybackListener(int type) {
    this.type = type;
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
    // Every branch calls start() before logging, so playback begins as soon as the prepared
    // callback arrives. The message is logged at error level even though no error has occurred.
    switch (type) {
      case 0: {
        mediaPlayer.start();
        Log.e("DialogSoundPicker", "Media Player is PREPARED");
        break;
      }
      case 1: {
        final boolean DEBUG = ServicioRecibeAlarma.b;
        mediaPlayer.start();
        Log.e("ServicioRecibeAlarma", "Media Player is PREPARED");
        break;
      }
      case 2: {
        final boolean DEBUG = ServicioRecibeAlarma.b;
        mediaPlayer.start();
        Log.e("ServicioRecibeAlarma", "Media Player is PREPARED");
        break;
      }
      case 3: {
        final boolean DEBUG = ServicioRecibeAlarma.b;
        mediaPlayer.start();
        Log.e("ServicioRecibeAlarma", "Media Player is PREPARED");
        break;
      }
      default: {
        final boolean DEBUG = ServicioRecibeAlarma.b;
        mediaPlayer.start();
        Log.e("ServicioRecibeAlarma", "Media Player is PREPARED");
        break;
      }
    }
  }
}
