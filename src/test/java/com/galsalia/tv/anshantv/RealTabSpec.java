package com.galsalia.tv.anshantv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** With {@link RealTabHost}: the framework's own TabHost.TabSpec (indicator and content) runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
