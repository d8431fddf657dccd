/*
 * Async result callback: typed data on success, a Throwable on failure.
 */
package com.teldetor.sdk.listener;

public interface OnRespListener<T> {
    void onSuccess(T data);

    void onError(Throwable e);
}
