/*
 * Looks up the place name, distance and duration labels of a mosque row by id and stores them in
 * the row holder, then clears them on unbind so the holder no longer references the views. A
 * missing view, or a view of the wrong type, makes the constructor throw with the field name in
 * its message.
 */
package com.obsato.letspray.ui.adapters.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class MosqueInformationOnAddInvitationMapAdapter$Holder_ViewBinding implements Unbinder {
  private MosqueInformationOnAddInvitationMapAdapter.Holder target;

  @UiThread
  public MosqueInformationOnAddInvitationMapAdapter$Holder_ViewBinding(MosqueInformationOnAddInvitationMapAdapter.Holder target,
      View source) {
    this.target = target;

    target.placeName = Utils.findRequiredViewAsType(source, R.id.placeName, "field 'placeName'", AppCompatTextView.class);
    target.placeDistance = Utils.findRequiredViewAsType(source, R.id.placeDistance, "field 'placeDistance'", AppCompatTextView.class);
    target.placeDuration = Utils.findRequiredViewAsType(source, R.id.placeDuration, "field 'placeDuration'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MosqueInformationOnAddInvitationMapAdapter.Holder target = this.target;
    // Unbinding twice throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeName = null;
    target.placeDistance = null;
    target.placeDuration = null;
  }
}
