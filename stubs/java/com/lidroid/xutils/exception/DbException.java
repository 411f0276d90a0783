/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members that
 * StampApp calls, written from its callers.
 */
package com.lidroid.xutils.exception;

/** A database call that failed. */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
