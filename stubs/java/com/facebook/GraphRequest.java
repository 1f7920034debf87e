// Stand-in for com.facebook.GraphRequest (facebook-core): answers "me" from the users a run or test registers with setUser.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> sUsers = new HashMap<>();

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    /**
     * The Graph profile of a user: its "me" answer holds id, name and email.
     */
    public static void setUser(String id, String name, String email) {
        try {
            sUsers.put(id, new JSONObject().put("id", id).put("name", name).put("email", email));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Answers on the main thread with the fields named in the "fields" parameter (id and name
     * without one) that the profile has; an unknown user gets only its id.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String userId = mAccessToken.getUserId();
            JSONObject profile = sUsers.get(userId);
            JSONObject me = new JSONObject();
            String fields = mParameters.getString("fields", "id,name");
            try {
                me.put("id", userId);
                for (String field : fields.split(",")) {
                    field = field.trim();
                    if (profile != null && profile.has(field) && !profile.isNull(field)) {
                        me.put(field, profile.get(field));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            mCallback.onCompleted(me, new GraphResponse(me));
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
