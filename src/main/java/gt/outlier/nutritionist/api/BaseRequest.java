/*
 * Sends one API call to the server and routes the JSON reply to an IGetRequest callback. run()
 * picks between a form or JSON POST (post) and a file upload (multipart). It expects a reply
 * shaped like {"error": bool, "result": {...}} and calls onSuccess or onError with the inner
 * result object. Subclasses fill the body in their constructors with setBody, setParams or
 * setMultipartParams before run() is invoked, and may override onSuccess to act on the result
 * before passing it on. The action name chosen in the constructor selects the URL path, the header
 * signing and the error handling.
 */
package gt.outlier.nutritionist.api;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable so the request can be handed to a thread or executor; every callback call happens
 * synchronously on whichever thread runs it.
 */
public abstract class BaseRequest implements Runnable {
    /**
     * Supplies the Context for string resources, session values and the connectivity check.
     */
    private API mApi;
    private IGetRequest mCallback;
    /**
     * JSON payload for actions other than login, register, barcode and forgotpassword; also handed
     * back as-is to the callback when the request was cancelled.
     */
    private JSONObject mBody;
    /**
     * Sent as a form body for login, register and barcode, reduced to its "email" entry for
     * forgotpassword, and not sent by multipart().
     */
    private Map<String, String> mPostParams;
    private String mAction;
    /**
     * Path of a file to upload; when non-null, run() uses multipart() instead of post().
     */
    private String mFileName;
    /**
     * Checked only at the start of run(), so cancelling after the network call has begun has no
     * effect.
     */
    private boolean mCancel;

    public BaseRequest(API api, String action, IGetRequest callback) {
        mApi = api;
        mCancel = false;
        mCallback = callback;
        mAction = action;
        mBody = new JSONObject();
        mPostParams = new HashMap<>();
    }

    /**
     * Replaces the default empty object; subclasses call this from their constructors.
     */
    protected void setBody(final JSONObject body) {
        mBody = body;
    }

    public Context getContext() {
        return mApi.getContext();
    }

    /**
     * Maps a server error result to callback calls, and reports nothing unless the object has both
     * "code" and "message". For example, code 1 on "setpwd" yields the local disconnected text,
     * code 1 on "logout" also clears the session first, and any other code passes the server's
     * message through.
     */
    protected void onError(JSONObject object) {

        if (mCallback != null && object != null && object.has("code") && object.has("message")) {
            Integer code = H.toInt(object, "code");

            // Login and forgotpassword keep the server's own message for code 1 instead of the
            // disconnected text.
            if (code == 1 && !mAction.equals("login") && !mAction.equals("forgotpassword")) {
                if (mAction.equals("logout")) {
                    Session.clear(getContext());
                }
                mCallback.onError(code, getContext().getString(R.string.txt_server_disconnected));
            } else {
                // A logout failing with code 0 still counts as done, so the caller sees success
                // with an empty object.
                if (code == 0 && mAction.equals("logout")) {
                    mCallback.onSuccess(new JSONObject());
                } else {
                    mCallback.onError(code, H.toString(object, "message"));
                }
            }
        }
        if (object != null)
            object.toString();
    }

    protected void onError(final Integer code, final String strMessage) {
        if (mCallback != null) {
            mCallback.onError(code, strMessage);
        }
    }

    /**
     * Code 2 is the default for errors raised locally without a server code.
     */
    protected void onError(final String strMessage) {
        onError(2, strMessage);
    }

    protected void onSuccess(JSONObject object) {
        if (mCallback != null)
            mCallback.onSuccess(object);
    }

    /**
     * Sets the flag only; a run already past its first check still goes to the server.
     */
    protected void cancel() {
        mCancel = true;
    }

    /**
     * Merges rather than replaces, so repeated calls accumulate keys and later values win on
     * duplicates; null or empty maps are ignored.
     */
    protected void setParams(Map<String, String> params) {
        if (params != null && params.size() > 0)
            mPostParams.putAll(params);
    }

    @Override
    public void run() {
        try {
            // A cancelled request skips the network and hands back its own body as if it were the
            // result.
            if (mCancel)
                onSuccess(mBody);
            else if (!API.isInternet(getContext())) {
                // No connectivity goes through the JSON error path as code 503; since 503 is
                // neither 1 nor 0, the callback gets onError(503, internet error text).
                JSONObject object = new JSONObject();
                object.put("code", 503);
                object.put("message", getContext().getString(R.string.txt_internet_error));
                onError(object);
            } else {
                JSONObject response;
                if (mFileName == null) {
                    response = post();
                } else {
                    response = multipart();
                }
                // Both transports signal failure by a missing "result": post() returns null and
                // multipart() an empty object, so HTTP errors, I/O failures and malformed replies
                // all end as code 0 with the wrong-format text.
                if (response != null && response.optJSONObject("result") != null && response.has("error")) {
                    boolean error = H.toBoolean(response, "error");
                    JSONObject data = response.getJSONObject("result");
                    if (error)
                        onError(data);
                    else
                        onSuccess(data);
                } else
                    onError(0, mApi.getContext().getString(R.string.txt_wrong_json_format));
            }
        } catch (final Exception e2) {
            // Any exception thrown here, including one from a callback, is only printed; the
            // callback is not told.
            e2.printStackTrace();
        }
    }

    /**
     * Builds the signed POST for mAction and returns the parsed reply, or null when the status is
     * 400 or higher, when the body is not a JSON object, or on any I/O error.
     */
    private JSONObject post() {
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        JSONObject json = null;
        // The URL is website_url + "/api/v2/" + action, e.g. action "checkcode" posts to
        // .../api/v2/checkcode.
        String host = getContext().getString(R.string.website_url);
        String strUrl = host + "/api/v2/" + mAction;
        Log.d("POST %s", strUrl);
        try {
            String deviceId = Session.getString(getContext(), "unique_device_id");
            String jsonBody = mBody.toString();
            String user_token = Session.getString(mApi.getContext(), "user_token");
            url = new URL(strUrl + "?XDEBUG_SESSION_START=phpstorm-xdebug");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Accept-Charset", "utf-8");
            urlConnection.setDoOutput(true);
            // Body format and Signkey ingredients depend on the action
            if (mAction.equals("login") || mAction.equals("register") || mAction.equals("barcode")) {
                // With no stored token, a one-off token is hashed from the sign phrase, device id
                // and current time, so it differs on each call; the same value is sent as Token
                // and used in Signkey.
                if (user_token.trim().length() <= 0)
                    user_token = H.md5("SIGN_PHRASE_PLACEHOLDER" + deviceId + System.currentTimeMillis());
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Signkey", H.md5("SIGN_PHRASE_PLACEHOLDER" + user_token + deviceId));
                urlConnection.setRequestProperty("Token", user_token);
                // These actions send mPostParams form-encoded, and mBody is ignored.
                jsonBody = getPostDataString(mPostParams);
            } else if (mAction.equals("forgotpassword")) {
                // Falls back to the hash of a fixed string as token, and the Signkey for this
                // action leaves out the device id.
                if (user_token.trim().length() <= 0)
                    user_token = H.md5("123456789");
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Signkey", H.md5("SIGN_PHRASE_PLACEHOLDER" + user_token));
                urlConnection.setRequestProperty("Token", user_token);
                JSONObject body = new JSONObject();
                // Only the "email" parameter is sent; any other params are dropped.
                body.put("email", mPostParams.get("email"));
                jsonBody = body.toString();
            } else {
                // The body hash is part of Signkey, so the signature covers the exact JSON text
                // written below; changing jsonBody after this point would make them disagree.
                String md5 = H.md5(jsonBody);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Signkey", H.md5("SIGN_PHRASE_PLACEHOLDER" + user_token + deviceId + md5));
                urlConnection.setRequestProperty("Token", user_token);
            }
            try {
                // The declared length and the written payload both come from getBytes() with the
                // same default charset, so they match.
                urlConnection.setFixedLengthStreamingMode(jsonBody.getBytes().length);
                OutputStream os = urlConnection.getOutputStream();
                os.write(jsonBody.getBytes());
                os.flush();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                // Error statuses leave json null without reading the error stream.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = urlConnection.getInputStream();
                    BufferedInputStream buf = new BufferedInputStream(in);
                    String result = H.streamToString(buf).trim();
                    Log.d("RESULT %s", !result.equals("") ? result : "Empty response from Server !");
                    json = new JSONObject(result);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // A null return makes run() report the wrong-format error.
        return json;
    }

    /**
     * Uploads mFileName as a single multipart part named "userfile" and returns the parsed reply,
     * or an empty JSONObject when the path is null, the file does not exist, or any step throws.
     * Unlike post(), it signs with the token only, adds a UserId header from the stored
     * super_user_id, and sends no mPostParams.
     */
    public JSONObject multipart() {
        JSONObject response = new JSONObject();
        try {
            if (mFileName != null) {
                File file = new File(mFileName);
                if (file.exists()) {
                    String host = getContext().getString(R.string.website_url);
                    String strUrl = host + "/api/v2/" + mAction;
                    URL url = new URL(strUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    // The boundary declared here must be the same string used in the "--"
                    // delimiter lines written below.
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    String user_token = Session.getString(mApi.getContext(), "user_token");

                    connection.setRequestProperty("Signkey", H.md5("SIGN_PHRASE_PLACEHOLDER" + user_token));
                    connection.setRequestProperty("Token", user_token);
                    connection.setRequestProperty("UserId", String.valueOf(Session.getInt(mApi.getContext(), "super_user_id")));

                    try {
                    DataOutputStream request = new DataOutputStream(connection.getOutputStream());

                    request.writeBytes("--" + "*****" + "\r\n");
                    String fileName = file.getName();

                    request.writeBytes("Content-Disposition: form-data; name=\"" + "userfile" + "\";" + "filename=\"" + fileName + "\"" + "\r\n");
                    request.writeBytes("\r\n");

                    // The whole file is read into memory before writing, so memory use grows with
                    // file size.
                    byte[] buffer = H.fileToBytes(file);
                    request.write(buffer);

                    request.writeBytes("\r\n");
                    request.writeBytes("--" + "*****" + "--\r\n");
                    request.flush();
                    request.close();
                    // The reply is read whatever the status; getInputStream throws on error
                    // statuses, which the outer catch turns into the empty-object result.
                    InputStream responseStream = new BufferedInputStream(connection.getInputStream());

                    BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();

                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    responseStreamReader.close();
                    String result = stringBuilder.toString();
                    Log.d("RESULT %s", !result.equals("") ? result : "Empty response from Server !");
                    response = new JSONObject(result);
                    responseStream.close();
                    } finally {
                        connection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Joins entries as key=value with "&", URL-encoding both sides in UTF-8, e.g. {email: "a b@x"}
     * gives "email=a+b%40x"; order follows the map's iteration, not insertion.
     */
    private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Adds the form params and sets the file path that switches run() to multipart().
     */
    protected void setMultipartParams(Map<String, String> params, String fileName) {
        setParams(params);
        mFileName = fileName;
    }
}
