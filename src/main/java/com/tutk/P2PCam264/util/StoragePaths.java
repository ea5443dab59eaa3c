/*
 * Builds the path of the app's private files directory under the system data directory.
 */
package com.tutk.P2PCam264.util;

import android.os.Environment;

public final class StoragePaths
{
    public final static String dataPath = Environment.getDataDirectory().getPath() + "/data/com.ahoku.smartocam/files/";
}
