/*
 * Exposes one shared o_2 instance built with a null argument.
 */
package app.ui.defaults;

import androidx.appcompat.widget.o_2;

public interface UiDefaults {

    o_2 EMPTY = new o_2(null);
}
