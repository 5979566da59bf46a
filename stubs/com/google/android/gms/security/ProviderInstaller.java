// Stand-in for Play services' security provider installer (Play services cannot be had here): the
// platform's providers stay as they are, and the listener is told they are installed.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;

public class ProviderInstaller {
    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        // Runs the listener before returning, while Play services calls it later.
        listener.onProviderInstalled();
    }
}
