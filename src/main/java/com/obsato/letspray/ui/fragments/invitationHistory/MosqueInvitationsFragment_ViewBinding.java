/*
 * Connects MosqueInvitationsFragment's three bound fields to the views with the matching ids in
 * the inflated layout, and sets them back to null on unbind. ButterKnife.bind in onViewCreated
 * creates the binding. Each lookup is required, so a layout that lacks listView, progress or error
 * throws instead of leaving a field null.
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

public class MosqueInvitationsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also marks the binding as used up.
   */
  private MosqueInvitationsFragment target;

  @UiThread
  public MosqueInvitationsFragment_ViewBinding(MosqueInvitationsFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MosqueInvitationsFragment target = this.target;
    // A second call to unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.error = null;
  }
}
