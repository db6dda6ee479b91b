package app.calendar.googlesync;

public final class PatternsViewAdapter {
}
