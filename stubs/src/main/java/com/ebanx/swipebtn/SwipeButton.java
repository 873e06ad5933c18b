/*
 * Stand-in for SwipeButton (com.ebanx:swipe-button), not served: a track with a thumb the user drags to the far
 * end; let go past 85% of the way it stays there, turns active and tells the listener, otherwise it slides back.
 */
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeButton extends FrameLayout {

    private final TextView thumb;
    private OnStateChangeListener listener;
    private boolean active;
    private float downX;
    private boolean dragging;

    public SwipeButton(Context context) {
        this(context, null);
    }

    /**
     * Passes attrs only to FrameLayout and reads none of the library's own layout attributes, so a
     * layout's settings for the thumb, track or inner text change nothing here, unlike the
     * library, which applies them.
     */
    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, accent, true);
        GradientDrawable track = new GradientDrawable();
        track.setColor(0x33000000);
        track.setCornerRadius(28 * dp);
        setBackground(track);
        TextView hint = new TextView(context);
        hint.setText("\u203A \u203A \u203A");
        hint.setTextColor(0x99FFFFFF);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        thumb = new TextView(context);
        thumb.setText("\u203A");
        thumb.setTextSize(24);
        thumb.setTextColor(0xFFFFFFFF);
        thumb.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(accent.data);
        thumb.setBackground(round);
        addView(thumb, new LayoutParams((int) (56 * dp), (int) (56 * dp), Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private float travel() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumb.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = event.getX() >= thumb.getLeft() && event.getX() <= thumb.getRight();
                downX = event.getX();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) thumb.setTranslationX(Math.max(0, Math.min(travel(), event.getX() - downX)));
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && travel() > 0
                        && thumb.getTranslationX() >= 0.85f * travel()) {
                    active = true;
                    thumb.animate().translationX(travel()).setDuration(150);
                    if (listener != null) listener.onStateChange(true);
                } else {
                    thumb.animate().translationX(0).setDuration(200);
                }
                return true;
        }
        return false;
    }
}
