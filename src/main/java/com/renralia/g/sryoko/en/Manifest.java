/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package com.renralia.g.sryoko.en;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renralia.g.sryoko.en.permission.C2D_MESSAGE";
    }
}
