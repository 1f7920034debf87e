// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth): signs in the account a run or test sets with setNextAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the user left the sign-in screen.
     */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount sNextAccount;
    static GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    /**
     * The account the next sign-in returns, once. A null id leaves no account, so the next sign-in
     * is cancelled.
     */
    public static void setNextAccount(String id, String email, String displayName) {
        sNextAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    /**
     * The outcome of the sign-in intent: the account set with setNextAccount, or a failure with
     * SIGN_IN_CANCELLED when none was set.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = sNextAccount;
        sNextAccount = null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        sLastAccount = account;
        return Tasks.forResult(account);
    }
}
