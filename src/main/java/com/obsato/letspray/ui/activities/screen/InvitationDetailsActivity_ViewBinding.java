/*
 * Binds the view fields of an InvitationDetailsActivity to the views in its layout, and later
 * clears them. Each constructor looks up one id per field under a root view, checks the view's
 * class, and assigns it directly to the activity's package-visible field. unbind drops the stored
 * target first and then nulls every field, so each binding can be undone exactly once.
 */
package com.obsato.letspray.ui.activities.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ToggleGroup;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.custom.ProgressBar.ArcProgress;

import de.hdodenhof.circleimageview.CircleImageView;

public class InvitationDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; once it is null, this object counts as already
   * unbound.
   */
  private InvitationDetailsActivity target;

  @UiThread
  public InvitationDetailsActivity_ViewBinding(InvitationDetailsActivity target) {
    // Searches the whole window's decor view, so this must run after setContentView has inflated
    // the layout, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationDetailsActivity_ViewBinding(InvitationDetailsActivity target, View source) {
    // The target is stored before any lookup, but if a lookup throws, the constructor never
    // completes and no binding object exists to unbind.
    this.target = target;

    // Every lookup is required. A missing id, or a view of a different class, makes Butter Knife
    // throw at once with the quoted field description in the message, instead of leaving the field
    // null.
    target.date1 = Utils.findRequiredViewAsType(source, R.id.date1, "field 'date1'", AppCompatTextView.class);
    target.date2 = Utils.findRequiredViewAsType(source, R.id.date2, "field 'date2'", AppCompatTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.placeName = Utils.findRequiredViewAsType(source, R.id.placeName, "field 'placeName'", AppCompatTextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", AppCompatTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", AppCompatTextView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'statusImage'", ImageView.class);
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.map_image, "field 'mapImageView'", ImageView.class);
    // The id and the field name differ here (image feeds adminImage, and later listView feeds
    // recyclerView), so renaming an id in the layout means changing the matching line here.
    target.adminImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'adminImage'", CircleImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ArcProgress.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.invitationStates = Utils.findRequiredViewAsType(source, R.id.invitation_state_group, "field 'invitationStates'", ToggleGroup.class);
    target.mosquePhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mosquePhoneLayout'", LinearLayout.class);
    target.mosqueAddressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'mosqueAddressLayout'", LinearLayout.class);
    target.mosquePhone = Utils.findRequiredViewAsType(source, R.id.mosque_phone, "field 'mosquePhone'", AppCompatTextView.class);
    target.mosqueAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mosqueAddress'", AppCompatTextView.class);
    // The view with id changeStatus is cast to LinearLayout, so it must be a LinearLayout or a
    // subclass even though the field is called stateCardView.
    target.stateCardView = Utils.findRequiredViewAsType(source, R.id.changeStatus, "field 'stateCardView'", LinearLayout.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.stateText, "field 'stateText'", AppCompatTextView.class);
    target.stateImage = Utils.findRequiredViewAsType(source, R.id.stateImage, "field 'stateImage'", ImageView.class);
    target.bottomInviteeStateCard = Utils.findRequiredViewAsType(source, R.id.bottom_card_invitee_state, "field 'bottomInviteeStateCard'", CardView.class);
    target.adminChangeStateLayout = Utils.findRequiredViewAsType(source, R.id.adminChangeStateLayout, "field 'adminChangeStateLayout'", LinearLayout.class);
    target.adminChangeState = Utils.findRequiredViewAsType(source, R.id.adminChangeState, "field 'adminChangeState'", LinearLayout.class);
    target.remainText = Utils.findRequiredViewAsType(source, R.id.remainTxt, "field 'remainText'", AppCompatTextView.class);
    // Only presence is checked here, with no class check, so any View type with this id is
    // accepted.
    target.disableView = Utils.findRequiredView(source, R.id.disableView, "field 'disableView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationDetailsActivity target = this.target;
    // A second unbind call throws, because the first call cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, and any later read of these fields in the activity
    // gets null.
    target.date1 = null;
    target.date2 = null;
    target.name = null;
    target.phone = null;
    target.placeName = null;
    target.status = null;
    target.title = null;
    target.notice = null;
    target.statusImage = null;
    target.mapImageView = null;
    target.adminImage = null;
    target.progress = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.invitationStates = null;
    target.mosquePhoneLayout = null;
    target.mosqueAddressLayout = null;
    target.mosquePhone = null;
    target.mosqueAddress = null;
    target.stateCardView = null;
    target.stateText = null;
    target.stateImage = null;
    target.bottomInviteeStateCard = null;
    target.adminChangeStateLayout = null;
    target.adminChangeState = null;
    target.remainText = null;
    target.disableView = null;
  }
}
