/*
 * Holds a compile-time switch that Logger checks before writing any debug output.
 */
package com.jalrano.unityappetizerplugin;

public interface IConstants {
    static final boolean printLogs = true;
}
