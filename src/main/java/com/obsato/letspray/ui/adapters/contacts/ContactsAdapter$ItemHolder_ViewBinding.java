/*
 * Fills the eight view fields of a contact row holder from an inflated row layout and nulls them
 * on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails with the quoted
 * field description when the id is absent or the view has a different class. The row layout must
 * therefore contain every listed id. Each binding object can unbind once.
 */
package com.obsato.letspray.ui.adapters.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactsAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ContactsAdapter.ItemHolder target;

  @UiThread
  public ContactsAdapter$ItemHolder_ViewBinding(ContactsAdapter.ItemHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.serverName = Utils.findRequiredViewAsType(source, R.id.serverName, "field 'serverName'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", CircleImageView.class);
    // The checkBox field is bound to the view with id checkView and typed as a CircleImageView,
    // not a checkbox widget.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'checkBox'", CircleImageView.class);
    target.inviteButton = Utils.findRequiredViewAsType(source, R.id.inviteButton, "field 'inviteButton'", LinearLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
    target.itemBackground = Utils.findRequiredViewAsType(source, R.id.itemBackground, "field 'itemBackground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind reach the exception above.
    this.target = null;

    target.name = null;
    target.serverName = null;
    target.phone = null;
    target.imageView = null;
    target.checkBox = null;
    target.inviteButton = null;
    target.itemLayout = null;
    target.itemBackground = null;
  }
}
