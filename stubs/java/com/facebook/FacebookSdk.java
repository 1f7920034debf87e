// Stand-in for com.facebook.FacebookSdk (facebook-core): the stand-in Facebook needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
