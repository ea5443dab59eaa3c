/*
 * A final class that declares no fields, methods or constructors.
 */
package com.tutk.P2PCam264.util;

public final class VideoSettingsConstants
{
}
