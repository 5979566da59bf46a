// Stand-in for Play services' availability check (Play services cannot be had here): it answers
// available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 = available. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Always 0 here, whatever the device, while Play services gives other codes when it is
        // missing or out of date.
        return 0;
    }
}
