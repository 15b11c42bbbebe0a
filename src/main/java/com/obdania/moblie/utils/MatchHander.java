/*
 * Package-private callback that compares two ints and returns true or false.
 */
package com.obdania.moblie.utils;

interface MatchHander {
    boolean compare(int arg1, int arg2);
}
