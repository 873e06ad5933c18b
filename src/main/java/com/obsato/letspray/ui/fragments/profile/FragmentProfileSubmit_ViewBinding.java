/*
 * Binds the email and name text views and the profile image view of a FragmentProfileSubmit from
 * its inflated layout. unbind nulls those fields again, after which the fragment must not touch
 * them.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class FragmentProfileSubmit_ViewBinding implements Unbinder {
    private FragmentProfileSubmit target;

    @UiThread
    public FragmentProfileSubmit_ViewBinding(FragmentProfileSubmit target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a wrong view type fails at bind time.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", AppCompatTextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
        target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentProfileSubmit target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.name = null;
        target.profileImageView = null;
    }
}
