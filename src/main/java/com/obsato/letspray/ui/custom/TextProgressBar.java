/*
 * Sets itself up as a determinate bar out of 100 with 12sp text in the theme's primary text
 * colour. After the bar draws itself, it paints the current text in its middle. setText stores the
 * string, with null stored as "", and asks for a redraw.
 */
package com.obsato.letspray.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (max 100) that draws a line of text centred over itself.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Without a style given, the platform's horizontal progress bar style is used.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        setMax(100);
        TypedValue color = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, color, true);
        // The colour comes from the resource when the attribute points at one, and from the raw
        // value otherwise.
        textPaint.setColor(color.resourceId != 0 ? ContextCompat.getColor(context, color.resourceId) : color.data);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is placed so the text is centred vertically on the bar.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
