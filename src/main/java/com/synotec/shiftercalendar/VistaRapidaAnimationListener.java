/*
 * Animation end handler for the quick view. Mode 0 starts the activity's animSetFalso on
 * baseVistaRapida. Any other mode makes baseVistaRapida visible, calls activaClickVistaRapida and
 * then runs the end step of a mode 1 QuickViewAnimationListener directly with the same animation.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.view.animation.Animation;

public final class VistaRapidaAnimationListener implements Animation.AnimationListener
{
	public final Object target;
	public final int mode;

	public VistaRapidaAnimationListener(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		switch (mode)
		{
		case 0:
			MainActivity activity = (MainActivity) target;
			activity.baseVistaRapida.startAnimation(activity.animSetFalso);
			break;
		default:
			QuickViewAnimationListener listener = (QuickViewAnimationListener) target;
			listener.dia.mainActivity.baseVistaRapida.setVisibility(View.VISIBLE);
			listener.dia.mainActivity.activaClickVistaRapida();
			new QuickViewAnimationListener(listener.dia, 1).onAnimationEnd(animation);
			break;
		}
	}
}
