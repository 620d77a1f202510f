/*
 * Holds one mutable global switch, httpsEnabled, which starts true.
 */
package com.dalsabex.park.config;

public class Flags {

	public static boolean httpsEnabled = true;

}
