/*
 * Four consent states; ordinal() runs ALWAYS, UNKNOWN, MAYBE, NEVER.
 */
package consent;

public enum ConsentState {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER
}
