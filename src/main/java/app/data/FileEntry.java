/*
 * Pairs a File with a name string that stays null until assigned.
 */
package app.data;

import java.io.File;

public final class FileEntry {
    public File file;
    public String name = null;
}
