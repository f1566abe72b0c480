// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry reachable here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** There is no ad service here: nothing to initialize. */
    public static void initialize(Context context, String applicationCode) {
    }
}
