/*
 * Holds one constant, the custom permission name string for JPush messages.
 */
package com.bridevio.expert;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bridevio.expert.permission.JPUSH_MESSAGE";
    }
}
