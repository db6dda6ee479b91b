/*
 * Click handler that toggles the drawing view on the alarm screen: mode 0 stops the alarm and then
 * shows the view, and any other mode only hides it, leaving the alarm untouched.
 */
package com.synotec.shiftercalendar;

import android.view.View;

public final class AlarmDrawClickListener implements View.OnClickListener
{
	public final ClaseMuestraDibujo drawView;
	public final RecibeAlarma alarm;
	public final int mode;

	public AlarmDrawClickListener(RecibeAlarma alarm, ClaseMuestraDibujo drawView, int mode)
	{
		this.mode = mode;
		this.alarm = alarm;
		this.drawView = drawView;
	}

	@Override
	public final void onClick(View v)
	{
		View drawContainer = drawView;
		switch (mode)
		{
			case 0:
				RecibeAlarma this_ = alarm;
				int d = RecibeAlarma.alarmId;
				this_.stopAlarm();
				drawContainer.setVisibility(View.VISIBLE);
				break;
			default:
				// INVISIBLE keeps the view's space in the layout, unlike GONE.
				drawContainer.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
