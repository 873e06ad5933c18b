/*
 * Stand-in for ToggleGroup (android.support.v7.widget.ToggleGroup of the ToggleButtons library), not served: a row
 * of toggle buttons (its CompoundButton children). When exclusive, checking one unchecks the others and the checked
 * one stays checked on a second tap. The listener hears every change of a button's state, by the user or check().
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class ToggleGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleGroup group, int checkedId);
    }

    private boolean exclusive;
    private boolean silent;
    private OnCheckedChangeListener listener;

    public ToggleGroup(Context context) {
        super(context);
    }

    public ToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton)
            ((CompoundButton) child).setOnCheckedChangeListener(this::onButtonChanged);
    }

    private void onButtonChanged(CompoundButton button, boolean checked) {
        if (silent) return;
        silent = true;
        if (exclusive && !checked) {
            button.setChecked(true);
            silent = false;
            return;
        }
        if (exclusive)
            for (int i = 0; i < getChildCount(); i++)
                if (getChildAt(i) != button && getChildAt(i) instanceof CompoundButton)
                    ((CompoundButton) getChildAt(i)).setChecked(false);
        silent = false;
        if (listener != null) listener.onCheckedChanged(this, button.getId());
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void check(int id) {
        View child = findViewById(id);
        if (child instanceof CompoundButton) ((CompoundButton) child).setChecked(true);
    }

    public int getCheckedId() {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof CompoundButton && ((CompoundButton) getChildAt(i)).isChecked())
                return getChildAt(i).getId();
        return View.NO_ID;
    }
}
