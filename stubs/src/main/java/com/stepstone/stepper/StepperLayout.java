/*
 * Stand-in for StepperLayout of the stepstone stepper library (com.stepstone.stepper:material-stepper), not served.
 * Its views are built in code: a tab per step (titles from the adapter's view models), the error line, a pager of
 * the steps (no swiping) and back / next / complete buttons. Next and complete first ask the step's verifyStep();
 * an error goes to the step's onError, the listener's onError and the error line. Then a BlockingStep gets
 * onNextClicked / onCompleteClicked / onBackClicked and moves on through the callback; other steps move at once.
 * Back on the first step and complete end in the listener's onReturn and onCompleted.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {
        private final int from;

        private OnNextClickedCallback(int from) {
            this.from = from;
        }

        public void goToNextStep() {
            if (current == from) select(from + 1);
        }
    }

    public class OnBackClickedCallback {
        private final int from;

        private OnBackClickedCallback(int from) {
            this.from = from;
        }

        public void goToPrevStep() {
            if (current != from) return;
            if (from > 0) select(from - 1);
            else if (listener != null) listener.onReturn();
        }
    }

    public class OnCompleteClickedCallback {
        private OnCompleteClickedCallback() {
        }

        public void complete() {
            if (listener != null) listener.onCompleted(completeButton);
        }
    }

    private final LinearLayout tabs;
    private final TextView errorView;
    private final ViewPager pager;
    private final Button backButton, nextButton, completeButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int current;

    public StepperLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only the LinearLayout here; the library's StepperLayout also reads its own
     * ms_ attributes from them, such as the stepper type and the button texts.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedValue primary = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(primary.data);
        addView(tabs, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorView = new TextView(context);
        errorView.setBackgroundColor(0xFFD32F2F);
        errorView.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        errorView.setPadding(pad * 2, pad, pad * 2, pad);
        errorView.setVisibility(GONE);
        addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager = new ViewPager(context) {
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
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(v -> onBackPressed());
        bar.addView(backButton);
        bar.addView(new View(context), new LayoutParams(0, 0, 1));
        nextButton = new Button(context);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> onNextPressed());
        bar.addView(nextButton);
        completeButton = new Button(context);
        completeButton.setText("Complete");
        completeButton.setOnClickListener(v -> onCompletePressed());
        bar.addView(completeButton);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        tabs.removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad * 2, pad, pad * 2);
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        current = 0;
        refresh();
        // the first step is announced once the layout is attached, so a listener set after this call hears it
        post(() -> select(current));
    }

    private Step step(int position) {
        return adapter.createStep(position);
    }

    private void select(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        current = position;
        pager.setCurrentItem(position);
        errorView.setVisibility(GONE);
        refresh();
        step(position).onSelected();
        if (listener != null) listener.onStepSelected(position);
    }

    private void refresh() {
        int last = adapter.getCount() - 1;
        for (int i = 0; i <= last; i++) {
            CharSequence title = adapter.getViewModel(i).getTitle();
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setText((i < current ? "\u2713" : String.valueOf(i + 1)) + "  " + (title == null ? "" : title));
            tab.setAlpha(i == current ? 1f : 0.6f);
        }
        backButton.setVisibility(current > 0 ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(current < last ? VISIBLE : GONE);
        completeButton.setVisibility(current == last ? VISIBLE : GONE);
    }

    private boolean verify(Step step) {
        VerificationError error = step.verifyStep();
        if (error == null) {
            errorView.setVisibility(GONE);
            return true;
        }
        step.onError(error);
        errorView.setText(error.getErrorMessage());
        errorView.setVisibility(VISIBLE);
        if (listener != null) listener.onError(error);
        return false;
    }

    private void onNextPressed() {
        Step step = step(current);
        if (!verify(step)) return;
        OnNextClickedCallback callback = new OnNextClickedCallback(current);
        if (step instanceof BlockingStep) ((BlockingStep) step).onNextClicked(callback);
        else callback.goToNextStep();
    }

    private void onCompletePressed() {
        Step step = step(current);
        if (!verify(step)) return;
        OnCompleteClickedCallback callback = new OnCompleteClickedCallback();
        if (step instanceof BlockingStep) ((BlockingStep) step).onCompleteClicked(callback);
        else callback.complete();
    }

    private void onBackPressed() {
        Step step = step(current);
        OnBackClickedCallback callback = new OnBackClickedCallback(current);
        if (step instanceof BlockingStep) ((BlockingStep) step).onBackClicked(callback);
        else callback.goToPrevStep();
    }
}
