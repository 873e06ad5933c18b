/*
 * Binds UserProfileActivity's ten annotated view fields to views found by id and sets them back to
 * null on unbind. The one-argument constructor uses the activity window's decor view as the root
 * to search. Each lookup uses ButterKnife's findRequiredViewAsType, which fails with the field
 * name in its message when an id is missing from the layout or the view has a different type. The
 * binding keeps only its target, and unbind both clears that reference and nulls every field it
 * set.
 */
package com.obsato.letspray.ui.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    // The target is stored so that unbind can later reach the same activity fields it filled here.
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_invitation_button, "field 'addButton'", FloatingActionButton.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
    target.smartTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'smartTabLayout'", SmartTabLayout.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profile'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.editProfile = Utils.findRequiredViewAsType(source, R.id.editProfile, "field 'editProfile'", ImageButton.class);
    target.infoProgress = Utils.findRequiredViewAsType(source, R.id.info_progress, "field 'infoProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // The first unbind nulls the target, so calling it again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.addButton = null;
    target.pager = null;
    target.smartTabLayout = null;
    target.profile = null;
    target.name = null;
    target.phone = null;
    target.editProfile = null;
    target.infoProgress = null;
  }
}
