/* Stand-in for the camera SDK's four-in-one view listener (com.tutk.IOTC). */
package com.tutk.IOTC;

public interface On4In1Listener
{
	void onSwitchTo4In1();

	void onSwitchToChannel(int channel);
}
