/*
 * Registration callback: a code on success, a description on failure.
 */
package com.drabelix.officials.callback;

public interface RegisterCallback {

    void onSuccess(String code);

    void onFailure(String desc);
}
