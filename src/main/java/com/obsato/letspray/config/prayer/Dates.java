package com.obsato.letspray.config.prayer;

import android.content.Context;

import com.obsato.letspray.R;

/**
 * Month names in the app's language; the month index is 0-based.
 */
public class Dates {

    public static String islamicMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.islamic_months)[month];
    }

    public static String gregorianMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.gregorian_months)[month];
    }
}
