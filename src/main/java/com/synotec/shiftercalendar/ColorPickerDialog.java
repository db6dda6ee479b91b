/*
 * Dialog whose whole content is a ColorWheelView for the given color index, laid out with scaled
 * margins under a localized title; the NotasDibujadas host receives the picked color.
 */
package com.synotec.shiftercalendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public final class ColorPickerDialog
		extends
		Dialog
{
	public final int colorIndex;
	public final ColorSelectionListener host;

	public ColorPickerDialog(NotasDibujadas context, NotasDibujadas host, int colorIndex)
	{
		super(context);
		this.host = host;
		this.colorIndex = colorIndex;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The wheel's choice goes to the host and closes the dialog.
		ColorSelectionListener mMenu = color -> {
			host.colorChanged(color);
			dismiss();
		};
		Context ctx = getContext();
		ColorWheelView colorWheelView = new ColorWheelView(ctx,mMenu,this.colorIndex);
		setContentView(colorWheelView);
		// The cast requires the layout params that setContentView attached to the wheel to be
		// FrameLayout.LayoutParams, otherwise a ClassCastException is thrown.
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)colorWheelView.getLayoutParams();
		layout.gravity = 81;
		// The margin is 10 times the screen scale, e.g. escala 2.5 gives 25 pixels on each side.
		int margen = (int)(MainActivity.escala * 10f);
		layout.setMargins(margen,margen,margen,margen);
		colorWheelView.setLayoutParams(layout);
		setTitle(ctx.getString(R.string.SeleccionaUnColor));
	}
}
