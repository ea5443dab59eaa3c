/*
 * Device list row: a type and a 16-bit slot mask whose set bits give count.
 */
package com.tutk.P2PCam264;

final class DeviceGroup {

	final IOTListActivity activity;

	int type;
	int count;
	short bitmask;

	public DeviceGroup(IOTListActivity activity, int type, short bitmask) {
		this.activity = activity;
		this.type = type;
		this.bitmask = bitmask;

		this.count = 0;
		// e.g. mask 0x0025 has bits 0, 2 and 5 set, so count is 3.
		for (int i = 0; i < 16; i++) {
			this.count += (this.bitmask >> i) & 1;
		}
	}

}
