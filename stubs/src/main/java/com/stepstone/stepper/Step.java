/*
 * Stand-in for the stepstone stepper library (com.stepstone.stepper:material-stepper), not served: a page of a
 * StepperLayout. verifyStep() returns null when the step may be left.
 */
package com.stepstone.stepper;

public interface Step {
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
