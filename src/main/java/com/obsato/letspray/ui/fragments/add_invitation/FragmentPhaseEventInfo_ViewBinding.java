/*
 * Points FragmentPhaseEventInfo's tab strip and pager fields at views found by id under a root
 * view, and clears them again on unbind.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;

public class FragmentPhaseEventInfo_ViewBinding implements Unbinder {
  private FragmentPhaseEventInfo target;

  @UiThread
  public FragmentPhaseEventInfo_ViewBinding(FragmentPhaseEventInfo target, View source) {
    this.target = target;

    // Fails at once if the id is missing under source or the view found has another class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.round_tabs, "field 'tabLayout'", SmartTabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.container, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPhaseEventInfo target = this.target;
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pager = null;
  }
}
