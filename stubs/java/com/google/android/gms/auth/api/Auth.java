// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth): the Google sign-in API for GoogleApiClient.
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api();

    private Auth() {
    }
}
