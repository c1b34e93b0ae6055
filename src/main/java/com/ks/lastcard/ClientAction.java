/*
 * Defines fixed integer action codes as static constants; values are neither ordered nor
 * contiguous.
 */
package com.ks.lastcard;

public class ClientAction {
	public static final int TOP_10_RESULTS = 27;
	public static final int LEADERBOARDS_RESULTS = 28;
	public static final int ACCOUNT_STATS = 31;
	public static final int SUCCESSFULL_REGISTRATION = 11;
}
