/*
 * Static helpers that set a SupportMenuItem's content description or tooltip text and return the
 * item's own result.
 */
package compat;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public abstract class MenuItemTextHelper {
	public static MenuItem setContentDescription(SupportMenuItem supportMenuItem,
			CharSequence charSequence) {
		return supportMenuItem.setContentDescription(charSequence);
	}

	public static MenuItem setTooltipText(SupportMenuItem supportMenuItem,
			CharSequence charSequence) {
		return supportMenuItem.setTooltipText(charSequence);
	}
}
