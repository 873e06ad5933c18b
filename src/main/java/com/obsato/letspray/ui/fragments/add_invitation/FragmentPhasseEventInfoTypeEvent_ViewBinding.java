/*
 * Connects the fragment's view fields to the views in an inflated layout and later detaches them.
 * The constructor finds each view by id under the given root, checks it against the field's type
 * and assigns it. unbind drops the fragment reference and nulls every field so the views can be
 * released. Each description string names its field for ButterKnife's error when a view is missing
 * or has the wrong type.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.ralrotro.multilineradiogroup.MultiLineRadioGroup;

public class FragmentPhasseEventInfoTypeEvent_ViewBinding implements Unbinder {
  private FragmentPhasseEventInfoTypeEvent target;

  /**
   * Must run on the UI thread, and fails fast if any of the nine ids is missing from source.
   */
  @UiThread
  public FragmentPhasseEventInfoTypeEvent_ViewBinding(FragmentPhasseEventInfoTypeEvent target,
      View source) {
    this.target = target;

    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.titleEditText, "field 'titleEditText'", AppCompatEditText.class);
    target.noticeEditText = Utils.findRequiredViewAsType(source, R.id.noticeEditText, "field 'noticeEditText'", AppCompatEditText.class);
    target.fromDateLayout = Utils.findRequiredViewAsType(source, R.id.fromDataLayout, "field 'fromDateLayout'", LinearLayout.class);
    target.toDateLayout = Utils.findRequiredViewAsType(source, R.id.toDataLayout, "field 'toDateLayout'", LinearLayout.class);
    target.fromDateText = Utils.findRequiredViewAsType(source, R.id.fromDateText, "field 'fromDateText'", AppCompatTextView.class);
    target.toDateText = Utils.findRequiredViewAsType(source, R.id.toDateText, "field 'toDateText'", AppCompatTextView.class);
    target.fromDayText = Utils.findRequiredViewAsType(source, R.id.fromDayText, "field 'fromDayText'", AppCompatTextView.class);
    target.toDayText = Utils.findRequiredViewAsType(source, R.id.toDayText, "field 'toDayText'", AppCompatTextView.class);
    target.invitationTypes = Utils.findRequiredViewAsType(source, R.id.eventTypeGroup, "field 'invitationTypes'", MultiLineRadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPhasseEventInfoTypeEvent target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEditText = null;
    target.noticeEditText = null;
    target.fromDateLayout = null;
    target.toDateLayout = null;
    target.fromDateText = null;
    target.toDateText = null;
    target.fromDayText = null;
    target.toDayText = null;
    target.invitationTypes = null;
  }
}
