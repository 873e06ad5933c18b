/*
 * Stand-in for the stepstone stepper library (com.stepstone.stepper:material-stepper), not served: why a step
 * refuses to be left, as its verifyStep() tells.
 */
package com.stepstone.stepper;

public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
