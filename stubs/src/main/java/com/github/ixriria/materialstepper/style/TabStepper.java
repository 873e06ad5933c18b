/*
 * Stand-in for the material stepper library's tab stepper activity (com.github.ixriria.materialstepper.style.
 * TabStepper), not served. Its views are built in code: a toolbar, a tab per step, the error line, a pager of the
 * steps (no swiping) and previous / next (complete on the last step) buttons. Next passes a step only when its
 * nextIf() holds, else shows its error() for the error timeout; moves go through StepUtils.setActive, which in
 * linear mode keeps to the project's LinearityChecker.
 */
package com.github.ixriria.materialstepper.style;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ixriria.materialstepper.AbstractStep;
import com.github.ixriria.materialstepper.util.StepUtils;

public class TabStepper extends AppCompatActivity {

    protected StepUtils mSteps = new StepUtils();
    private int errorTimeout = 1500;
    private boolean linear, alternativeTab, disabledTouch, previousVisible;
    private String title = "";
    private Toolbar toolbar;
    private LinearLayout tabs;
    private TextView error;
    private ViewPager pager;
    private Button previous, next;
    private final Runnable hideError = () -> error.setVisibility(View.GONE);

    public void setErrorTimeout(int millis) {
        errorTimeout = millis;
    }

    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    public void setTitle(String title) {
        this.title = title;
        if (toolbar != null) toolbar.setTitle(title);
    }

    /** Alternative tabs show the step's number above its name instead of before it. */
    public void setAlternativeTab(boolean alternativeTab) {
        this.alternativeTab = alternativeTab;
    }

    /** Tabs no longer move the stepper when touched. */
    public void setDisabledTouch() {
        disabledTouch = true;
    }

    public void setPreviousVisible() {
        previousVisible = true;
    }

    public void addStep(AbstractStep step) {
        mSteps.add(step);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue primary = new TypedValue();
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT, match = ViewGroup.LayoutParams.MATCH_PARENT;
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(primary.data);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title);
        root.addView(toolbar, match, wrap);

        tabs = new LinearLayout(this);
        tabs.setBackgroundColor(primary.data);
        for (int i = 0; i < mSteps.total(); i++) {
            TextView tab = new TextView(this);
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            if (!disabledTouch) tab.setOnClickListener(v -> mSteps.setActive(position, false));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, wrap, 1));
        }
        root.addView(tabs, match, wrap);

        error = new TextView(this);
        error.setBackgroundColor(0xFFD32F2F);
        error.setTextColor(Color.WHITE);
        error.setPadding(pad * 2, pad, pad * 2, pad);
        error.setVisibility(View.GONE);
        root.addView(error, match, wrap);

        pager = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        pager.setId(View.generateViewId());
        pager.setOffscreenPageLimit(Math.max(1, mSteps.total() - 1));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mSteps.get(position);
            }

            @Override
            public int getCount() {
                return mSteps.total();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(match, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        previous = new Button(this);
        previous.setText("Previous");
        previous.setOnClickListener(v -> mSteps.setActive(mSteps.current() - 1, false));
        bar.addView(previous, wrap, wrap);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (mSteps.current() < mSteps.total() - 1) onNext();
            else complete();
        });
        bar.addView(next, wrap, wrap);
        root.addView(bar, match, wrap);

        setContentView(root);
        mSteps.start(linear, this::showStep);
        refresh();
    }

    private void showStep(int position) {
        pager.setCurrentItem(position);
        hideError.run();
        refresh();
        mSteps.get(position).onStepVisible();
    }

    private void refresh() {
        int current = mSteps.current(), last = mSteps.total() - 1;
        for (int i = 0; i <= last; i++) {
            AbstractStep step = mSteps.get(i);
            String number = mSteps.isDone(i) ? "\u2713" : String.valueOf(i + 1);
            String text = number + (alternativeTab ? "\n" : "  ") + step.name();
            if (step.isOptional() && step.optional() != null && !step.optional().isEmpty())
                text += "\n" + step.optional();
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setText(text);
            tab.setAlpha(i == current ? 1f : 0.6f);
        }
        previous.setVisibility(previousVisible && current > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setText(current == last ? "Complete" : "Next");
    }

    private void showError(String message) {
        if (message == null || message.isEmpty()) return;
        error.setText(message);
        error.setVisibility(View.VISIBLE);
        error.removeCallbacks(hideError);
        error.postDelayed(hideError, errorTimeout);
    }

    /** Next: passes the current step when its nextIf() holds, calls its onNext(), then moves on. */
    public void onNext() {
        int position = mSteps.current();
        AbstractStep step = mSteps.get(position);
        if (!step.nextIf()) {
            showError(step.error());
            return;
        }
        step.onNext();
        // the step's onNext may already have moved the stepper
        if (mSteps.current() == position) mSteps.setActive(position + 1, true);
    }

    private void complete() {
        AbstractStep step = mSteps.get(mSteps.current());
        if (!step.nextIf()) {
            showError(step.error());
            return;
        }
        step.onNext();
        onComplete();
    }

    /** Called once the last step is passed. */
    public void onComplete() {
        setResult(RESULT_OK);
    }
}
