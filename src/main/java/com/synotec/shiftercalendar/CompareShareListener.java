/*
 * Renders the calendar comparison table into one bitmap, saves it as shared_comparison.jpg and
 * hands it on for sharing. On click it dismisses the dialog and sizes the bitmap from the first
 * selected calendar row, the left column and the paddings. It then paints a background, the title,
 * the logo and the footer text. Next it copies the header cells, the left-column labels, a black
 * rectangle for the selected period and every cell of each selected calendar, scrolling the scroll
 * views to each child before converting it to a bitmap. CompareCalendars.selectedCalendars is read
 * in step with declaredFields, index for index, and needs at least one true entry.
 */
package com.synotec.shiftercalendar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.res.ResourcesCompat;

import com.synotec.shiftercalendar.activities.CompareCalendars;

public final class CompareShareListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final ScrollView scrollView;
    public final HorizontalScrollView horizontalScrollView;
    public final LinearLayout leftCol;
    public final LinearLayout encabezados;
    public final LinearLayout selectedPeriod;
    public final LinearLayout[] declaredFields;
    public final Button btnTitulo;
    public final CompareCalendars activity;
    public final boolean isCompositeShare;

    public CompareShareListener(androidx.appcompat.app.AlertDialog dialog, CompareCalendars activity, ScrollView scroll, HorizontalScrollView hscroll,
                                LinearLayout leftCol,LinearLayout encabezados, LinearLayout selectedPeriod, LinearLayout[] declaredFields, Button btnTitulo,
                                boolean isCompositeShare) {
        this.dialog = dialog;
        this.activity = activity;
        this.scrollView = scroll;
        this.horizontalScrollView = hscroll;
        this.leftCol = leftCol;
        this.encabezados = encabezados;
        this.selectedPeriod = selectedPeriod;
        this.declaredFields = declaredFields;
        this.btnTitulo = btnTitulo;
        this.isCompositeShare = isCompositeShare;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // Sizes are base units multiplied by MainActivity.escala, so with escala 2 the padding is
        // 20 px, the header padding 80 px and the title size 30 px.
        int padding = (int)(10 * MainActivity.escala);
        int paddingHeader  = (int)(40 * MainActivity.escala);
        int tittleTextSize = (int)(15 * MainActivity.escala);
        int j = 0;
        // The first compared calendar's row sets the image width, and every drawn row is assumed
        // to be as wide.
        int first = 0;
        while (!CompareCalendars.selectedCalendars[first]) first++;
        int calendario_width = this.declaredFields[first].getWidth();

        // Not laid out yet: sum the widths of the row's children
        if(calendario_width == 0) {
            for (int i = 0; i < this.declaredFields[first].getChildCount(); i++) {
                calendario_width += this.declaredFields[first].getChildAt(i).getRight() - this.declaredFields[first].getChildAt(i).getLeft();
            }

        }
        // Last resort when even the children report no size: for example 31 cells of cellWidth 40
        // give a width of 1240.
        if(calendario_width == 0) {
            calendario_width = ClaseCalendario.cellWidth * this.declaredFields[first].getChildCount();
        }

        float x = padding;

        // Padding sits on both sides, so a 1000 px row with a 120 px left column and 10 px padding
        // gives 1140 px. The height is the horizontal scroll view's height plus header padding
        // above and below.
        final int width = calendario_width + this.leftCol.getWidth() + padding * 2;
        final int height = this.horizontalScrollView.getHeight() + paddingHeader + paddingHeader;

        final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // When fondoBlanco is 0, the fondo_scrollview drawable is stretched over the whole bitmap,
        // which needs it to be a BitmapDrawable. Any other value fills the bitmap with white.
        if (MainActivity.fondoBlanco == 0) {
            Resources resources = this.activity.getResources();
            BitmapDrawable drawable;

            drawable = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.fondo_scrollview, activity.getTheme());

            RectF rectF = new RectF(0, 0, b.getWidth(), b.getHeight());

            if (drawable != null)
                c.drawBitmap(drawable.getBitmap(), null, rectF, null);
        }else {
            c.drawColor(Color.WHITE);
        }

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setFakeBoldText(true);
        p.setColor(Color.BLACK);
        p.setTextSize(tittleTextSize);

        // The baseline is one title size plus 5 units down, scaled; with escala 2 and size 30 that
        // is (15 + 5) * 2 = 40 px.
        c.drawText(this.btnTitulo.getText().toString(), x, (tittleTextSize/MainActivity.escala + 5) *MainActivity.escala, p);

        Resources resources = this.activity.getResources();

        BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.ic_logo,activity.getTheme());
        // The logo fills a 30-unit square whose top is 35 units and whose bottom is 5 units above
        // the image's bottom edge.
        RectF rectF = new RectF(x, b.getHeight() - 35*MainActivity.escala, x + 30 * MainActivity.escala, b.getHeight() - 5 * MainActivity.escala);

        if (drawable != null)
            c.drawBitmap(drawable.getBitmap(), null, rectF, null);

        // The footer text size reuses x, the scaled padding, and the text starts one padding right
        // of the logo with its baseline one padding above the bottom.
        p.setTextSize(x);
        c.drawText(this.activity.getString(R.string.TextoCompartir),
                x * 2 + 30 * MainActivity.escala, (float) b.getHeight() - x, p);

        // Each header cell is scrolled into view before capture and placed at cell width times
        // index, so all header cells are taken to be as wide as each other.
        for(int i = 0; i < this.encabezados.getChildCount(); i++) {
            this.scrollView.scrollTo(0,this.encabezados.getTop());
            this.horizontalScrollView.scrollTo(this.encabezados.getChildAt(i).getLeft(),0);
            Bitmap bitmap = CalendarUtils.viewToBitmap(this.encabezados.getChildAt(i));
            c.drawBitmap(bitmap, x + this.leftCol.getWidth() + this.encabezados.getChildAt(i).getWidth() * i, paddingHeader, null);
        }
        // Starts at 1, so the left column's first child is not copied. Row i lands (i - 1) row
        // heights below the header.
        for(int i = 1; i < this.leftCol.getChildCount(); i++) {
            Bitmap bitmap = CalendarUtils.viewToBitmap(this.leftCol.getChildAt(i));
            c.drawBitmap(bitmap, x, paddingHeader + this.encabezados.getHeight() + (i - 1) * this.leftCol.getChildAt(i).getHeight(), null);
        }

        // The selected period's bounds are moved into image space by the padding and left column
        // width horizontally and by the header padding and header height vertically, then shifted
        // up and left by one escala unit. The rectangle is drawn before the cells, which paint
        // over it.
        float x3 = this.selectedPeriod.getLeft() + padding + this.leftCol.getWidth() - MainActivity.escala;
        float y3 = this.selectedPeriod.getTop() + paddingHeader + this.encabezados.getHeight() - MainActivity.escala;
        float x2 = this.selectedPeriod.getRight() + padding + this.leftCol.getWidth() - MainActivity.escala;
        float y2 = this.selectedPeriod.getBottom() + paddingHeader - MainActivity.escala;
        RectF rectF2 = new RectF(x3, y3, x2, y2);

        Paint p2 = new Paint();
        p2.setStyle(Paint.Style.FILL);
        p2.setColor(Color.BLACK);
        c.drawRect(rectF2, p2);

        // Only the calendars selected for comparison are drawn, one row after another
        for(int i = 0; i < this.declaredFields.length; i++) {
            // j counts only the rows actually drawn, so unselected calendars leave no gap: with
            // [true, false, true], calendars 0 and 2 go into slots 0 and 1.
            if (CompareCalendars.selectedCalendars[i]) {
                for(int k = 0; k < this.declaredFields[i].getChildCount(); k++) {
                    // Scrolling each cell into view before viewToBitmap lets cells outside the
                    // visible area be captured as well.
                    this.scrollView.scrollTo(0,this.declaredFields[i].getChildAt(k).getTop());
                    this.horizontalScrollView.scrollTo(this.declaredFields[i].getChildAt(k).getLeft(),0);
                    Bitmap bitmap = CalendarUtils.viewToBitmap(this.declaredFields[i].getChildAt(k));
                    c.drawBitmap(bitmap, x + this.leftCol.getWidth() + this.declaredFields[i].getChildAt(k).getWidth() * k,
                            paddingHeader + this.encabezados.getHeight() + j * this.declaredFields[i].getHeight(), null);
                }
                ++j;
            }
        }

        CalendarUtils.saveImage(activity, b, "/shared_comparison.jpg");
        // This path must name the same file that saveImage was given, under Images in the app's
        // external files directory.
        String file = activity.getExternalFilesDir(null) + "/Images/shared_comparison.jpg";

        // A composite share builds a PDF from the saved image by name. Otherwise the JPEG path is
        // shared directly.
        if(isCompositeShare) {
            CalendarShareUtils.createPdfFromImage(activity, "shared_comparison.jpg");
        } else {
            CalendarShareUtils.shareFile(activity, file, false);
        }
    }
}
