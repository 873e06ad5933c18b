/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.PendingResult, play-services-base): the
 * result of a call that the Play services app would answer; here the stand-in APIs answer it themselves.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /** The callback is called on the main thread once the result is known. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
