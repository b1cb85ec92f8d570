package com.vungle.mediation;

public final class Manifest {
  /** The permission which allows the app to register to C2DM. */
  public static final class permission {
    /**
     * Permission name for registering with C2DM, fixed to this app's package.
     */
    public static final String C2D_MESSAGE = "com.jalrano.plzpuppysocial.permission.C2D_MESSAGE";
  }
}
