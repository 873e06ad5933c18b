/* Stand-in for Firebase Storage's OnPausedListener (see FirebaseStorage); the local store never pauses. */
package com.google.firebase.storage;

public interface OnPausedListener<T> {
    void onPaused(T snapshot);
}
