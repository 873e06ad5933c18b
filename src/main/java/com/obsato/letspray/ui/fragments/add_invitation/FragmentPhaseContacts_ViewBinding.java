/*
 * Connects FragmentPhaseContacts to its layout. The constructor looks up the list and swipe views
 * by id and type and stores them in the fragment's fields, and unbind clears those fields again.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class FragmentPhaseContacts_ViewBinding implements Unbinder {
  private FragmentPhaseContacts target;

  @UiThread
  public FragmentPhaseContacts_ViewBinding(FragmentPhaseContacts target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or of
    // another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", FastScrollRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPhaseContacts target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
  }
}
