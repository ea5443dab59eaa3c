package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.util.WifiSecurityInfo;

final class NetworkSettingsHandler extends Handler
{

	final NetworkSettings settings;

	NetworkSettingsHandler(NetworkSettings antinetworksettings)
	{
		this.settings = antinetworksettings;
	}

	public final void handleMessage(Message message)
	{
		byte abyte0[] = message.getData().getByteArray("data");
		switch (message.what)
		{
		case -16777168:
			// The first page starts a new list.
			settings.apList.clear();
		case -16777167: {
			int j = 0;
			// Int at offset 0 is nonzero when another -16777167 request should follow. Int at
			// offset 4 is the record count, and zero ends the listing.
			boolean flag1 = Packet.byteArrayToInt_Little(abyte0, j) != 0;

			int k = Packet.byteArrayToInt_Little(abyte0, 4);
			if (k == 0) {
				settings.showProgress(false);
				break;
			}

			// each access point record is 133 bytes after an 8-byte header
			for (int l = 0; l < k && l * 133 + 8 + 133 <= abyte0.length; l++) {
				// The loop also stops before a record would overrun the buffer, e.g. three records
				// need 8 + 3 * 133 = 407 bytes.
				byte abyte1[] = new byte[133];
				System.arraycopy(abyte0, l * 133 + 8, abyte1, 0,
						133);
				String as[] = ByteStrings.bytesToString(abyte1).split(",");
				// Records with fewer than three comma fields are skipped, and quotes are stripped
				// from the first field.
				if (as.length > 2){
					settings.apList.add(new WifiSecurityInfo(as[0].replace("\"",
							""), as[1]));
				}
			}

			if (flag1) {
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
			// A zero result applies the setting and closes the screen. Otherwise it stays open
			// with progress hidden.
			boolean flag = Packet.byteArrayToInt_Little(abyte0, 0) == 0;
			if (flag) {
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
