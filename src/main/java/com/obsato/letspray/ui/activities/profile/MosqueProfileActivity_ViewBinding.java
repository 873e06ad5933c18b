/*
 * Binds MosqueProfileActivity's four view fields to views found by id and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. Each lookup goes
 * through ButterKnife's findRequiredViewAsType, which fails with the field name in its message if
 * the id is absent or the view has another type.
 */
package com.obsato.letspray.ui.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;

public class MosqueProfileActivity_ViewBinding implements Unbinder {
  private MosqueProfileActivity target;

  @UiThread
  public MosqueProfileActivity_ViewBinding(MosqueProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MosqueProfileActivity_ViewBinding(MosqueProfileActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_invitation_button, "field 'addButton'", FloatingActionButton.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
    target.smartTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'smartTabLayout'", SmartTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MosqueProfileActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.addButton = null;
    target.pager = null;
    target.smartTabLayout = null;
  }
}
