/*
 * Finds, among the laid-out children, the one whose start or end edge is closest to the list's
 * matching padded edge, and returns the scroll that lines the two up. findSnapView and
 * calculateDistanceToFinalSnap share distanceToEdge. snapToEnd is fixed at construction and picks
 * which edge both methods measure.
 */
package com.obsato.letspray.ui.custom;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snap helper that lines the item nearest one edge of the list up with that edge: Gravity.TOP or
 * START snap to the start edge, BOTTOM or END to the end edge.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final boolean snapToEnd;

    public GravitySnapHelper(int gravity) {
        // Gravity.END is RIGHT plus a relative-direction flag, so its masked bits still equal
        // RIGHT. TOP, START and LEFT give false, and on the vertical side only an exact BOTTOM
        // counts.
        snapToEnd = gravity == Gravity.BOTTOM || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // An axis the layout manager can't scroll keeps 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally())
            out[0] = distanceToEdge(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        if (layoutManager.canScrollVertically())
            out[1] = distanceToEdge(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // When both axes scroll, the vertical one decides.
        OrientationHelper helper = layoutManager.canScrollVertically() ?
                OrientationHelper.createVerticalHelper(layoutManager) : OrientationHelper.createHorizontalHelper(layoutManager);
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(distanceToEdge(child, helper));
            // Strict less-than keeps the earliest child on a tie; with no children the result is
            // null.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private int distanceToEdge(View view, OrientationHelper helper) {
        // The distance is signed: a child starting at 40 px with 16 px start padding gives 24, a
        // forward scroll of 24 px to align it.
        return snapToEnd ? helper.getDecoratedEnd(view) - helper.getEndAfterPadding()
                : helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
}
