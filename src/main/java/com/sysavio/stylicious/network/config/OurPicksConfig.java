/*
 * Holds the remote config's comma-separated Our Picks product ids in a static field read app-wide.
 */
package com.sysavio.stylicious.network.config;

/** Comma-separated product ids of the Our Picks page, from the remote config. */
public class OurPicksConfig {
    public static String ourPicks;
}
