/*
 * Declares a single no-argument close operation for implementing types.
 */
package com.obdania.moblie.task;

public interface MyCloseable {
    void close();
}
