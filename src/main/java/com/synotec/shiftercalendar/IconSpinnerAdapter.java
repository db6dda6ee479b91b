/*
 * Fills a spinner from a list in one of two row styles, chosen by viewType. Type 0 shows
 * HolidayCalendarEntry items as text. Any other type shows IconItem items as an icon plus a name.
 * The drop-down list uses the same rows as the closed spinner.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class IconSpinnerAdapter extends ArrayAdapter{
	public final int viewType;
	public final ArrayList items;
	public final LayoutInflater inflater;
	public final int layoutResId;

	/**
	 * textViewResId goes to ArrayAdapter, and layoutResId is the layout inflated here. The items
	 * must match viewType, or the casts in getView throw.
	 */
	public IconSpinnerAdapter(Activity context, int layoutResId, int textViewResId, ArrayList items, int viewType){
		super(context, textViewResId, items);
		this.viewType = viewType;
		this.items = items;
		// The string is the key for Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		this.layoutResId = layoutResId;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){

		switch(viewType){
			case 0:
				// Every viewType, including 0, gets the same view as the closed spinner.
				return getView(position, convertView, parent);
		}
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row;

		switch(viewType){
			case 0:{
				View view = convertView;
				// Holiday rows reuse convertView when one is given, and inflate a new row only
				// when it is null.
				if (view == null)
					view = inflater.inflate(layoutResId, parent, false);
				TextView label = (TextView)view.findViewById(R.id.textoFestivo);
				label.setText(((HolidayCalendarEntry)items.get(position)).first);
				// The tag carries the entry's second value, so code reading the selected row can
				// get it without the list.
				label.setTag(((HolidayCalendarEntry)items.get(position)).second);

				return view;

			}default: {
				// Icon rows ignore convertView and inflate a fresh row on every call.
				row = inflater.inflate(layoutResId, parent, false);
				((ImageView)row.findViewById(R.id.icono)).setImageResource(((IconItem)items.get(position)).value);
				TextView label = (TextView)row.findViewById(R.id.textoIcono);
				label.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDarker));
				label.setText(((IconItem)items.get(position)).name);

				return row;
			}
		}
	}
}
