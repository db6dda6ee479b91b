package com.synotec.shiftercalendar;

import android.media.MediaPlayer;

/**
 * The sound-picker dialog: it lists the device's audio files and previews the picked one in
 * player, which is reset when the dialog closes (DialogDismissListener).
 */
public final class AudioPlayerHolder {
    public MediaPlayer player;
}
