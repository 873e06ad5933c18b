package com.github.ixriria.materialstepper.util;

import java.util.ArrayList;

public class LinearityChecker {

    public ArrayList<Boolean> mDone = new ArrayList<>();

    public LinearityChecker(int size) {
        while (size-- > 0) mDone.add(false);
    }

    public boolean beforeDone(int position) {
        return mDone.get(position > 0 ? position - 1 : 0);
    }

    public boolean isDone(int position) {
        return mDone.get(position);
    }

    public void setDone(int position) {
        // Marks the previous step, not this one: setDone(3) sets index 2, and positions 0 and 1
        // both set index 0.
        mDone.set(position > 0 ? position - 1 : 0, true);
    }

}
