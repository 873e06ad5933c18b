/*
 * Stand-in for the animated clock icon (rm.com.clocks.ClockImageView), not served: an ImageView that draws a clock
 * face (frame, hour and minute hands) over its image and turns the hands forward to animateToTime(hours, minutes).
 * It draws in the colour of android:tint, white when none is set.
 */
package rm.com.clocks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClockImageView extends ImageView {

    private static final int HALF_DAY = 12 * 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The time the hands show, in minutes past 12 o'clock (0..719). */
    private float shown;
    private ValueAnimator animator;

    public ClockImageView(Context context) {
        super(context);
    }

    public ClockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateToTime(int hours, int minutes) {
        float target = ((hours % 12) * 60 + minutes) % HALF_DAY;
        if (target < shown) target += HALF_DAY;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shown, target);
        animator.setDuration(600 + (long) (target - shown));
        animator.addUpdateListener(a -> {
            shown = ((Float) a.getAnimatedValue()) % HALF_DAY;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) return;
        float stroke = Math.max(2f, radius / 10f);
        paint.setColor(getImageTintList() != null ? getImageTintList().getDefaultColor() : Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke / 2, paint);
        hand(canvas, cx, cy, shown / HALF_DAY * 360, radius * 0.5f);
        hand(canvas, cx, cy, (shown % 60) / 60 * 360, radius * 0.75f);
    }

    private void hand(Canvas canvas, float cx, float cy, float degrees, float length) {
        double a = Math.toRadians(degrees);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(a) * length), cy - (float) (Math.cos(a) * length), paint);
    }
}
