/*
 * Four shared static int display values, each zero until assigned.
 */
package com.sysavio.stylicious.constants;

/** Display sizes, set when the main screen is created. */
public class DisplayInfo {
    public static int smallerScreenDimension, screenHeight, screenWidth, screenDensity;
}
