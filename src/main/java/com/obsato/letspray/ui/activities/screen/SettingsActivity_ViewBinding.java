/*
 * Fills each @BindView field of SettingsActivity with the view found under its id, and unbind sets
 * them all back to null. The constructor must run after the layout is set, because the lookup
 * searches the view tree it is given. The only state kept is the target reference, and a null
 * target marks the binding as cleared.
 */
package com.obsato.letspray.ui.activities.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

/**
 * Implements Unbinder so the holder can release every view with one call; one instance binds one
 * activity once.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches the activity's whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. The quoted field name goes
    // into the error if the view is missing or of the wrong type, so a layout lacking any of these
    // ids fails here rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.languageText = Utils.findRequiredViewAsType(source, R.id.language_text, "field 'languageText'", AppCompatTextView.class);
    target.mazhabText = Utils.findRequiredViewAsType(source, R.id.mazhab_text, "field 'mazhabText'", AppCompatTextView.class);
    target.wayText = Utils.findRequiredViewAsType(source, R.id.way_text, "field 'wayText'", AppCompatTextView.class);
    target.notificationsToneText = Utils.findRequiredViewAsType(source, R.id.notifications_tone_text, "field 'notificationsToneText'", AppCompatTextView.class);
    target.alarmsToneText = Utils.findRequiredViewAsType(source, R.id.alarms_tone_text, "field 'alarmsToneText'", AppCompatTextView.class);
    target.fajrAlarmToneText = Utils.findRequiredViewAsType(source, R.id.fajr_alarms_tone_text, "field 'fajrAlarmToneText'", AppCompatTextView.class);
    target.timeBeforeAlarmText = Utils.findRequiredViewAsType(source, R.id.time_before_alarm_text, "field 'timeBeforeAlarmText'", AppCompatTextView.class);
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.language_layout, "field 'languageLayout'", LinearLayout.class);
    target.mazhabLayout = Utils.findRequiredViewAsType(source, R.id.mazhab_layout, "field 'mazhabLayout'", LinearLayout.class);
    target.wayLayout = Utils.findRequiredViewAsType(source, R.id.way_layout, "field 'wayLayout'", LinearLayout.class);
    target.summerTimeLayout = Utils.findRequiredViewAsType(source, R.id.summer_time_layout, "field 'summerTimeLayout'", LinearLayout.class);
    target.notificationsLayout = Utils.findRequiredViewAsType(source, R.id.enable_notifications_layout, "field 'notificationsLayout'", LinearLayout.class);
    target.notificationsToneLayout = Utils.findRequiredViewAsType(source, R.id.notifications_tone_layout, "field 'notificationsToneLayout'", LinearLayout.class);
    target.alarmsLayout = Utils.findRequiredViewAsType(source, R.id.enable_alarms_layout, "field 'alarmsLayout'", LinearLayout.class);
    target.alarmsToneLayout = Utils.findRequiredViewAsType(source, R.id.alarms_tone_layout, "field 'alarmsToneLayout'", LinearLayout.class);
    target.fajrAlarmLayout = Utils.findRequiredViewAsType(source, R.id.enable_fajr_alarms_layout, "field 'fajrAlarmLayout'", LinearLayout.class);
    target.fajrToneLayout = Utils.findRequiredViewAsType(source, R.id.fajr_alarms_tone_layout, "field 'fajrToneLayout'", LinearLayout.class);
    target.timeBeforeLayout = Utils.findRequiredViewAsType(source, R.id.time_before_alarm_layout, "field 'timeBeforeLayout'", LinearLayout.class);
    target.summerTimeCheckbox = Utils.findRequiredViewAsType(source, R.id.summer_time_checkbox, "field 'summerTimeCheckbox'", CheckBox.class);
    target.notificationsCheckbox = Utils.findRequiredViewAsType(source, R.id.enable_notifications_checkbox, "field 'notificationsCheckbox'", CheckBox.class);
    target.alarmsCheckbox = Utils.findRequiredViewAsType(source, R.id.enable_alarms_checkbox, "field 'alarmsCheckbox'", CheckBox.class);
    target.fajrAlarmCheckbox = Utils.findRequiredViewAsType(source, R.id.enable_fajr_alarms_checkbox, "field 'fajrAlarmCheckbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this instance keeps no reference to the activity afterwards.
    this.target = null;

    // After this, any activity code that touches these fields gets null, including listeners that
    // still run.
    target.toolbar = null;
    target.languageText = null;
    target.mazhabText = null;
    target.wayText = null;
    target.notificationsToneText = null;
    target.alarmsToneText = null;
    target.fajrAlarmToneText = null;
    target.timeBeforeAlarmText = null;
    target.languageLayout = null;
    target.mazhabLayout = null;
    target.wayLayout = null;
    target.summerTimeLayout = null;
    target.notificationsLayout = null;
    target.notificationsToneLayout = null;
    target.alarmsLayout = null;
    target.alarmsToneLayout = null;
    target.fajrAlarmLayout = null;
    target.fajrToneLayout = null;
    target.timeBeforeLayout = null;
    target.summerTimeCheckbox = null;
    target.notificationsCheckbox = null;
    target.alarmsCheckbox = null;
    target.fajrAlarmCheckbox = null;
  }
}
