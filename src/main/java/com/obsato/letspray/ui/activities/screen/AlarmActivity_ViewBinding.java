/*
 * Binds AlarmActivity's title, description, clock, swipe button and ripple background fields to
 * their views by id, and clears them in unbind. Each lookup uses findRequiredViewAsType, which
 * fails with an error naming the field if the id is absent or the view has another type. The
 * one-argument constructor searches the whole window decor view.
 */
package com.obsato.letspray.ui.activities.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ebanx.swipebtn.SwipeButton;
import com.obsato.letspray.R;
import com.skyfishjy.library.RippleBackground;

import rm.com.clocks.ClockImageView;

public class AlarmActivity_ViewBinding implements Unbinder {
    private AlarmActivity target;

    @UiThread
    public AlarmActivity_ViewBinding(AlarmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", AppCompatTextView.class);
        target.clock = Utils.findRequiredViewAsType(source, R.id.clockView, "field 'clock'", ClockImageView.class);
        target.swipeButton = Utils.findRequiredViewAsType(source, R.id.swipe_btn, "field 'swipeButton'", SwipeButton.class);
        target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleBackground'", RippleBackground.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.desc = null;
        target.clock = null;
        target.swipeButton = null;
        target.rippleBackground = null;
    }
}
