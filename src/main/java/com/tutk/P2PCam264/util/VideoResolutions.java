/*
 * Holds private width-by-height text for each of the three resolution levels.
 */
package com.tutk.P2PCam264.util;

public final class VideoResolutions
{
    private static String qvgaSize = "320x240";
    private static String vgaSize = "640x480";
    private static String hdSize = "1280x800";
}
