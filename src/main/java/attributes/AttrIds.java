/*
 * Holds two fixed int arrays of attribute ids, one for theme and one for view.
 */
package attributes;

public abstract class AttrIds {
    public static final int[] THEME_ATTRS = new int[]{2130969202, 2130969610};
    public static final int[] VIEW_ATTRS = new int[]{16842931, 2130969214, 2130969215, 2130969216, 2130969261, 2130969270, 2130969271};


}
