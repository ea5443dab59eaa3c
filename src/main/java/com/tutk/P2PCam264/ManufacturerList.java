/*
 * Vendor names that SettingsMessageHandler compares, ignoring case, with the manufacturer a camera
 * reports.
 */
package com.tutk.P2PCam264;

public final class ManufacturerList {
	
	public final static String[] manufacturers = new String[] {
		
		"Smart Bridge Technology, Inc.",
		"ODSonic International HK Co., Ltd",
	};

}
