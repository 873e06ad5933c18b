/*
 * Stand-in for MultiLineRadioGroup (com.ralrotro.multilineradiogroup), not served: the RadioButtons declared as
 * its children in the layout, laid out in rows that wrap, one checked at a time. The listener hears the user's
 * clicks (and performClick) only; checkAt checks silently. It is no RadioGroup, so the app's untyped two-argument
 * lambdas meet a single setOnCheckedChangeListener.
 */
package com.ralrotro.multilineradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class MultiLineRadioGroup extends ViewGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ViewGroup group, RadioButton button);
    }

    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;
    private boolean silent;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (!(child instanceof RadioButton)) return;
        RadioButton button = (RadioButton) child;
        buttons.add(button);
        button.setOnCheckedChangeListener(this::onButtonChecked);
        if (button.isChecked()) onButtonChecked(button, true);
    }

    private void onButtonChecked(CompoundButton button, boolean checked) {
        if (!checked || silent) return;
        silent = true;
        for (RadioButton other : buttons)
            if (other != button) other.setChecked(false);
        silent = false;
        if (listener != null) listener.onCheckedChanged(this, (RadioButton) button);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getRadioButtonCount() {
        return buttons.size();
    }

    public RadioButton getRadioButtonAt(int index) {
        return buttons.get(index);
    }

    public int getCheckedRadioButtonIndex() {
        for (int i = 0; i < buttons.size(); i++)
            if (buttons.get(i).isChecked()) return i;
        return -1;
    }

    public void checkAt(int index) {
        silent = true;
        for (int i = 0; i < buttons.size(); i++)
            buttons.get(i).setChecked(i == index);
        silent = false;
    }

    // rows: children are placed one after another (right to left in RTL) and wrap when the width is full

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            width = Math.max(width, x);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = rtl ? r - l - getPaddingRight() - x - w + lp.leftMargin : getPaddingLeft() + x + lp.leftMargin;
            child.layout(left, y + lp.topMargin, left + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
