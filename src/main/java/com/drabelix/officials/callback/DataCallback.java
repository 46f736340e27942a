/*
 * Async result callback: typed result on success, error message on failure.
 */
package com.drabelix.officials.callback;

public interface DataCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);

}
