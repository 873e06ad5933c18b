/*
 * Stand-in for the loading button (br.com.simplepass:loading-button-android CircularProgressButton), not served: a
 * button that startAnimation() turns into a spinning progress ring (text hidden, clicks off) and revertAnimation()
 * turns back.
 */
package br.com.simplepass.loading_button_lib.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Hides the text, turns clicks off and spins a 270-degree arc over the button until
 * revertAnimation; the library's button instead morphs into a circle, while this stub keeps its
 * shape and size.
 */
public class CircularProgressButton extends AppCompatButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator spinner;
    private CharSequence text;
    private float angle;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (spinner != null) return;
        text = getText();
        setText("");
        setClickable(false);
        spinner = ValueAnimator.ofFloat(0, 360);
        spinner.setDuration(900);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(a -> {
            angle = (Float) a.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    public void revertAnimation() {
        if (spinner == null) return;
        spinner.cancel();
        spinner = null;
        setText(text);
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinner != null) spinner.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinner == null) return;
        float size = Math.min(getWidth(), getHeight()) * 0.3f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 5);
        paint.setColor(getCurrentTextColor());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - size, cy - size, cx + size, cy + size, angle, 270, false, paint);
    }
}
