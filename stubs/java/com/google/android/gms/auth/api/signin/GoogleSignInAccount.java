// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth): the account a stand-in sign-in returns.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Stand-in accounts have no photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
