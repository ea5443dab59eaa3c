/*
 * Collects the camera's access point list page by page and reports the result of setting a new
 * network. Each page adds parsed entries to apList. While a page's more flag is set, another page
 * is requested; the final page hides progress and shows the list. A zero result in the set reply
 * stores it and closes the screen.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

final class NetworkSettingsHandler extends Handler
{

	final NetworkSettings settings;

	NetworkSettingsHandler(NetworkSettings settings)
	{
		this.settings = settings;
	}

	public final void handleMessage(Message message)
	{
		byte[] data = message.getData().getByteArray("data");
		switch (message.what)
		{
		case -16777168:
			// The first page starts a new list.
			settings.apList.clear();
		// The first-page case falls through to here after clearing, so both page types are parsed
		// the same way.
		case -16777167: {
			// Header: a more-pages flag at offset 0 and a record count at offset 4, both
			// little-endian ints.
			boolean more = Packet.byteArrayToInt_Little(data, 0) != 0;

			int count = Packet.byteArrayToInt_Little(data, 4);
			if (count == 0) {
				settings.showProgress(false);
				break;
			}

			// each access point record is 133 bytes after an 8-byte header
			for (int i = 0; i < count && i * 133 + 8 + 133 <= data.length; i++) {
				// The loop stops at count or at the last whole record in data, e.g. 300 bytes hold
				// 2 records, since a third would end at byte 407.
				byte[] record = new byte[133];
				System.arraycopy(data, i * 133 + 8, record, 0,
						133);
				String[] fields = ByteStrings.bytesToString(record).split(",");
				// Records with three or more comma-separated fields keep the first field, stripped
				// of quotes, as the SSID along with the second field.
				if (fields.length > 2){
					settings.apList.add(new WifiSecurityInfo(fields[0].replace("\"",
							""), fields[1]));
				}
			}

			if (more) {
				settings.camera.sendIOCtrl(0, -16777167,
						AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				break;
			}

			settings.showProgress(false);
			settings.showApList();
			break;
		}

		case -16777166:
			settings.showProgress(false);
			// A nonzero result hides progress but leaves the screen open.
			if (Packet.byteArrayToInt_Little(data, 0) == 0) {
				settings.setSsidResult();
				settings.finish();
			}
			break;

		default:
			break;
		}
		super.handleMessage(message);
	}
}
