/*
 * Fills each view field of an AbstractInvitationHolderHolder from a row's view tree, and later
 * clears them. The constructor looks up every field by its id and casts it to the field's type. A
 * missing id or a wrong view type fails at once, with the quoted field text in the message. unbind
 * may run only once: it drops the target first, so a second call throws, and then it sets each
 * field to null so the holder no longer holds the row's views.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AbstractInvitationHolderHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and this is what blocks a second unbind.
   */
  private AbstractInvitationHolderHolder target;

  @UiThread
  public AbstractInvitationHolderHolder_ViewBinding(AbstractInvitationHolderHolder target,
      View source) {
    this.target = target;

    // The adminProfile id feeds the field named profile. Ids and field names do not always match,
    // as with inviteesCount and invitessCount below.
    target.profile = Utils.findRequiredViewAsType(source, R.id.adminProfile, "field 'profile'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", AppCompatTextView.class);
    target.invitessCount = Utils.findRequiredViewAsType(source, R.id.inviteesCount, "field 'invitessCount'", AppCompatTextView.class);
    target.inviteesRecyclerView = Utils.findRequiredViewAsType(source, R.id.inviteesRecyclerView, "field 'inviteesRecyclerView'", RecyclerView.class);
    target.cardItem = Utils.findRequiredViewAsType(source, R.id.cardItem, "field 'cardItem'", LinearLayout.class);
    target.inviteesLayout = Utils.findRequiredViewAsType(source, R.id.inviteesLayout, "field 'inviteesLayout'", LinearLayout.class);
    target.adminLayout = Utils.findRequiredViewAsType(source, R.id.adminLayout, "field 'adminLayout'", LinearLayout.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreButton'", ImageButton.class);
    target.mosqueName = Utils.findRequiredViewAsType(source, R.id.mosqueName, "field 'mosqueName'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractInvitationHolderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile = null;
    target.name = null;
    target.phone = null;
    target.title = null;
    target.notice = null;
    target.invitessCount = null;
    target.inviteesRecyclerView = null;
    target.cardItem = null;
    target.inviteesLayout = null;
    target.adminLayout = null;
    target.moreButton = null;
    target.mosqueName = null;
  }
}
