/*
 * Drives the paged loading of the recordings list from camera messages carrying "data" and
 * "sessionChannel". The first reply and each follow-up reply hold a more-pages flag at byte 0, a
 * record count at byte 4, and 80-byte name records from byte 8. The records are appended to
 * recordList while activity.loading is true. When no page follows, loading ends, the footers go
 * and the adapter is notified. Several status codes clear the list and show the offline footer
 * instead.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class PlaybackListMessageHandler extends Handler
{
	final PlaybackListActivity activity;

	PlaybackListMessageHandler(PlaybackListActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		// more means more pages follow, so another request is sent.
		boolean more = true;
        Bundle bundle = message.getData();
		byte data[] = bundle.getByteArray("data");
		int channel = bundle.getInt("sessionChannel");
		
		switch(message.what)
		{
		case 2:
			// The camera came online: its recordings are asked for now.
			if(channel == 0 && !activity.loading)
			{
				activity.listView.removeFooterView(activity.offlineView);
				activity.requestList();
			}
			break;

		case -16777200: 
			// Replies after loading has ended are ignored, for example after
			// PlaybackFooterRemoveTask has swapped in the no-result footer.
			if(!activity.loading)
				break;
			PlaybackFileItem playbackfileitem;
			if(Packet.byteArrayToInt_Little(data, 0) == 0)
				more = false;
			int claimed = Packet.byteArrayToInt_Little(data, 4);
			// claimed is the record count the reply claims. Zero ends loading with a no-result toast.
			if(claimed == 0)
			{
				activity.loading = false;
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.removeFooterView(activity.noResultView);
				ToastUtils.makeToast(activity, activity.getText(R.string.tips_search_event_no_result), Toast.LENGTH_SHORT).show();
				break;
			}
			int count = recordCount(data, claimed);
			for(int i = 0; i < count; i++)
			{
				byte record[] = new byte[80];
				// Record i starts at 8 + 80 * i, so the third record (i = 2) covers bytes 168 to
				// 247.
				System.arraycopy(data, i * 80 + 8, record, 0, 80);
				playbackfileitem = new PlaybackFileItem(activity, ByteStrings.bytesToString(record));
				activity.recordList.add(playbackfileitem);
			}

			if(more)
			{
				// Each further page is requested with this same call, and its reply is handled by
				// the case below. The list is only refreshed once the last page arrives.
				activity.camera.sendIOCtrl(0, -16777199, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				
			} else
			{
				activity.loading = false;
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.removeFooterView(activity.noResultView);
				activity.adapter.notifyDataSetChanged();
			}
			break;

        case -16777199: 
			if(!activity.loading)
				break;
			// Here a zero count is not special: no records are added, and the flag alone decides
			// whether to ask again.
			more = Packet.byteArrayToInt_Little(data, 0) != 0;
			count = recordCount(data, Packet.byteArrayToInt_Little(data, 4));
			for(int i = 0; i < count; i++)
			{
				byte record[] = new byte[80];
				System.arraycopy(data, i * 80 + 8, record, 0, 80);
				playbackfileitem = new PlaybackFileItem(activity, ByteStrings.bytesToString(record));
				activity.recordList.add(playbackfileitem);
			}

			if(more)
			{
				activity.camera.sendIOCtrl(0, -16777199, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
				
			} else
			{
				activity.loading = false;
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.removeFooterView(activity.noResultView);
				activity.adapter.notifyDataSetChanged();
			}
			break;

		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			// This runs only while no footer shows, so repeated status messages do not stack
			// offline footers.
			if(activity.listView.getFooterViewsCount() == 0)
			{
				activity.recordList.clear();
				activity.listView.addFooterView(activity.offlineView);
				// Setting the adapter again makes the list redraw with the new footer and the
				// cleared records.
				activity.listView.setAdapter(activity.adapter);
			}
			break;
		}
		super.handleMessage(message);
	}

	/**
	 * Caps the claimed count at the number of whole 80-byte records after the 8-byte header. A
	 * 248-byte array holds (248 - 8) / 80 = 3, so a claim of 5 reads 3.
	 */
	private static int recordCount(byte data[], int count)
	{
		int available = (data.length - 8) / 80;
		return count < available ? count : available;
	}
}
