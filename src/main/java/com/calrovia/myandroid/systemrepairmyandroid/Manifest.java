/*
 * Gives the C2D_MESSAGE permission name as a string constant in a nested class.
 */
package com.calrovia.myandroid.systemrepairmyandroid;

public final class Manifest {
    public static final class  permission {
        public static final String C2D_MESSAGE="com.calrovia.myandroid.systemrepairmyandroid.permission.C2D_MESSAGE";
    }
    }
