/*
 * Connects the fragment's annotated view fields to the views in its inflated layout and later
 * clears them. The constructor looks up each view by id in source and assigns it, cast to the
 * field's type, straight into the fragment's package-private fields. unbind sets the same fields
 * back to null and drops the target, so each binding can be cleared only once.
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

public class FragmentPhasseEventInfoTypePray_ViewBinding implements Unbinder {
    private FragmentPhasseEventInfoTypePray target;

    @UiThread
    public FragmentPhasseEventInfoTypePray_ViewBinding (FragmentPhasseEventInfoTypePray target, View source) {
        this.target=target;

        target.praysGroup=Utils.findRequiredViewAsType(source, R.id.praysRadioGroup, "field 'praysGroup'", MultiLineRadioGroup.class);
        target.invitationTypes=Utils.findRequiredViewAsType(source, R.id.eventTypeGroup, "field 'invitationTypes'", MultiLineRadioGroup.class);
        target.noticeEditText=Utils.findRequiredViewAsType(source, R.id.noticeEditText, "field 'noticeEditText'", AppCompatEditText.class);
        target.fromDateLayout=Utils.findRequiredViewAsType(source, R.id.fromDataLayout, "field 'fromDateLayout'", LinearLayout.class);
        target.toDateLayout=Utils.findRequiredViewAsType(source, R.id.toDataLayout, "field 'toDateLayout'", LinearLayout.class);
        target.fromDateText=Utils.findRequiredViewAsType(source, R.id.fromDateText, "field 'fromDateText'", AppCompatTextView.class);
        target.toDateText=Utils.findRequiredViewAsType(source, R.id.toDateText, "field 'toDateText'", AppCompatTextView.class);
        target.fromDayText=Utils.findRequiredViewAsType(source, R.id.fromDayText, "field 'fromDayText'", AppCompatTextView.class);
        target.toDayText=Utils.findRequiredViewAsType(source, R.id.toDayText, "field 'toDayText'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind () {
        FragmentPhasseEventInfoTypePray target=this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target==null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        // Leaves the fragment holding no views; code that uses these fields must run only while
        // they are bound.
        target.praysGroup=null;
        target.invitationTypes=null;
        target.noticeEditText=null;
        target.fromDateLayout=null;
        target.toDateLayout=null;
        target.fromDateText=null;
        target.toDateText=null;
        target.fromDayText=null;
        target.toDayText=null;
    }
}
