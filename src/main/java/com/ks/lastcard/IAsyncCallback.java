/*
 * Declares two methods, workToDo and onComplete, that implementers supply as the work and its
 * completion step.
 */
package com.ks.lastcard;

public interface IAsyncCallback {
	public void workToDo();

	public void onComplete();
}
