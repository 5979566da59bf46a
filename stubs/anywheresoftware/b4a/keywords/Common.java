// Stand-in for the BASIC runtime's keywords (static, called through null): CallSub, Wait For, Sleep,
// messages and the services, on Android's own classes.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    /**
     * Density is fixed at 1 in this stub, whereas B4A reads the screen's scale.
     */
    public static float Density = 1f;
    public static File File;
    public static ApplicationWrapper Application;

    public static class ApplicationWrapper {
        public static String getVersionName() throws PackageManager.NameNotFoundException {
            return BA.applicationContext.getPackageManager().getPackageInfo(BA.applicationContext.getPackageName(), 0).versionName;
        }
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    /**
     * The format is ignored here, unlike B4A, which applies it (a number format, for example)
     * before converting.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return BA.ObjectToString(value);
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * This dialog does not wait, whereas B4A's Msgbox is modal and returns only once it is
     * dismissed.
     */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        for (Object o : array)
            list.Add(o);
        return list;
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    /** True when the module is not running or its activity is paused. */
    public static boolean IsPaused(BA ba, Object component) {
        BA target = BA.of(component);
        return target == null || target.isActivityPaused();
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return BA.of(component).raiseEvent(null, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
        return BA.of(component).raiseEvent(null, sub, arg);
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        delayed(ba, component, sub);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        delayed(ba, component, sub, arg);
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        delayed(ba, component, sub, arg1, arg2);
    }

    /** Posted to the main looper; a service that is not created yet is started and called once it is. */
    private static void delayed(final BA ba, final Object component, final String sub, final Object... args) {
        BA.post(new Runnable() {
            boolean started;

            public void run() {
                BA target = BA.of(component);
                if (target != null) {
                    target.raiseEvent(null, sub, args);
                    return;
                }
                if (!started)
                    StartService(ba, component);
                started = true;
                BA.post(this, 100);
            }
        }, 0);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.waitFor(event, rs, senderFilter);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.post(new Runnable() {
            public void run() {
                try {
                    rs.resume(ba, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, milliseconds);
    }
}
