package com.google.android.gms.oss_licenses;

public final class R {
}
