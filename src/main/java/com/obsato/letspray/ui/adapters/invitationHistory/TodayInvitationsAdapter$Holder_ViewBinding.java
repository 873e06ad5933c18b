/*
 * Binds the time label and the top and bottom views of the today-invitation row holder to views in
 * the row layout, on top of the bindings the parent binding class makes, and clears them again on
 * unbind.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class TodayInvitationsAdapter$Holder_ViewBinding extends AbstractInvitationHolderHolder_ViewBinding {
  private TodayInvitationsAdapter.Holder target;

  @UiThread
  public TodayInvitationsAdapter$Holder_ViewBinding(TodayInvitationsAdapter.Holder target, View source) {
    // The parent binding runs first, so the shared holder fields are set before these three are
    // looked up.
    super(target, source);

    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
  }

  @Override
  public void unbind() {
    TodayInvitationsAdapter.Holder target = this.target;
    // A second unbind call throws here, because the first call sets the target to null before it
    // clears any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.topView = null;
    target.bottomView = null;

    // The subclass fields are cleared before the parent clears its own, which reverses the order
    // used in the constructor.
    super.unbind();
  }
}
