/*
 * Stateless class exposing an eagerly created shared instance as INSTANCE.
 */
package com.ixvonix.lib;

public final class Singleton {

    public static final Singleton INSTANCE = new Singleton();

}
