/*
 * Binds a contacts-list section header's two text fields to their views in an inflated layout and
 * clears them on unbind. The constructor looks up each view by id and fails if it is missing or
 * has a different type.
 */
package com.obsato.letspray.ui.adapters.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class ContactsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private ContactsAdapter.HeaderHolder target;

  @UiThread
  public ContactsAdapter$HeaderHolder_ViewBinding(ContactsAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.sectionName, "field 'title'", AppCompatTextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.sectionCount, "field 'count'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.HeaderHolder target = this.target;
    // A second unbind call throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.count = null;
  }
}
