/*
 * Static helpers for a shift calendar that pack dates into ints as year*10000 + month*100 + day,
 * using the zero-based Calendar.MONTH, and unpack them again. Times travel as zero-padded "HH:MM"
 * strings: one helper builds them, others compare them, convert them to 12-hour text, and pick a
 * display form from the TipoHoras preference. Radio button arrays are read and labelled against
 * MainActivity.calendarDataList. A nested class builds a currency-to-locale table once, when it
 * loads, for symbol lookup.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class UtilsWSC



{






    /**
     * Reads the last two decimal digits of a packed date, which hold the day of month.
     */
    public static int getDayOfMonth(int d)

    {

        return d % 100;



    }





    /**
     * Returns 0 when mHora is earlier than nHora, 1 when equal, 2 when later, and 3 when nHora is
     * null or empty. Both times must look like "HH:MM", since hours come from characters 0-1 and
     * minutes from 3-4. For example, "09:30" against "10:00" gives 0.
     */
    public static int compareTimes(String mHora, String nHora)

    {

        //Comprobar si la hora está vacía

        if(nHora==null || nHora.isEmpty())

        {

            return 3;

        }



        int diff, hMh, mMh, hNh, mNh;



        hMh = Integer.parseInt(mHora.substring(0,2));

        mMh = Integer.parseInt(mHora.substring(3,5));



        hNh = Integer.parseInt(nHora.substring(0,2));

        mNh = Integer.parseInt(nHora.substring(3,5));



        // Hours decide first, and minutes matter only when the hours match, so diff stays 0 only
        // when both parts are equal.
        if(hMh < hNh)

        {

            diff = -1;

        }

        else

        {

            if(hMh == hNh && mMh < mNh)

            {

                diff = -1;

            }

            else

            {

                diff = 0;





                if(hMh > hNh)

                {

                    diff = 1;

                }

                else

                {

                    if(hMh == hNh && mMh > mNh)

                    {

                        diff = 1;

                    }

                }



            }

        }



        if(diff==0)

        {

            return 1;

        }

        else if(diff<0)

        {

            return 0;

        }



        return 2;



    }



    /**
     * The month is Calendar.MONTH, counted from 0, so year 2000, month index 11, day 31 packs to
     * 20001131; toCalendar relies on the same zero-based month.
     */
    public static int toDateInt(Calendar c)

    {

        return (   (10000 *( c.get(Calendar.YEAR))  )+ (100* c.get(Calendar.MONTH))   +c.get(Calendar.DAY_OF_MONTH)  );

    }





    /**
     * Gives the index of the first checked button, or -1 when none is checked or the array is
     * empty.
     */
    public static int getCheckedIndex(RadioButton[] r)

    {

        for(int i=0; i<r.length; i++)

        {

            if(r[i].isChecked())

            {

                return i;

            }

        }



        return -1;





    }







    public static String formatTimeByPreference(Context context, String sHora)

    {



        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getInstance());



        // Prepending "0" lets an empty stored value parse as 0 and keeps a digit's value, so "2"
        // becomes "02", which is 2. Mode 0 follows the device's 24-hour setting, mode 2 always
        // converts, and any other value returns sHora unchanged.
        if(Integer.parseInt("0" + preferences.getString("TipoHoras", "0"))==0) {



            if (!DateFormat.is24HourFormat(context.getApplicationContext()))

                sHora = to12HourFormat(sHora);

        }

        else

            if(Integer.parseInt("0" + preferences.getString("TipoHoras", "0"))==2)

                sHora = to12HourFormat(sHora);




        return sHora;



    }



    /**
     * Only the hour and minute of the current calendar are replaced, and AM_PM then follows from
     * that hour, so "00:05" yields "12:05 AM" and "13:45" yields "1:45 PM".
     */
    public static String to12HourFormat(String sHora)

    {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sHora.substring(0,2)));

        calendar.set(Calendar.MINUTE, Integer.parseInt(sHora.substring(3,5)));


        String sTime ="";

        // "h" gives the hour as 1 to 12, so 12:30 becomes "12:30 PM".
        sTime  = DateFormat.format("h:mm", calendar).toString();

        switch(calendar.get(Calendar.AM_PM)){



            case(Calendar.AM):



                sTime += " AM";

                break;

            case(Calendar.PM):

                sTime += " PM";

                break;



        }



        return sTime;

    }



    public static void setFormattedTime(Context context, String sHora, TextView tv)

    {



        tv.setText(formatTimeByPreference(context, sHora));



    }



    /**
     * Parent directories are created first so the output stream can open. Try-with-resources
     * closes both streams even when a read or write fails, and the IOException reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {



        destFile.getParentFile().mkdirs();



        Log.e("UtilsWSC", "COPIAR - from: " + sourceFile.toString() + "_" + sourceFile.exists() + "_" + sourceFile.length() + " - to: " + destFile.toString() + "_" + destFile.exists() + "_" + destFile.length());



        try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile))) {



            //noinspection IOResourceOpenedButNotSafelyClosed



            byte[] buf = new byte[1024];



            int len;



                // read returns -1 at end of file, which ends the loop, and each write copies only
                // the len bytes actually read.
                while ((len = in.read(buf)) > 0) {



                out.write(buf, 0, len);



            }



        }







    }



    /**
     * Loops over MainActivity.calendarDataList, so r must have at least as many slots as the list;
     * null slots are skipped.
     */
    public static void setRadioLabels(RadioButton[] r, boolean disableEmpty)



    {







        Context C = ContextHelper.getContext(ApplicationClass.getInstance());



        for(int i=0; i<MainActivity.calendarDataList.size(); i++)

        {
            if (r[i] != null) {

                // Re-enabling first undoes a disable left from an earlier call, so only entries
                // that are empty now end up disabled.
                r[i].setEnabled(true);



                String sRadioName;



                if (MainActivity.calendarDataList.get(i).key != null)

                    sRadioName = MainActivity.calendarDataList.get(i).key;

                else

                    sRadioName = C.getString(R.string.SinNombre);



                // Entries that are not enabled get the Vacio suffix, and they are disabled only
                // when disableEmpty is true.
                if (!MainActivity.calendarDataList.get(i).enabled) {



                    sRadioName += " (" + C.getString(R.string.Vacio) + ")";


                    if (disableEmpty)

                        r[i].setEnabled(false);



                }





                r[i].setText(sRadioName);

            }

        }



    }



    /**
     * Drops the year, then the day, giving the zero-based month; for example, 20001131 gives 11.
     */
    public static int getMonth(int d)

    {

        return (d % 10000) / 100;



    }



    public static int getYear(int d)

    {

        return d / 10000;



    }





    static class Utils {



        /**
         * Ordered by currency code, because Currency is not Comparable. The static block fills it
         * once, when Utils is first used.
         */
        public static SortedMap<Currency, Locale> currencyLocales = new TreeMap<>(new Comparator<Currency>() {

            @Override

            public int compare(Currency currency, Currency t1) {

                return currency.getCurrencyCode().compareTo(t1.getCurrencyCode());

            }

        });



        static {



            Locale[] locs = Locale.getAvailableLocales();



            for (Locale loc : locs) {



                try {



                    Currency currency = Currency.getInstance(loc);





                    // put replaces any earlier entry, so each currency keeps the last available
                    // locale that uses it.
                    currencyLocales.put(currency, loc);



                } catch (Exception exc) {



                    // No currency for this locale



                }



            }



        }



        /**
         * Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code. The
         * symbol is rendered in the locale stored for that currency.
         */
        public static String getCurrencySymbol(String currencyCode) {



            Currency currency = Currency.getInstance(currencyCode);



            System.out.println(currencyCode + ":" + "-" + currency.getSymbol(currencyLocales.get(currency)));

            return currency.getSymbol(currencyLocales.get(currency));



        }



    }

    /**
     * Builds zero-padded 24-hour "HH:MM", so 7:05 gives "07:05", the shape that compareTimes and
     * to12HourFormat parse.
     */
    public static String formatHourMinute(Calendar calendar )

    {

        String sHora="";



        int h = calendar.get(Calendar.HOUR_OF_DAY);



        if ( h <10)

        {

            sHora = "0"+h+":";

        }

        else

            sHora= h +":";



        int m = calendar.get(Calendar.MINUTE);



        if ( m <10)

        {

            sHora+= "0"+m;

        }



        else

            sHora+= m;





        return sHora;



    }

    /**
     * Inverse of toDateInt: the month is passed zero-based, as GregorianCalendar expects.
     */
    public static GregorianCalendar toCalendar(int t) {
        return new GregorianCalendar(UtilsWSC.getYear(t), UtilsWSC.getMonth(t), UtilsWSC.getDayOfMonth(t));
    }
}
