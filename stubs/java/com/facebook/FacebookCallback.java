// Stand-in for com.facebook.FacebookCallback (facebook-core): the outcome of a Facebook call.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
