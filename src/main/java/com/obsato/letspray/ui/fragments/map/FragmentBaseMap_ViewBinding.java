/*
 * Binds the three views of FragmentBaseMap by id into its fields and sets them back to null on
 * unbind. The constructor runs on the UI thread with the inflated layout as source. Each lookup
 * fails if a view id is missing or the view has another type.
 */
package com.obsato.letspray.ui.fragments.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class FragmentBaseMap_ViewBinding implements Unbinder {
  private FragmentBaseMap target;

  @UiThread
  public FragmentBaseMap_ViewBinding(FragmentBaseMap target, View source) {
    this.target = target;

    target.gpsButton = Utils.findRequiredViewAsType(source, R.id.gpsButton, "field 'gpsButton'", FloatingActionButton.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.searchThisAreaCard = Utils.findRequiredViewAsType(source, R.id.search_this_area_card, "field 'searchThisAreaCard'", CircularProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBaseMap target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the destroyed layout.
    target.gpsButton = null;
    target.progress = null;
    target.searchThisAreaCard = null;
  }
}
