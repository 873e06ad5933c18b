/*
 * Stand-in for the stepstone stepper library (com.stepstone.stepper:material-stepper), not served: a step that
 * decides itself, through the callback, when next, complete and back go on.
 */
package com.stepstone.stepper;

public interface BlockingStep extends Step {
    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
