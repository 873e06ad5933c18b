/*
 * Connects UserInvitationHistoryFragment's three bound fields to the views with matching ids in
 * the inflated layout, and sets them back to null on unbind. ButterKnife.bind in onViewCreated
 * creates this binding. Each lookup is required, so a layout without listView, progress or error
 * throws rather than leaving a field null.
 */
package com.obsato.letspray.ui.fragments.invitationHistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class UserInvitationHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  private UserInvitationHistoryFragment target;

  @UiThread
  public UserInvitationHistoryFragment_ViewBinding(UserInvitationHistoryFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInvitationHistoryFragment target = this.target;
    // Unbinding a second time throws, so the views can be released only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.error = null;
  }
}
