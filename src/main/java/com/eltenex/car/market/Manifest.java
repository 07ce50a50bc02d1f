/*
 * Holds the JPush message permission name as a constant string.
 */
package com.eltenex.car.market;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.eltenex.car.market.permission.JPUSH_MESSAGE";
    }
}
