package com.obsato.letspray.ui.custom.smartTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsato.letspray.R;

/**
 * Tab strip for a ViewPager: one tab per page title, a tap selects its page, and the selected tab
 * and the indicator under it follow the paging. Scrolls when the tabs are wider than the view.
 * The tab text colour is android:textColor (the theme's primary text colour by default), the
 * indicator is colorAccent.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight, tabPadding;
    private final ColorStateList textColor;
    private int scrollPosition;
    private float scrollOffset;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        ColorStateList color = a.getColorStateList(0);
        a.recycle();
        if (color == null) {
            a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            color = a.getColorStateList(0);
            a.recycle();
        }
        textColor = color;
        a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, textColor.getDefaultColor()));
        a.recycle();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        android.support.v4.view.PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Tabs wrap their titles; when they all fit, the spare width is shared between them.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0;
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.7f);
        }
        // Posted so that a tab selected before the first layout is scrolled into view too.
        post(() -> {
            View tab = tabStrip.getChildAt(position);
            if (tab != null)
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(scrollPosition);
        if (tab == null)
            return;
        // While paging, the indicator slides from the current tab towards the next one.
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabStrip.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
