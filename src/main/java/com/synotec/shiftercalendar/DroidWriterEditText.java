/*
 * Converts between stored HTML and the editor's styled text. setTextHTML parses HTML into spans on
 * the way in, and getTextHTML serialises the spans back into HTML on the way out.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The notes editor: a text field whose text is kept as HTML, so bold, italics and colours made
 * in it survive in the day's notes.
 */
public class DroidWriterEditText extends AppCompatEditText {
    public DroidWriterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextHTML(String html) {
        // Null and empty HTML both give an empty field, without any parsing.
        setText(html == null || html.isEmpty() ? "" : Html.fromHtml(html));
    }

    public String getTextHTML() {
        // Text that is only whitespace comes back as an empty string, so a cleared editor stores
        // no HTML wrapper.
        return getText() == null || getText().toString().trim().isEmpty() ? "" : Html.toHtml(getText());
    }
}
