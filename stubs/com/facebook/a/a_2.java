// Stand-in for the old Facebook SDK's request runner (a sign-in service that is not rebuilt here):
// it sends nothing and logs the request it was given.
package com.facebook.a;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    final e session;

    public a_2(e session) {
        this.session = session;
    }

    public void a(String graphPath, Bundle parameters, String httpMethod, c listener, Object state) {
        StringBuilder text = new StringBuilder(httpMethod).append(' ').append(graphPath);
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            text.append(' ').append(key).append('=')
                .append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
        }
        Log.i("FacebookStandIn", text.toString());
    }
}
