/*
 * Single-method interface through which each task hands its parsed result, possibly null, back to
 * the caller.
 */
package com.obdania.moblie.task;

public interface Callback<T> {

	public void onFinish(T t);
}
