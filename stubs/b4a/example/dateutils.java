// Stand-in for the DateUtils library module: only the type that the files declare.
package b4a.example;

/**
 * Empty here, while the DateUtils module has subs for dates and periods.
 */
public class dateutils {
}
