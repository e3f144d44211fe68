package com.galsalia.tv.anshantv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (listed in robolectric.properties for
 * every test): Robolectric's default TabHost shadow keeps the tabs in a list of its own and never
 * puts their indicators into the TabWidget, so the home's bottom tabs would not show.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
