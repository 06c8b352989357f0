/*
 * Holds one static flag shared across the process; like any static boolean it is false until
 * assigned.
 */
package util;

public class AppFlags {
    /** Read from the "first_open" preference when MainActivity starts. */
    public static boolean isFirstOpen;
}
