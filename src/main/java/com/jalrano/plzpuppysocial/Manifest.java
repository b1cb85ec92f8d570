/*
 * Holds the app's custom cloud-to-device messaging permission name as a single string constant.
 */
package com.jalrano.plzpuppysocial;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.jalrano.plzpuppysocial.permission.C2D_MESSAGE";
    }
}
