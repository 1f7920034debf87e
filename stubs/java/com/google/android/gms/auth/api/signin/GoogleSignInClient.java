// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth): sign-in intent and sign-out for the stand-in GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    /**
     * Started for a result; whatever comes back, GoogleSignIn.getSignedInAccountFromIntent answers
     * the account set with GoogleSignIn.setNextAccount.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(mContext.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }
}
