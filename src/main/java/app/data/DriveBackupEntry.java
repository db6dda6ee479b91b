/*
 * Plain holder whose public fields callers fill after creating it; nothing here checks or converts
 * them.
 */
package app.data;

/**
 * A backup file found on Google Drive: its Drive file id, its description (the calendar's name)
 * and its modified date in epoch milliseconds. All three fields start null.
 */
public final class DriveBackupEntry {
    public String fileId = null;
    public String description = null;
    public Long modifiedDate = null;
}
