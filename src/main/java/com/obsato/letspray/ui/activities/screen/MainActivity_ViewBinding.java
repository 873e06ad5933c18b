/*
 * Binds MainActivity's toolbar and toListToggle fields to views by id and clears them on unbind.
 * The one-argument constructor searches the window's decor view, so the content view must already
 * be set, and a second unbind throws.
 */
package com.obsato.letspray.ui.activities.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view must be an ImageSwitcher, because MainActivity installs a view factory and
    // animations on it and sets its images.
    target.toListToggle = Utils.findRequiredViewAsType(source, R.id.toListToggle, "field 'toListToggle'", ImageSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.toListToggle = null;
  }
}
