// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry reachable here serves.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
