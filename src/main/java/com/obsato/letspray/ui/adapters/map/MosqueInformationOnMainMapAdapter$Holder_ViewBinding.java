/*
 * Connects the nine view fields of a main-map mosque card holder to views in its layout by id,
 * checking the type of each, and clears them all on unbind. The ratingBar field reads the view
 * with id rateBar, and the card itself is bound as item. A missing view, or one of the wrong type,
 * throws during construction with the field name in its message, so the layout and the holder have
 * to stay in step.
 */
package com.obsato.letspray.ui.adapters.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class MosqueInformationOnMainMapAdapter$Holder_ViewBinding implements Unbinder {
  private MosqueInformationOnMainMapAdapter.Holder target;

  @UiThread
  public MosqueInformationOnMainMapAdapter$Holder_ViewBinding(MosqueInformationOnMainMapAdapter.Holder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AppCompatTextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", AppCompatTextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rateBar, "field 'ratingBar'", RatingBar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    // The whole card is bound so the adapter can tag it with the row position and listen for taps
    // on it.
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MosqueInformationOnMainMapAdapter.Holder target = this.target;
    // Calling unbind again throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.address = null;
    target.rate = null;
    target.ratingBar = null;
    target.icon = null;
    target.phoneLayout = null;
    target.addressLayout = null;
    target.item = null;
  }
}
