/*
 * Cleans the text of an EditText after every edit, using the mode fixed at construction. Mode 0
 * keeps digits and at most one decimal point; every other mode keeps digits only. Each branch
 * detaches the watcher, writes the cleaned text back only if it differs, moves the cursor to the
 * end and then re-attaches the watcher.
 */
package com.synotec.shiftercalendar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class DigitsFilterWatcher implements TextWatcher{
	public final EditText editText;
	public final int mode;

	public DigitsFilterWatcher(EditText text, int mode){
		this.mode = mode;
		editText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){}

	@Override
	public void afterTextChanged(Editable s){

		// Modes 2 through 7 run the same code as the default branch, and any mode not listed, such
		// as 1, also falls to that digits-only default.
		switch(mode){
			case 0:{
				// The watcher is removed before setText. Otherwise setText would call
				// afterTextChanged again and re-enter this method.
				editText.removeTextChangedListener(this);
				String str = s.toString();
				// Commas are turned into dots first, so a comma typed as a decimal separator
				// survives the next filter as a dot.
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789.]", "");

				if(cleanString.contains(".")){
					int current = cleanString.lastIndexOf(".");
					if(current != -1){
						// When more than one dot is present, only the first one is removed. For
						// example, "1,2.3" becomes "1.2.3" and then "12.3".
						if(cleanString.indexOf(".") != cleanString.lastIndexOf("."))
							cleanString = cleanString.replaceFirst("[.]", "");

					}
				}if(!cleanString.equals(s.toString())){
					// The text is replaced only when cleaning changed it, which avoids needless
					// resets of the cursor.
					editText.setText(cleanString);
					// The cursor is put after the last character, because replacing the text would
					// otherwise move it.
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 2:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				// In digits-only modes the comma was already turned into a dot, and the dot is now
				// stripped. So "1,5" ends up as "15".
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 3:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 4:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 5:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 6:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}case 7:{
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);

				break;
			}default: {
				// The default branch, shared in effect by modes 2 through 7, drops every character
				// except 0 to 9 and then restores the watcher.
				editText.removeTextChangedListener(this);
				String str = s.toString();
				String cleanString = str.replaceAll("[,]", ".");
				cleanString = cleanString.replaceAll("[^0123456789]", "");
				if(!cleanString.equals(s.toString())){
					editText.setText(cleanString);
					editText.setSelection(cleanString.length());
				}editText.addTextChangedListener(this);
			}
		}
	}
}
