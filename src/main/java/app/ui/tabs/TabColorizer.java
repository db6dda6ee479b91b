/*
 * Supplies the indicator colour for a tab position during drawing.
 */
package app.ui.tabs;

public interface TabColorizer {

	public abstract int getIndicatorColor(int position);
}
