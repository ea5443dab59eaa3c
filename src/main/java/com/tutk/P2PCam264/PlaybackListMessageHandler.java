package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class PlaybackListMessageHandler extends Handler
{
	final PlaybackListActivity activity;

	PlaybackListMessageHandler(PlaybackListActivity playbacklistactivity)
	{
		activity = playbacklistactivity;
	}

	public final void handleMessage(Message message)
	{
		// A nonzero j means more pages follow, so another request is sent.
		int j = 1;
        Bundle bundle = message.getData();
		byte data[] = bundle.getByteArray("data");
		int i = bundle.getInt("sessionChannel");
		
		switch(message.what)
		{
		case 2:
			// The camera came online: its recordings are asked for now.
			if(i == 0 && !activity.loading)
			{
				activity.listView.removeFooterView(activity.offlineView);
				activity.requestList();
			}
			break;

		case -16777200: 
			if(!activity.loading)
				break;
			PlaybackFileItem playbackfileitem;
			// A zero little-endian int at byte 0 marks the last page.
			if(Packet.byteArrayToInt_Little(data, 0) == 0)
				j = 0;
			int k = Packet.byteArrayToInt_Little(data, 4);
			// k is the record count the reply claims. Zero ends loading with a no-result toast.
			if(k == 0)
			{
				activity.loading = false;
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.removeFooterView(activity.noResultView);
				ToastUtils.makeToast(activity, activity.getText(R.string.tips_search_event_no_result), 0).show();
				break;
			}
			// Records are 80 bytes each after an 8-byte header. The count is capped at what the
			// payload holds.
			int count = recordCount(data, k);
			for(i = 0; i < count; i++)
			{
				byte record[] = new byte[80];
				System.arraycopy(data, i * 80 + 8, record, 0, 80);
				playbackfileitem = new PlaybackFileItem(activity, ByteStrings.bytesToString(record));
				activity.recordList.add(playbackfileitem);
			}

			if(j != 0)
			{
				// Requests the next page. loading stays true until the last page arrives.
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
			// Same paging as the first reply, but without the empty-result check.
			if(Packet.byteArrayToInt_Little(data, 0) != 0)
			{
				j = 1;
			} else
			{
				j = 0;
			}
			int i1 = recordCount(data, Packet.byteArrayToInt_Little(data, 4));
			for(i = 0; i < i1; i++)
			{
				byte record[] = new byte[80];
				System.arraycopy(data, i * 80 + 8, record, 0, 80);
				PlaybackFileItem playbackfileitem2 = new PlaybackFileItem(activity, ByteStrings.bytesToString(record));
				activity.recordList.add(playbackfileitem2);
			}

			if(j != 0)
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
			// Adds the offline footer only once. It also clears records and re-sets the adapter.
			if(activity.listView.getFooterViewsCount() == 0)
			{
				activity.recordList.clear();
				activity.listView.addFooterView(activity.offlineView);
				activity.listView.setAdapter(activity.adapter);
			}
			break;
		}
		super.handleMessage(message);
	}

	private static int recordCount(byte data[], int count)
	{
		// For example, a 250-byte payload holds (250-8)/80 = 3 records, so a claimed 5 yields 3.
		int available = (data.length - 8) / 80;
		return count < available ? count : available;
	}
}
