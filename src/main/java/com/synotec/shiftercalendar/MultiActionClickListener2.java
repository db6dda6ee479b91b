/*
 * Runs one of three click actions chosen by mode. Modes 0 and 1 close a confirmation dialog and
 * remove the calendar days whose fecha lies between two ints from the 'dias' table. They then
 * close the cursor and both database handles, start a DelayedActionRunnable, show the undo bar and
 * leave selection mode. Mode 0 spares days that hold a photo, drawing or notes and zeroes their
 * shifts instead. Mode 2 animates a FAQ card open or shut together with its icon. The generic
 * Object fields carry different objects in each mode, so each branch casts them back to the types
 * its constructor received.
 */
package com.synotec.shiftercalendar;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.cardview.widget.CardView;

import com.synotec.shiftercalendar.activities.FAQ;

import java.util.ArrayList;

/**
 * Click listener con tres modos:
 *   0 y 1: borran de la base de datos los dias seleccionados (0 conserva los dias con contenido)
 *   2: expande o pliega una tarjeta de FAQ
 */
public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the AlertDialog in modes 0 and 1, or the list of card views in mode 2.
     */
    public final Object owner;
    public final Object data;
    /**
     * The start of the date range in modes 0 and 1, or the index into all three lists in mode 2.
     */
    public final int position;
    /**
     * The end of the date range in modes 0 and 1, or the animation length in milliseconds in mode
     * 2, where it is always 400.
     */
    public final int duration;
    public final Object views;
    public final androidx.appcompat.app.AppCompatActivity host;

    // Modos 0 y 1: borrado de dias seleccionados
    public MultiActionClickListener2(androidx.appcompat.app.AlertDialog dialog, SQLiteDatabase db, int fromDate, int toDate, Cursor cursor, MainActivity activity, int mode) {
        this.mode = mode;
        this.owner = dialog;
        this.data = db;
        this.position = fromDate;
        this.duration = toDate;
        this.views = cursor;
        this.host = activity;
    }

    // Modo 2: expandir o plegar tarjeta
    public MultiActionClickListener2(FAQ faq, ArrayList allCardViews, int i, ArrayList cards, ArrayList allIcons) {
        mode = 2;
        this.host = faq;
        this.owner = allCardViews;
        this.position = i;
        this.data = cards;
        this.duration = 400;
        this.views = allIcons;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ((androidx.appcompat.app.AlertDialog) owner).dismiss();
                SQLiteDatabase db = (SQLiteDatabase) data;
                //No borrar días con contenido
                String whereClause = "fecha >= '" + position + "' AND fecha <= '" + duration + "' AND ((foto IS NULL OR foto == '' OR foto == 0) AND (instruccionesDibujo IS NULL OR instruccionesDibujo == '' OR instruccionesDibujo == 0) AND (notas IS NULL OR notas == '' OR notas == 0))";
                // The update below targets the rows this delete leaves behind: days with a photo,
                // drawing or note keep their record and only lose their shifts.
                db.delete("dias", whereClause, null);

                //Si tiene contenido, poner a 0 los turnos y conservar el registro en BD (para no perder el resto de datos)
                ContentValues updValues = new ContentValues();
                Integer integer = 0;
                updValues.put("turno1", integer);
                updValues.put("turno2", integer);
                String whereClauseUpdate = "fecha >= '" + position + "' AND fecha <= '" + duration + "' AND ((foto IS NOT NULL AND foto != '' AND foto != 0) OR (instruccionesDibujo IS NOT NULL AND instruccionesDibujo != '' AND instruccionesDibujo != 0) OR (notas IS NOT NULL AND notas != '' AND notas != 0))";
                db.update("dias", updValues, whereClauseUpdate, null);

                ((Cursor) views).close();

                // Crear y ejecutar un nuevo thread con UiRunnable
                new Thread(new DelayedActionRunnable(this, 4)).start();

                // Mostrar la barra de 'deshacer'!
                MainActivity activity = (MainActivity) host;
                activity.muestraDeshacer(activity.findViewById(R.id.BaseDeshacer));

                // Salir del modo de selección
                activity.saleModoSeleccion.performClick();

                //Cerrar base de datos
                db.close();
                // Both the handle passed in and the shared MainActivity.baseDeDatos are closed, so
                // any later use needs a newly opened database.
                MainActivity.baseDeDatos.close();
                break;
            case 1:
                ((androidx.appcompat.app.AlertDialog) owner).dismiss();
                SQLiteDatabase db0 = (SQLiteDatabase) data;
                //Borrar días seleccionados del calendario
                db0.delete("dias", "fecha >= '" + position + "' AND fecha <= '" + duration + "'", null);

                ((Cursor) views).close();

                // Crear y ejecutar un nuevo thread con UiRunnable
                new Thread(new DelayedActionRunnable(this, 5)).start();

                // Mostrar la barra de 'deshacer'!
                MainActivity mainActivity = (MainActivity) host;
                mainActivity.muestraDeshacer(mainActivity.findViewById(R.id.BaseDeshacer));
                // Salir del modo de selección
                mainActivity.saleModoSeleccion.performClick();
                db0.close();
                MainActivity.baseDeDatos.close();
                break;
            default:
                final View card = (View) ((ArrayList) owner).get(position);
                int mWidth = ((CardView)((ArrayList) data).get(position)).getWidth();
                final View iconImageView = (View) ((ArrayList) views).get(position);
                // A card that is not visible now is about to be expanded, so isExpanded describes
                // the state after this click.
                final boolean isExpanded = card.getVisibility() != View.VISIBLE;
                int initialIconRotation = 0;
                if (iconImageView != null)
                    initialIconRotation = (int) iconImageView.getRotation();
                int prevHeight  = card.getHeight();
                int newHeight = 0;
                int finalIconRotation = 0;
                if (isExpanded) {
                    // Al expandir
                    card.getLayoutParams().height = 0;
                    card.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(16777215, View.MeasureSpec.UNSPECIFIED));
                    newHeight = card.getMeasuredHeight();
                    finalIconRotation = 90;
                }

                Log.w("UtilsWSC", "PREVIOUS HEIGHT = " + prevHeight + " - NEW HEIGHT = " + newHeight);

                // The height animates from the current height to the target. For example,
                // collapsing a 300 px card runs from 300 to 0 over 400 ms.
                // VisibilityAnimatorListener receives the target height and the direction.
                ValueAnimator anim = ValueAnimator.ofInt(prevHeight, newHeight);
                ValueAnimator rotateAnim = null;
                anim.addUpdateListener(new AnimatedViewUpdater(0, card));
                anim.addListener(new VisibilityAnimatorListener(newHeight, card, isExpanded));
                anim.setInterpolator(new DecelerateInterpolator());
                long duration = this.duration;
                anim.setDuration(duration);
                anim.start();
                // Without an icon only the card animates. Otherwise the icon turns from its
                // current rotation to 90 degrees when opening, and back to 0 when closing, on the
                // same timing.
                if (iconImageView != null) {
                    rotateAnim = ValueAnimator.ofInt(initialIconRotation, finalIconRotation);
                    rotateAnim.addUpdateListener(new AnimatedViewUpdater(1, iconImageView));
                    rotateAnim.setInterpolator(new DecelerateInterpolator());
                    rotateAnim.setDuration(duration);
                    rotateAnim.start();
                }
        }
    }
}
