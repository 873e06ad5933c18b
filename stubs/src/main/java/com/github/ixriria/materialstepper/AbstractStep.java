/*
 * Stand-in for the material stepper library's step (com.github.ixriria.materialstepper.AbstractStep), not served:
 * a page of a TabStepper. The stepper reads name() for its tab, optional() under it while isOptional(), passes the
 * step only when nextIf() holds (showing error() otherwise), then calls onNext(); onStepVisible() when it is shown.
 */
package com.github.ixriria.materialstepper;

import android.support.v4.app.Fragment;

public abstract class AbstractStep extends Fragment {

    public abstract String name();

    public boolean isOptional() {
        return false;
    }

    public String optional() {
        return "";
    }

    public boolean nextIf() {
        return true;
    }

    public String error() {
        return "";
    }

    public void onNext() {
    }

    public void onStepVisible() {
    }
}
