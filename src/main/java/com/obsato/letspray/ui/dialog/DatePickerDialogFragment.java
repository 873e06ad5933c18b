/*
 * Shows a date picker preset to a chosen date and limited to a range, then reports the picked day
 * to a listener. The caller hands in the initial date, the bounds and the listener through
 * setOnDateSet before the dialog is shown. onCreateDialog reads them, and onDateSet builds a
 * Calendar from the picked day and passes it on.
 */
package com.obsato.letspray.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnDateSet onDateSet;
    private Calendar selectedCalendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;

    /**
     * Any argument may be null: onCreateDialog falls back on today for the start date and the
     * lower bound, and leaves the upper bound open.
     */
    public void setOnDateSet(Calendar selectedCalendar, Calendar minCalendar, Calendar maxCalendar, OnDateSet onDateSet) {
        this.selectedCalendar = selectedCalendar;
        this.minCalendar = minCalendar;
        this.maxCalendar = maxCalendar;
        this.onDateSet = onDateSet;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (selectedCalendar == null)
            selectedCalendar = Calendar.getInstance();
        final Calendar c = selectedCalendar;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Without a minimum, the lower bound is the current moment, so past days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate((minCalendar == null) ? Calendar.getInstance().getTimeInMillis() : minCalendar.getTimeInMillis());
        if (maxCalendar != null)
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        return datePickerDialog;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starting from now keeps the current time of day; only the year, the zero-based month and
        // the day come from the picker.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        if (onDateSet != null) {
            onDateSet.setOnDateSet(DatePickerDialogFragment.this, c);
        }
    }

    public interface OnDateSet {
        void setOnDateSet(DialogFragment dialog, Calendar calendar);
    }
}
