/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.galmedex.varzeshavval;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galmedex.varzeshavval.permission.C2D_MESSAGE";
    }
}
