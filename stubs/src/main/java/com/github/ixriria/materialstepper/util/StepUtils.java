/*
 * Stand-in for the material stepper library's step list (com.github.ixriria.materialstepper.util.StepUtils), not
 * served: the steps, the current one, and setActive, which moves the stepper. In linear mode the project's
 * LinearityChecker decides: a step ahead is reached only when the step before it is done.
 */
package com.github.ixriria.materialstepper.util;

import com.github.ixriria.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.List;

public class StepUtils {

    public interface OnActiveListener {
        void onActive(int position);
    }

    private final List<AbstractStep> steps = new ArrayList<>();
    private LinearityChecker checker;
    private boolean linear;
    private int current;
    private OnActiveListener listener;

    public void add(AbstractStep step) {
        steps.add(step);
    }

    public AbstractStep get(int position) {
        return steps.get(position);
    }

    public int total() {
        return steps.size();
    }

    public int current() {
        return current;
    }

    public boolean isDone(int position) {
        return checker.isDone(position);
    }

    /** Called by the stepper once every step is added. */
    public void start(boolean linear, OnActiveListener listener) {
        this.linear = linear;
        this.listener = listener;
        checker = new LinearityChecker(steps.size());
    }

    /**
     * Moves to the step at position; with passed, the step before it is first marked done. Returns false, and
     * stays, for a position out of range or, in linear mode, ahead of a step not done.
     */
    public boolean setActive(int position, boolean passed) {
        if (position < 0 || position >= steps.size() || checker == null) return false;
        if (passed && position > 0) checker.setDone(position - 1);
        if (linear && position > current && !checker.beforeDone(position)) return false;
        current = position;
        listener.onActive(position);
        return true;
    }
}
