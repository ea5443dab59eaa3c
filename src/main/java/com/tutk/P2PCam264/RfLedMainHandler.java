/*
 * Applies device replies to the main LED screen. Group-bitmap replies rebuild the LED list and
 * group membership, and scene-mode replies update the scene index and image. Each reply clears its
 * own pending bit whether or not it succeeded: 8 for set group, 2 for get group, 1 for get scene
 * and 4 for set scene. Failures show a warning toast, and unknown codes are ignored.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

import java.util.HashSet;
import java.util.Set;

final class RfLedMainHandler extends Handler {
	final RfLedMainActivity activity;

	RfLedMainHandler(RfLedMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		byte[] data = message.getData()
						.getByteArray("data");
		switch (message.what) {
			default:
				break;
			case -16777132:
				// A zero in byte 1 means success. Byte 0 picks the group: 0 means group1 and any
				// other value means group2. The little-endian shorts at offsets 2 and 4 are the
				// group mask and the present-LED mask.
				if ((data[1] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_LED_GROUP_BITMAP: success");
					int groupIndex = data[0] & 0xFF;
					RfLedGroup targetGroup = groupIndex == 0 ? this.activity.group1 : this.activity.group2;
					short groupMask = Packet.byteArrayToShort_Little(data, 2);
					short ledMask = Packet.byteArrayToShort_Little(data, 4);
					// modeMap and both groups are emptied first, so nothing from earlier replies
					// survives. The new members are then handed to moveLeds for the group named in
					// the reply.
					this.activity.modeMap.clear();
					this.activity.group1.clearMembers();
					this.activity.group2.clearMembers();
					Set members = new HashSet();
					// one bit per LED slot: present LEDs, and those belonging to the group
					for (int j = 0; j < 8; j++)
						if ((ledMask >> j & 0x1) > 0) {
							RfLedItem item = new RfLedItem(this.activity, j);
							this.activity.modeMap.append(j, item);
							if ((groupMask >> j & 0x1) > 0)
								members.add(item);
						}
					RfLedMainActivity.moveLeds(this.activity, targetGroup, members);
					RfLedMainActivity.refreshLedButtons(this.activity);
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_set_group_warning, Toast.LENGTH_LONG).show();
				}
				RfLedMainActivity.clearPendingFlag(this.activity, (byte) 8);
				break;
			case -16777133:
				// Parsed the same way as the set reply above; only the log text, the warning text
				// and the cleared bit (2) differ.
				if ((data[1] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_LED_GROUP_BITMAP: success");
					int groupIndex = data[0] & 0xFF;
					RfLedGroup targetGroup = groupIndex == 0 ? this.activity.group1 : this.activity.group2;
					short groupMask = Packet.byteArrayToShort_Little(data, 2);
					short ledMask = Packet.byteArrayToShort_Little(data, 4);
					this.activity.modeMap.clear();
					this.activity.group1.clearMembers();
					this.activity.group2.clearMembers();
					Set members = new HashSet();
					for (int m = 0; m < 8; m++)
						if ((ledMask >> m & 0x1) > 0) {
							RfLedItem item = new RfLedItem(this.activity, m);
							this.activity.modeMap.append(m, item);
							if ((groupMask >> m & 0x1) > 0)
								members.add(item);
						}
					RfLedMainActivity.moveLeds(this.activity, targetGroup, members);
					RfLedMainActivity.refreshLedButtons(this.activity);
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_get_group_warning, Toast.LENGTH_LONG).show();
				}
				RfLedMainActivity.clearPendingFlag(this.activity, (byte) 2);
				break;
			case -16777131:
				// A zero in byte 5 means success. Byte 3 is the current scene index and byte 4 the
				// scene count, both read unsigned; the set-scene reply later uses this count to
				// wrap the index.
				if ((data[5] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_GET_RF_LED_SITUATION_MODE: success");
					this.activity.sceneIndex = data[3] & 0xFF;
					this.activity.sceneCount = data[4] & 0xFF;
					RfLedMainActivity.updateSceneImage(this.activity, this.activity.sceneIndex);
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_get_situation_mode_warning, Toast.LENGTH_LONG).show();
				}
				RfLedMainActivity.clearPendingFlag(this.activity, (byte) 1);
				break;
			case -16777130:
				if ((data[2] & 0xFF) == 0) {
					Log.i("IOT", "IOTYPE_SBT_SET_RF_LED_SITUATION_MODE: success");
					// The new scene is not read back from the device; instead the index is
					// advanced locally and wraps, so index 3 with a count of 4 becomes 0.
					// sceneCount must already be nonzero from a get reply, because a count of zero
					// would throw ArithmeticException.
					this.activity.sceneIndex =
									(this.activity.sceneIndex + 1) % this.activity.sceneCount;
					RfLedMainActivity.updateSceneImage(this.activity, this.activity.sceneIndex);
				} else {
					ToastUtils.makeToast(this.activity, R.string.rf_led_set_situation_mode_warning, Toast.LENGTH_LONG).show();
				}
				RfLedMainActivity.clearPendingFlag(this.activity, (byte) 4);
			}
	}
}
