// Stand-in for the old Facebook SDK's utility class (a sign-in service that is not rebuilt here):
// parses a reply with org.json, and an error object in it becomes i.
package com.facebook.a;

import org.json.JSONException;
import org.json.JSONObject;

public class r {
    public static JSONObject a(String response) throws JSONException, i {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new i(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
