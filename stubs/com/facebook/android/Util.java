// Stand-in for the old Facebook SDK's utility class (a sign-in service that is not rebuilt here):
// parses a reply with org.json, and an error object in it becomes FacebookError.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Unlike the SDK, a bare "false" reply or an error_code field is not turned into FacebookError
     * here.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
