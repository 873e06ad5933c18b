/*
 * Sets and cancels one-shot wake-up alarms for given PendingIntents through the system
 * AlarmManager. open stores that manager in a static field on its first call, and the instance
 * methods use only that field, so open has to run before any of them.
 */
package com.obsato.letspray.config;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmConfig {

    private static AlarmManager alarmManager;

    @SuppressLint("WrongConstant")
    public static AlarmConfig open(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return new AlarmConfig();
    }

    /* Add */
    @SuppressLint("WrongConstant")
    public void addAlarm(long time, PendingIntent operation) {
        // RTC_WAKEUP means the alarm fires at a wall-clock time in milliseconds and wakes the
        // device if it sleeps.
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                time,
                operation);
    }

    /* Update */
    @SuppressLint("WrongConstant")
    public void updateAlarm(long time, PendingIntent operation) {
        // Same call as addAlarm; an alarm with a matching PendingIntent is replaced, not added to.
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                time,
                operation);
    }

    /* Delete */
    public void removeAlarm(PendingIntent operation) {
        alarmManager.cancel(operation);
    }
}
