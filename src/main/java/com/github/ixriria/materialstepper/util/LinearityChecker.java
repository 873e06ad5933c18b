/*
 * Tracks a done flag per position, all false at construction; setDone marks one position, and
 * beforeDone reports whether the preceding position is done.
 */
package com.github.ixriria.materialstepper.util;

import java.util.ArrayList;

public class LinearityChecker {

    public ArrayList<Boolean> mDone = new ArrayList<>();

    public LinearityChecker(int size) {
        while (size-- > 0) mDone.add(false);
    }

    public boolean beforeDone(int position) {
        // Position 0 has no predecessor, so it reads its own flag; position 3 reads index 2.
        return mDone.get(position > 0 ? position - 1 : 0);
    }

    public boolean isDone(int position) {
        return mDone.get(position);
    }

    public void setDone(int position) {
        mDone.set(position, true);
    }

}
