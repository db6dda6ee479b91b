/*
 * Static one-line pass-throughs to Android notification channel and service calls, java.nio.file
 * path and tree-walk calls, and named-group Matcher lookups. None holds state, and each returns or
 * throws what the wrapped call does. walkFileTreeShallow is the only one that adds behaviour: it
 * limits the walk depth and lets the IOException escape unchecked through sneakyThrow.
 */
package com.synotec.shiftercalendar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Thin static wrappers around notification channel, path and matcher APIs.
 */
public abstract class NotificationHelper {

    /**
     * Importance 3 is NotificationManager.IMPORTANCE_DEFAULT; the low and high setters below use 2
     * (IMPORTANCE_LOW) and 4 (IMPORTANCE_HIGH).
     */
    public static void setDefaultImportance(NotificationChannel _channel) {
        _channel.setImportance(3);
    }

    /**
     * One string serves as both channel id and user-visible name. The create methods only build
     * the channel; it takes effect once passed to NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createBackgroundUpdateChannel() {
        return new NotificationChannel("UPDATE CALENDAR DATA ON BACKGROUND", "UPDATE CALENDAR DATA ON BACKGROUND", 2);
    }

    public static Path normalizePath(Path _path) {
        return _path.normalize();
    }

    public static void setLowImportance(NotificationChannel _channel) {
        _channel.setImportance(2);
    }

    /**
     * Throws IllegalArgumentException for an unknown group name and IllegalStateException if no
     * match was made. Returns -1 when the group took no part in the match, where group returns
     * null and end also returns -1.
     */
    public static int matcherStart(Matcher _matcher, String _groupName) {
        return _matcher.start(_groupName);
    }

    public static NotificationChannel createInformationChannel() {
        return new NotificationChannel("INFORMATION", "INFORMATION", 4);
    }

    public static NotificationChannel castToChannel(Object _source) {
        return (NotificationChannel) _source;
    }

    public static String getFileSystemSeparator(FileSystem _fileSystem) {
        return _fileSystem.getSeparator();
    }

    public static String matcherGroup(Matcher _matcher, String _groupName) {
        return _matcher.group(_groupName);
    }

    /**
     * initCause returns the exception itself and throws IllegalStateException if a cause was
     * already set.
     */
    public static Throwable chainCause(FileSystemException _exception, Throwable _cause) {
        return _exception.initCause(_cause);
    }

    public static FileSystem getPathFileSystem(Path _path) {
        return _path.getFileSystem();
    }

    public static FileSystemException newFileSystemException(String _exceptionFile) {
        return new FileSystemException(_exceptionFile);
    }

    public static FileSystemException castToFileSystemException(Throwable _exception) {
        return (FileSystemException) _exception;
    }

    public static FileVisitOption followLinksOption() {
        return FileVisitOption.FOLLOW_LINKS;
    }

    public static FileVisitor castToFileVisitor(Object _source) {
        return (FileVisitor) _source;
    }

    public static LinkOption noFollowLinksOption() {
        return LinkOption.NOFOLLOW_LINKS;
    }

    public static Path castToPath(Object _source) {
        return (Path) _source;
    }

    /**
     * Can return null, for a root path for instance; getParentPath likewise returns null for a
     * single-element path.
     */
    public static Path getPathFileName(Path _path) {
        return _path.getFileName();
    }

    public static Path resolvePath(Path _path, Path _other) {
        return _path.resolve(_other);
    }

    public static Path pathOf(String[] _rootMore) {
        return Paths.get("", _rootMore);
    }

    public static List listNotificationChannels(NotificationManager _notificationManager) {
        return _notificationManager.getNotificationChannels();
    }

    public static void doNothing() {
        // Intentionally empty.
    }

    public static void setHighImportance(NotificationChannel _channel) {
        _channel.setImportance(4);
    }

    public static void setVibrationPattern(NotificationChannel _channel, long[] _vibratePattern) {
        _channel.setVibrationPattern(_vibratePattern);
    }

    public static void startForegroundCompat(Context _context, Intent _startIntent) {
        _context.startForegroundService(_startIntent);
    }

    /**
     * Depth 1 visits the start path and only its direct entries. An IOException is rethrown
     * unchanged and undeclared rather than wrapped.
     */
    public static void walkFileTreeShallow(Path _path, Set _fileVisitOption, FileVisitor _fileVisitor) {
        try {
            Files.walkFileTree(_path, _fileVisitOption, 1, _fileVisitor);
        } catch (IOException _walkException) {
            throw sneakyThrow(_walkException);
        }
    }

    public static int matcherEnd(Matcher _matcher, String _groupName) {
        return _matcher.end(_groupName);
    }

    public static NotificationChannel createActionsChannel() {
        return new NotificationChannel("ACTIONS", "ACTIONS", 3);
    }

    public static Path getParentPath(Path _path) {
        return _path.getParent();
    }

    /**
     * Builds a relative path whose first element is "..", followed by the given elements.
     */
    public static Path parentPathOf(String[] _rootMore) {
        return Paths.get("..", _rootMore);
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception passes without
     * being declared. The return type only lets callers write throw, since the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable _exception) throws T {
        throw (T) _exception;
    }
}
