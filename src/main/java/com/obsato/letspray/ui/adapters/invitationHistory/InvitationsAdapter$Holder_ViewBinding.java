/*
 * Extends the base binding for InvitationsAdapter.Holder with its two connector views and two date
 * lines. The base constructor binds the shared fields first, then this one binds topView,
 * bottomView, date1 and date2. unbind clears these four and then calls the base unbind for the
 * rest.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class InvitationsAdapter$Holder_ViewBinding extends AbstractInvitationHolderHolder_ViewBinding {
  /**
   * A separate reference from the base class's target, typed as the subclass so its own fields can
   * be reached.
   */
  private InvitationsAdapter.Holder target;

  @UiThread
  public InvitationsAdapter$Holder_ViewBinding(InvitationsAdapter.Holder target, View source) {
    super(target, source);

    this.target = target;

    // These two are looked up as plain View, with no cast.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
    target.date1 = Utils.findRequiredViewAsType(source, R.id.date1, "field 'date1'", AppCompatTextView.class);
    target.date2 = Utils.findRequiredViewAsType(source, R.id.date2, "field 'date2'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    InvitationsAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.bottomView = null;
    target.date1 = null;
    target.date2 = null;

    super.unbind();
  }
}
