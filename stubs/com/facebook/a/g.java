// Stand-in for the old Facebook SDK's sign-in listener (a sign-in service that is not rebuilt here).
package com.facebook.a;

import android.os.Bundle;

public interface g {
    void a();

    void a(Bundle values);

    void a(d error);

    void a(i error);
}
