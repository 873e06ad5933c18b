/*
 * Shows a 12-hour time picker started from a caller's Calendar, writes the chosen hour and minute
 * back into that same Calendar, and hands it to the listener. setOnDateSet must run before the
 * dialog is created, because onCreateDialog reads the calendar without a null check.
 */
package com.obsato.letspray.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    private OnDateSet onDateSet;
    private Calendar c;

    public void setOnDateSet(Calendar c, OnDateSet onDateSet) {
        this.onDateSet = onDateSet;
        this.c = c;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the given calendar's time as the initial values for the picker
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // The Calendar given to setOnDateSet is changed in place, so its date fields are kept and
        // the caller's object sees the new time.
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        if (onDateSet != null)
            onDateSet.setOnDateSet(TimePickerDialogFragment.this, c);
    }

    public interface OnDateSet {
        void setOnDateSet(DialogFragment dialog, Calendar calendar);
    }
}
