/*
 * The index wraps with modulo, so with three colours, position 4 gets c[1]; c must be set and
 * non-empty before use.
 */
package app.ui.tabs;

/**
 * The strip's own colorizer: cycles through the colors it is given, one per tab position.
 */
public final class SimpleTabColorizer implements TabColorizer {
    public int[] c;

    @Override
    public final int getIndicatorColor(int position) {
        return c[position % c.length];
    }
}
