package com.synotec.shiftercalendar;

public final class AudioPlayerHolder {
}
