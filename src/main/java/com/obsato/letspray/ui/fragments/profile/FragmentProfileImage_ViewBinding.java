/*
 * Connects FragmentProfileImage's three annotated fields to views in its layout, and clears them
 * again. The constructor looks up each id in the given root and assigns the view to the target's
 * field. unbind drops the target first, so a second call throws IllegalStateException, and then
 * sets the three fields to null.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

public class FragmentProfileImage_ViewBinding implements Unbinder {
  private FragmentProfileImage target;

  @UiThread
  public FragmentProfileImage_ViewBinding(FragmentProfileImage target, View source) {
    this.target = target;

    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", RelativeLayout.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImageView'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircleProgressbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentProfileImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.profileImageView = null;
    target.progressView = null;
  }
}
