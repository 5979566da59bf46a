// Stand-in for the BASIC runtime's service helper: another service's create and start wait until
// the starter service has been created.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.HashSet;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static boolean starterCreated;
        private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
        private static final HashSet<BA> deferred = new HashSet<BA>();

        public static void startServiceFromReceiver(Context context, Intent intent, boolean starter, Class<?> ba) {
            context.startService(intent);
        }

        /** True when service_create may be raised now. */
        public static boolean startFromServiceCreate(BA ba, boolean starter) {
            if (starter || starterCreated)
                return true;
            deferred.add(ba);
            return false;
        }

        /** Runs the start now, unless the service's create is still waiting for the starter. */
        public static boolean onStartCommand(BA ba, Runnable start) {
            if (deferred.remove(ba))
                return false;
            start.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            if (starterCreated)
                r.run();
            else
                waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        public static void runWaitForLayouts() {
            starterCreated = true;
            for (Runnable r : new ArrayList<Runnable>(waiting))
                r.run();
            waiting.clear();
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = intent.getParcelableExtra("b4a_internal_intent");
            IntentWrapper iw = new IntentWrapper();
            iw.setObject(intent);
            return iw;
        }
    }
}
