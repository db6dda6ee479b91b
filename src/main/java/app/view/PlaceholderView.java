/*
 * Abstract tab view subclass that is built with a null owner.
 */
package app.view;

public abstract class PlaceholderView extends BaseTabView{
    protected PlaceholderView() {
        super(null);
    }
}
