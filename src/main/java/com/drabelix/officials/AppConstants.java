/*
 * A process-wide debug switch, held in one static field.
 */
package com.drabelix.officials;

public class AppConstants {
    public static boolean debugEnabled;
}
