package com.sylerel.android.aircard;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec shadow, so tabs keep their real indicator and content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
