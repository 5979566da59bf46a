// Stand-in for the BASIC runtime's BA (no registry serves the runtime): a module's or class's subs
// by name, events and Wait For resumes, on Android's own classes.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    public Context context;
    public HashMap<String, Method> htSubs;
    public Service service;
    private final Object eventsTarget;
    private boolean paused;
    private Exception lastException;
    // each entry: event name, sender filter, the resumable sub that waits for it
    private final ArrayList<Object[]> waiting = new ArrayList<Object[]>();

    public BA(Context context, Object layout, BA sharedProcessBA, String notUsed, String className) {
        this.context = context;
        this.eventsTarget = null;
        applicationContext = context.getApplicationContext();
    }

    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    /** The BA of a class instance, or of a module given by its class (null while not created). */
    public static BA of(Object target) {
        if (target instanceof B4AClass)
            return ((B4AClass) target).getBA();
        try {
            return (BA) ((Class<?>) target).getField("processBA").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always false in this stub, so code guarded by this check never takes its shell-mode branch;
     * the B4A runtime gives true when the app runs under its debugger's shell mode.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void loadHtSubs(Class<?> c) {
        htSubs = new HashMap<String, Method>();
        for (Method m : c.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** A Wait For of this event (and sender) resumes first; otherwise the sub of that name runs. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        event = event.toLowerCase(Locale.ROOT);
        for (Object[] w : waiting)
            if (w[0].equals(event) && (w[1] == null || w[1] == sender)) {
                waiting.remove(w);
                try {
                    ((ResumableSub) w[2]).resume(this, params);
                } catch (Exception e) {
                    throw rethrow(e);
                }
                return null;
            }
        // throwErrorIfMissing is never read here, so a missing sub gives null even when the caller
        // asks for an error; the B4A runtime throws in that case instead.
        Method m = htSubs == null ? null : htSubs.get(event);
        if (m == null)
            return null;
        senderHolder.set(sender);
        try {
            return m.invoke(eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        post(new Runnable() {
            public void run() {
                raiseEvent(sender, event, params);
            }
        }, 0);
    }

    public void waitFor(String event, ResumableSub rs, Object senderFilter) {
        waiting.add(new Object[] {event.toLowerCase(Locale.ROOT), senderFilter, rs});
    }

    public static void post(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    static RuntimeException rethrow(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    /** Runs the module's sub of the hook's name, when it has one. */
    public void runHook(String hook, Object target, Object[] args) {
        raiseEvent2(target, true, hook, false, args == null ? new Object[0] : args);
    }

    public void setActivityPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isActivityPaused() {
        return paused;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    /** Whole numbers without a fraction: 5 gives "5", 0.5 gives "0.5". */
    public static String NumberToString(float value) {
        return value == (long) value ? Long.toString((long) value) : Float.toString(value);
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw rethrow(e);
            }
        }
        return sb.append(']').toString();
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (values[i].equals(test))
                return i;
        return -1;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }
}
