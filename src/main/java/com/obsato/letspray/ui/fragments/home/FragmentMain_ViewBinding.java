/*
 * Connects FragmentMain's view fields to views in its inflated layout and disconnects them later.
 * The constructor lets the parent binding fill the base map's fields first, then looks up each id
 * under the source view and assigns the view cast to the field's type. A missing id or a wrong
 * view type fails at that point, and the message names the field. unbind reverses this: it nulls
 * every field and then calls the parent, and it may run only once for each binding instance.
 */
package com.obsato.letspray.ui.fragments.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.custom.TextProgressBar;
import com.obsato.letspray.ui.fragments.map.FragmentBaseMap_ViewBinding;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import rm.com.clocks.ClockImageView;

public class FragmentMain_ViewBinding extends FragmentBaseMap_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private FragmentMain target;

  @UiThread
  public FragmentMain_ViewBinding(FragmentMain target, View source) {
    // The parent binds the inherited map fields before this class binds its own.
    super(target, source);

    this.target = target;

    // Each lookup is required and fails at once if the id is absent or the view has another type,
    // so the layout must contain all these ids.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.infoProgress = Utils.findRequiredViewAsType(source, R.id.info_progress, "field 'infoProgress'", ProgressBar.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", LinearLayout.class);
    target.nextPrayTxt = Utils.findRequiredViewAsType(source, R.id.nextPrayTxt, "field 'nextPrayTxt'", AppCompatTextView.class);
    target.lastPrayTxt = Utils.findRequiredViewAsType(source, R.id.lastPrayTxt, "field 'lastPrayTxt'", AppCompatTextView.class);
    target.comingPrayTxt = Utils.findRequiredViewAsType(source, R.id.comingPrayTxt, "field 'comingPrayTxt'", AppCompatTextView.class);
    target.placeName = Utils.findRequiredViewAsType(source, R.id.placeName, "field 'placeName'", AppCompatTextView.class);
    target.placeDistance = Utils.findRequiredViewAsType(source, R.id.placeDistance, "field 'placeDistance'", AppCompatTextView.class);
    target.placeDuration = Utils.findRequiredViewAsType(source, R.id.placeDuration, "field 'placeDuration'", AppCompatTextView.class);
    target.remainTxt = Utils.findRequiredViewAsType(source, R.id.remainTimeTxt, "field 'remainTxt'", AppCompatTextView.class);
    target.hijriTxt = Utils.findRequiredViewAsType(source, R.id.hijriTxt, "field 'hijriTxt'", AppCompatTextView.class);
    target.gregorianTxt = Utils.findRequiredViewAsType(source, R.id.gregorianTxt, "field 'gregorianTxt'", AppCompatTextView.class);
    target.clockView = Utils.findRequiredViewAsType(source, R.id.clockView, "field 'clockView'", ClockImageView.class);
    target.slidingView = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingView'", SlidingUpPanelLayout.class);
    target.remainProgress = Utils.findRequiredViewAsType(source, R.id.remainProgress, "field 'remainProgress'", TextProgressBar.class);
    target.addInvitation = Utils.findRequiredViewAsType(source, R.id.addInvitationButton, "field 'addInvitation'", LinearLayout.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigationButton, "field 'navigation'", LinearLayout.class);
    target.navigationModeMenu = Utils.findRequiredViewAsType(source, R.id.navigation_modes_menu, "field 'navigationModeMenu'", FloatingActionMenu.class);
    target.drivingModeButton = Utils.findRequiredViewAsType(source, R.id.driving_direction, "field 'drivingModeButton'", FloatingActionButton.class);
    target.walkingModeButton = Utils.findRequiredViewAsType(source, R.id.walking_direction, "field 'walkingModeButton'", FloatingActionButton.class);
    target.travelModeImageView = Utils.findRequiredViewAsType(source, R.id.travel_mode_icon, "field 'travelModeImageView'", ImageView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.design_bottom_sheet, "field 'bottomView'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentMain target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding no longer refers to the fragment.
    this.target = null;

    // After these assignments the fragment's view fields are null, so view code in the fragment
    // must not run until binding happens again.
    target.infoLayout = null;
    target.infoProgress = null;
    target.dataLayout = null;
    target.nextPrayTxt = null;
    target.lastPrayTxt = null;
    target.comingPrayTxt = null;
    target.placeName = null;
    target.placeDistance = null;
    target.placeDuration = null;
    target.remainTxt = null;
    target.hijriTxt = null;
    target.gregorianTxt = null;
    target.clockView = null;
    target.slidingView = null;
    target.remainProgress = null;
    target.addInvitation = null;
    target.navigation = null;
    target.navigationModeMenu = null;
    target.drivingModeButton = null;
    target.walkingModeButton = null;
    target.travelModeImageView = null;
    target.bottomView = null;
    target.listView = null;

    // The parent unbinds last, in the reverse order of the constructor.
    super.unbind();
  }
}
