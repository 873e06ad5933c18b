/*
 * Holds the activity from construction until unbind, which nulls its three view fields and the
 * held reference; binding must come first, and unbind may run only once per binding.
 */
package com.obsato.letspray.ui.activities.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.stepstone.stepper.StepperLayout;

/**
 * Binds the views of EditInvitationActivity by id; each lookup throws if the layout lacks that
 * view.
 */
public class EditInvitationActivity_ViewBinding implements Unbinder {
    private EditInvitationActivity target;

    @UiThread
    public EditInvitationActivity_ViewBinding(EditInvitationActivity target) {
        // Searches the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditInvitationActivity_ViewBinding(EditInvitationActivity target, View source) {
        // Kept so that unbind can later clear the fields of this same activity.
        this.target = target;

        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", ImageButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.stepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'stepperLayout'", StepperLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditInvitationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped before the fields are cleared, so a second unbind call fails the null check
        // above and throws.
        this.target = null;

        target.button = null;
        target.toolbar = null;
        target.stepperLayout = null;
    }
}
