/*
 * Immutable pair of a name and a boxed, possibly null Integer.
 */
package com.synotec.shiftercalendar;

public final class IconItem {
    public final String name;
    public final Integer value;

    public IconItem(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
