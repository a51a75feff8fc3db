/*
 * Each request ends in one call: onError with its cause, or onSuccess.
 */
package com.lorrarex.zeus.api;

/**
 * Result of a DataClient call, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onError(Throwable throwable);

    void onSuccess(T result);
}
