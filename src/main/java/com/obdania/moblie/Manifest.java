package com.obdania.moblie;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the permission declared in the app manifest.
         */
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
