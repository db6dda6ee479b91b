package app.data;

/**
 * Text and time are kept as strings; all three fields start null.
 */
public final class PendingAlarm {
    public String text = null;
    public String time = null;
    public Long alarmId = null;
}
