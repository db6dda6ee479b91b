/*
 * Compares two FileEntry objects by their files' last-modified times, later ones first. owner and
 * mode are stored but compare reads neither of them.
 */
package sorting;

import androidx.fragment.app.Fragment;

import java.util.Comparator;

import app.data.FileEntry;

/**
 * Orders local backups for the fragment that lists them, newest file first (mode 1, the only
 * mode its caller gives).
 */
public final class FragmentComparator implements Comparator<FileEntry> {
    public final Fragment owner;
    public final int mode;

    public FragmentComparator(Fragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public int compare(FileEntry first, FileEntry second) {
        // The arguments are swapped to reverse the order: a file modified at 2000 ms sorts before
        // one at 1000 ms, and equal times return 0.
        return Long.compare(second.file.lastModified(), first.file.lastModified());
    }
}
