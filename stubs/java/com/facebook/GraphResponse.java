// Stand-in for com.facebook.GraphResponse (facebook-core): the answer of a stand-in Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
