// Stand-in for the BASIC runtime's Phone library: only the type that the files declare.
package anywheresoftware.b4a.phone;

public class Phone {
    /**
     * Empty here, while B4A's PhoneWakeState has KeepAlive and ReleaseKeepAlive.
     */
    public static class PhoneWakeState {
    }
}
