/*
 * Binds FragmentPhaseMap's info panel views by id, on top of the bindings its base class sets, and
 * undoes both on unbind.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.fragments.map.FragmentBaseMap_ViewBinding;

public class FragmentPhaseMap_ViewBinding extends FragmentBaseMap_ViewBinding {
  private FragmentPhaseMap target;

  @UiThread
  public FragmentPhaseMap_ViewBinding(FragmentPhaseMap target, View source) {
    // The base binding runs first, so the inherited map views are set before this class fills its
    // own fields.
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the id is missing under source or the view is of another class.
    target.placeName = Utils.findRequiredViewAsType(source, R.id.placeName, "field 'placeName'", AppCompatTextView.class);
    target.placeDistance = Utils.findRequiredViewAsType(source, R.id.placeDistance, "field 'placeDistance'", AppCompatTextView.class);
    target.placeDuration = Utils.findRequiredViewAsType(source, R.id.placeDuration, "field 'placeDuration'", AppCompatTextView.class);
    target.travelModeImageView = Utils.findRequiredViewAsType(source, R.id.travel_mode_icon, "field 'travelModeImageView'", ImageView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.infoProgress = Utils.findRequiredViewAsType(source, R.id.info_progress, "field 'infoProgress'", ProgressBar.class);
  }

  /**
   * Clears this class's fields before delegating. A second call throws, because target is already
   * null.
   */
  @Override
  public void unbind() {
    FragmentPhaseMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeName = null;
    target.placeDistance = null;
    target.placeDuration = null;
    target.travelModeImageView = null;
    target.infoLayout = null;
    target.infoProgress = null;

    // The base unbind runs last and clears the inherited views.
    super.unbind();
  }
}
