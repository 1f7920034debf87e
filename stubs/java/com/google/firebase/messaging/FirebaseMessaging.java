// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging): hands out one registration token per process; no Firebase project is reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * The registration token of this app instance, as an already completed task.
     */
    public Task<String> getToken() {
        return Tasks.forResult(mToken);
    }
}
