/*
 * Wires the two profile EditText views from an inflated layout into a FragmentProfileInfo's fields
 * and clears them again on unbind, so the constructor must run first and unbind only once.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class FragmentProfileInfo_ViewBinding implements Unbinder {
    private FragmentProfileInfo target;

    @UiThread
    public FragmentProfileInfo_ViewBinding(FragmentProfileInfo target, View source) {
        this.target = target;

        // Both lookups are required bindings, so a layout without either id fails here at bind
        // time, not later when a field is read.
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailEditText'", EditText.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'nameEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentProfileInfo target = this.target;
        // A second unbind fails here because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailEditText = null;
        target.nameEditText = null;
    }
}
