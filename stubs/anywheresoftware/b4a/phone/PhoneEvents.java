// Stand-in for the BASIC runtime's phone events: the connectivity broadcast raises
// <event>_connectivitychanged(type, state, intent).
package anywheresoftware.b4a.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
    public void Initialize(final BA ba, final String eventName) {
        // Only the connectivity broadcast is registered here, while B4A's PhoneEvents also listens
        // for battery, screen and other broadcasts.
        ba.context.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                IntentWrapper iw = new IntentWrapper();
                iw.setObject(intent);
                ba.raiseEvent(PhoneEvents.this, eventName + "_connectivitychanged", info.getTypeName(), info.getState().toString(), iw);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
