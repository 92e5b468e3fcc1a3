package com.lanrotor.hdnative;

public final class Manifest {
    public static final class permission {
        /**
         * Name of the C2D_MESSAGE permission as a compile-time constant.
         */
        public static final String C2D_MESSAGE="com.honeydew1853.stealerg.permission.C2D_MESSAGE";
    }
}
