// Stand-in for the BASIC runtime's class-module base: a class instance and its BA.
package anywheresoftware.b4a;

public interface B4AClass {
    BA getBA();

    abstract class ImplB4AClass implements B4AClass {
        protected BA ba;

        public BA getBA() {
            return ba;
        }

        public BA getActivityBA() {
            return ba;
        }
    }
}
