/*
 * Component base for tab views whose isEnabled always reports true.
 */
package app.view;

import core.Component;
import core.ComponentOwner;

public abstract class BaseTabView extends Component {

	public BaseTabView(ComponentOwner owner) {
		super(owner);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
