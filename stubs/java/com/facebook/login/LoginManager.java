// Stand-in for com.facebook.login.LoginManager (facebook-login): logs in the user a run or test sets with setNextUser.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager sInstance;
    private static String sNextUserId;

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * The user the next login signs in, once; the Graph "me" request then answers these fields.
     * A null id leaves no user, so the next login is cancelled.
     */
    public static void setNextUser(String id, String name, String email) {
        sNextUserId = id;
        if (id != null) {
            GraphRequest.setUser(id, name, email);
        }
    }

    /**
     * The callback that receives the outcome of the next login; a later registration replaces it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Grants every permission asked for. The callback hears on the main thread: onSuccess with the
     * new current token, or onCancel when no user was set.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String userId = sNextUserId;
        sNextUserId = null;
        final FacebookCallback<LoginResult> callback = mCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            Set<String> granted = new HashSet<>(permissions);
            AccessToken token = new AccessToken("token-" + userId, activity.getPackageName(), userId, granted);
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
