/*
 * Connects FragmentMosqueInformation's annotated fields to the views of its layout, and later
 * releases them. The constructor looks up each id in the given root view and assigns the typed
 * view to the matching field of the target. unbind first clears the held target, then sets every
 * one of those fields to null. Each instance serves one bind and one unbind.
 */
package com.obsato.letspray.ui.fragments.mosque;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class FragmentMosqueInformation_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private FragmentMosqueInformation target;

  /**
   * Each lookup is required and typed, so a missing id or a view of another type makes it fail;
   * the description string, such as "field 'name'", names the field in that failure. Runs on the
   * UI thread, like all view access.
   */
  @UiThread
  public FragmentMosqueInformation_ViewBinding(FragmentMosqueInformation target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", AppCompatTextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AppCompatTextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", AppCompatTextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rateBar, "field 'ratingBar'", RatingBar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageView.class);
    target.galleryListView = Utils.findRequiredViewAsType(source, R.id.gallery_listview, "field 'galleryListView'", RecyclerView.class);
    target.reviewsListView = Utils.findRequiredViewAsType(source, R.id.reviews_listview, "field 'reviewsListView'", RecyclerView.class);
    target.galleryLayout = Utils.findRequiredViewAsType(source, R.id.gallery_layout, "field 'galleryLayout'", LinearLayout.class);
    target.reviewsLayout = Utils.findRequiredViewAsType(source, R.id.reviews_layout, "field 'reviewsLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    target.travelModeImageView = Utils.findRequiredViewAsType(source, R.id.travel_mode_icon, "field 'travelModeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears the target before touching any field, so a second call throws
    // IllegalStateException instead of running again.
    FragmentMosqueInformation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the detached views be garbage-collected while the fragment
    // object lives on.
    target.name = null;
    target.distance = null;
    target.duration = null;
    target.phone = null;
    target.address = null;
    target.rate = null;
    target.ratingBar = null;
    target.icon = null;
    target.map = null;
    target.galleryListView = null;
    target.reviewsListView = null;
    target.galleryLayout = null;
    target.reviewsLayout = null;
    target.phoneLayout = null;
    target.addressLayout = null;
    target.travelModeImageView = null;
  }
}
