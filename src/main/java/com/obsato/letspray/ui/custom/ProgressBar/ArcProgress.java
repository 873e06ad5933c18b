/*
 * Draws a progress gauge: a faint 270-degree track, a coloured arc over it from the same start
 * that covers progress percent of that sweep, and two centred text lines. The setters store
 * clamped or non-null values and call invalidate. onDraw recomputes the geometry from the current
 * size and padding on every pass, while colours and sizes are resolved once in the constructor
 * from the theme and display metrics.
 */
package com.obsato.letspray.ui.custom.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obsato.letspray.R;

/**
 * An open arc (270 degrees, gap at the bottom) filled to the progress 0-100, with a title and a
 * subtitle line written in its middle.
 */
public class ArcProgress extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at lower left and a 270-degree
     * sweep ends at lower right, leaving the bottom quarter open.
     */
    private static final float START_ANGLE = 135f, SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int trackColor, progressColor;
    private final float strokeWidth;
    private int progress;
    private String title = "", subTitle = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressColor = themeColor(R.attr.colorAccent);
        int textColor = themeColor(android.R.attr.textColorPrimary);
        // The track is the text colour at a fifth of its opacity.
        trackColor = (textColor & 0x00ffffff) | 0x33000000;
        // At xhdpi, density 2, this is 12 px.
        strokeWidth = dimension(TypedValue.COMPLEX_UNIT_DIP, 6);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        titlePaint.setColor(textColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(dimension(TypedValue.COMPLEX_UNIT_SP, 20));
        subTitlePaint.setColor(textColor);
        subTitlePaint.setTextAlign(Paint.Align.CENTER);
        subTitlePaint.setTextSize(dimension(TypedValue.COMPLEX_UNIT_SP, 14));
    }

    public void setProgress(int progress) {
        // The value is clamped to 0-100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitle(String title) {
        // A null title becomes "", so onDraw always has a string to draw.
        this.title = title == null ? "" : title;
        invalidate();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle == null ? "" : subTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The square fits the smaller content side, and half the stroke is taken off the radius so
        // the stroke stays inside it: with 200 by 160 px content and a 12 px stroke, the radius is
        // 80 - 6 = 74.
        float radius = size / 2f - strokeWidth / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setColor(trackColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(progressColor);
        // The arc is drawn over the track; at progress 50 its sweep is 135 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, arcPaint);

        // The title sits just above the centre and the subtitle just below it.
        canvas.drawText(title, cx, cy - titlePaint.descent(), titlePaint);
        // ascent is negative, so subtracting it puts the subtitle's tallest glyphs just below cy.
        // The title's baseline sits one descent above cy, so its descenders end at cy.
        canvas.drawText(subTitle, cx, cy - subTitlePaint.ascent(), subTitlePaint);
    }

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, value, true);
        // A colour resource is read through resourceId, while a literal colour arrives in data.
        return value.resourceId != 0 ? ContextCompat.getColor(getContext(), value.resourceId) : value.data;
    }

    private float dimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
