/*
 * Binds the five views of an InviteesAdapter row by id, failing at once if any is missing or of
 * the wrong type, and clears them on unbind. A second unbind throws. Field names differ from the
 * ids: name reads the title view, phone reads the subTitle view, and profileImage reads the
 * adminImage view.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteesAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Set to null after unbind, which is what makes a repeat call fail.
   */
  private InviteesAdapter.Holder target;

  @UiThread
  public InviteesAdapter$Holder_ViewBinding(InviteesAdapter.Holder target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.adminImage, "field 'profileImage'", CircleImageView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.statusImage, "field 'statusImage'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'phone'", AppCompatTextView.class);
    // The status id feeds statusTextView.
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteesAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.statusImage = null;
    target.name = null;
    target.phone = null;
    target.statusTextView = null;
  }
}
