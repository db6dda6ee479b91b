package app.backup.adapters;

/**
 * The owner of the shift list (ShiftsFragment), handed to ShiftsAdapter so its rows can reach it.
 */
public interface ShiftsUpdateListener {
}
