/*
 * Stand-in for the swipe button library (com.ebanx:swipe-button), not served: what SwipeButton tells when it turns
 * active.
 */
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
