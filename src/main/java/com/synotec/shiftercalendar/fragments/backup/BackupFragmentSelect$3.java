/*
 * Comparator that sorts local backup files by the modification time of their file on disk, so the
 * most recently changed backup comes first.
 */
package com.synotec.shiftercalendar.fragments.backup;

import app.shifter.core.backup.LocalBackupFile;

import java.util.Comparator;

public class BackupFragmentSelect$3 implements Comparator<LocalBackupFile>
{
  public final BackupFragmentSelect this$0;

  public BackupFragmentSelect$3(BackupFragmentSelect select)
  {
    this$0 = select;
  }

  // Newest files first
  @Override
  public int compare(LocalBackupFile backup1, LocalBackupFile backup2)
  {
    int compare = Long.compare(backup1.file.lastModified(), backup2.file.lastModified());
    int result = -1;
    // Long.compare yields -1, 0 or 1, and this mapping inverts it: an older first file (-1) gives
    // 1 and sorts later, while a newer one (1) keeps the default -1.
    if (compare == -1)
    {
      result = 1;
    }
    else if (compare == 0)
    {
      result = 0;
    }
    return result;
  }
}
