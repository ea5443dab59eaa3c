/*
 * Feeds the camera's event list into a ListView, one row per EventInfo read straight from the
 * activity's eventList, so getCount, getItem and getView reflect that list at call time. Each
 * row's child views are cached in a ViewHolder kept as the row's tag. Type 140 events are decoded
 * from the bit fields of eventParam into a title naming the sensor kind and its label plus a
 * detail line of state flags. Every other type takes its title from MainActivity.getEventTypeLabel
 * and an empty detail. Time, eventLayout visibility and read/unread styling are applied to every
 * row.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ahoku.smartocam.R;

public final class EventListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Owning activity; its eventList, devUID, camera, application and resources are read during
	 * getView.
	 */
	final EventListActivity activity;

	public EventListAdapter(EventListActivity activity, Context context)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount()
	{
		// Reads the live list size, so eventList changes show only after notifyDataSetChanged is
		// called.
		return activity.eventList.size();
	}

	public final Object getItem(int position)
	{
		return activity.eventList.get(position);
	}

	public final long getItemId(int position)
	{
		// The position doubles as the id, so a row's id shifts when earlier items are removed.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		EventInfo item = (EventInfo) getItem(position);

		ViewHolder viewHolder; 
		// A ViewHolder keeps references to children views to avoid unnecessary calls
		// to findViewById() on each row.  
		if (convertView == null) {  
			convertView = inflater.inflate(R.layout.event_list, null);  

			// Creates a ViewHolder and stores references to the child views  
			viewHolder = new ViewHolder();  
			viewHolder.eventText = (TextView) convertView.findViewById(R.id.event);   
			viewHolder.detailText = (TextView) convertView.findViewById(R.id.detail);   
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
			viewHolder.eventLayout = (FrameLayout) convertView.findViewById(R.id.eventLayout); 
			convertView.setTag(viewHolder);  
		} else {  
			// Get the ViewHolder back to get fast access to the TextViews.  
			viewHolder = (ViewHolder)convertView.getTag(); 
		}

		// Type 140 events pack everything into eventParam: bits 0-2 are state flags, bit 3 is
		// device failure, bits 4-7 the sub id, bits 8-11 the device id and bits 12-15 the device
		// type.
		if (item.eventType == 140) {
			Resources res = activity.getResources();
			// Example: eventParam 0x3215 gives devId (0x0200 >> 8) = 2 and devType (0x3000 >> 12)
			// = 3.
			int devId = item.eventParam & 0x0F00;
			devId >>= 8;
			int devType = item.eventParam & 0xF000;
			devType >>= 12;
			// For 0x3215, (0x321 & 0x0F) is 1, and setting bit 4 gives 0x11 = 17; sid is therefore
			// always in 16..31 and is only consulted when devType is 14.
			int sid = (item.eventParam >> 0x04) & 0x0F;
			sid |= 0x10;
			// The default label is the unit string formatted with devId, built before the lookup
			// whether or not a nickname exists.
			String devLabel = ((IOTCamViewer)activity.getApplication()).getNicknameOrDefault(activity.devUID, devType, devId, res.getString(R.string.evttype_detail_iot_unit, Integer.valueOf(devId)));

			// With bit 3 set only a title is built and the detail stays empty, whatever bits 0-2
			// hold; for 0x3215 bit 3 is clear.
			boolean deviceFail = (((item.eventParam >> 3) & 1) == 1);
			boolean alarm;
			boolean batteryLow;
			boolean isOpen;
			boolean isClose;
			boolean alarmThermal;
			boolean alarmHumidity;

			// Both start empty, so a device type or sub id with no matching case, including types
			// 5, 13 and 1 in the non-failure branch, leaves a blank title and detail.
			String evtTitle = "";
			String evtDetail = "";

			if (deviceFail) {
				Log.i("EventList", "IOT " + devType + "-" + devId + ": device failed");
				switch(devType) {
				case 2: // PIR
					evtTitle = res.getString(R.string.evttype_iot_pir_fail) + " @ " + devLabel;
					break;
				case 3: // door sensor
					evtTitle = res.getString(R.string.evttype_iot_door_sensor_fail) + " @ " + devLabel;
					break;
				case 4: // thermal / humidity
					evtTitle = res.getString(R.string.evttype_iot_thermal_humidity_fail) + " @ " + devLabel;
					break;
				case 5: // color LED
					evtTitle = res.getString(R.string.evttype_iot_color_led_fail) + " @ " + devLabel;
					break;
				case 6: // panic button
					evtTitle = res.getString(R.string.evttype_iot_panic_button_fail) + " @ " + devLabel;
					break;
				case 7: // coin guard vibration
					evtTitle = res.getString(R.string.evttype_iot_coin_guard_vibration_fail) + " @ " + devLabel;
					break;
				case 8: // coin guard switch
					evtTitle = res.getString(R.string.evttype_iot_coin_guard_switch_fail) + " @ " + devLabel;
					break;
				case 9: // CO detector
					evtTitle = res.getString(R.string.evttype_iot_co_detector_fail) + " @ " + devLabel;
					break;
				case 10: // smoke detector
					evtTitle = res.getString(R.string.evttype_iot_smoke_detector_fail) + " @ " + devLabel;
					break;
				case 13: // siren
					evtTitle = res.getString(R.string.evttype_iot_siren_fail) + " @ " + devLabel;
					break;
				case 1: // smart power plug
					evtTitle = res.getString(R.string.evttype_iot_smart_power_plug_fail) + " @ " + devLabel;
					break;
				case 14: // extension product
					// Only sub ids 17 and 18 have failure titles; any other sid under type 14
					// keeps the title empty.
					switch (sid) {

					case 17: // slippage detector
						evtTitle = res.getString(R.string.evttype_iot_ext_product_slippage_detector_fail) + " @ " + devLabel;
						break;
						
					case 18: // temperature monitor
						evtTitle = res.getString(R.string.evttype_iot_ext_product_temperature_monitor_fail) + " @ " + devLabel;
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
			}
			else {
				switch(devType) {
				case 2: // PIR
					evtTitle = res.getString(R.string.evttype_iot_pir_alarm) + " @ " + devLabel;
					// The alarm bit is only logged; the title is the same whether bit 0 is set or
					// not, and only bit 2 adds the battery-low detail.
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_PIR-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 3: // door sensor
					evtTitle = res.getString(R.string.evttype_iot_door_sensor_alarm) + " @ " + devLabel;
					isOpen = ((item.eventParam & 0x01) == 1); 
					isClose = (((item.eventParam >> 1) & 0x01) == 1);
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_DOOR_SENSOR-" + devId + ": door open = " + isOpen + ", door close = " + isClose + ", battery low = " + batteryLow);
					// Open wins when bits 0 and 1 are both set. Continuing 0x3215: the low nibble
					// 0x5 sets bits 0 and 2, so the detail is the door-open text, a comma, then
					// the battery-low text.
					if (isOpen) {
						evtDetail = res.getString(R.string.evttype_detail_door_open);
					}
					else if (isClose) {
						evtDetail = res.getString(R.string.evttype_detail_door_closed);
					}
					if (batteryLow) {
						// The comma is added only when an open or closed text came first, so
						// battery low alone has no leading separator.
						if (evtDetail.length() > 0) {
							evtDetail += ", ";
						}
						evtDetail += res.getString(R.string.evttype_detail_battery_loew);
					}
					break;
				case 4: // thermal / humidity
					evtTitle = res.getString(R.string.evttype_iot_thermal_humidity_alarm) + " @ " + devLabel;
					// showComma records whether detail already holds text, so each later item is
					// prefixed with ", ". Example: bit 0 clear with bits 1 and 2 set gives
					// humidity text, comma, battery text.
					boolean showComma = false;
					alarmThermal = ((item.eventParam & 0x01) == 1); 
					alarmHumidity = (((item.eventParam >> 1) & 0x01) == 1);
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_HUMIDITY_THERMAL-" + devId + ": alarm thermal = " + alarmThermal + ", alarm humidity = " + alarmHumidity + ", battery low = " + batteryLow);
					if (alarmThermal) {
						showComma = true;
						evtDetail = res.getString(R.string.evttype_detail_thermal_alarm);
					}
					if (alarmHumidity) {
						if (showComma) {
							evtDetail += ", ";
						}
						else {
							showComma = true;
						}
						evtDetail += res.getString(R.string.evttype_detail_humidity_alarm);
					}
					if (batteryLow) {
						if (showComma) {
							evtDetail += ", ";
						}
						evtDetail += res.getString(R.string.evttype_detail_battery_loew);
					}
					break;
				case 5: // color LED
					break;
				case 6: // panic button
					evtTitle = res.getString(R.string.evttype_iot_panic_button_alarm) + " @ " + devLabel;
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_BUTTON_PANIC-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 7: // coin guard vibration
					evtTitle = res.getString(R.string.evttype_iot_coin_guard_vibration_alarm) + " @ " + devLabel;
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_VIBRATION-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 8: // coin guard switch
					evtTitle = res.getString(R.string.evttype_iot_coin_guard_switch_alarm) + " @ " + devLabel;
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_COIN_GUARD-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 9: // CO detector
					evtTitle = res.getString(R.string.evttype_iot_co_detector_alarm) + " @ " + devLabel;
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_CO_IO_TRIGGER-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 10: // smoke detector
					evtTitle = res.getString(R.string.evttype_iot_smoke_detector_alarm) + " @ " + devLabel;
					alarm = ((item.eventParam & 0x01) == 1); 
					batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
					Log.i("EventList", "IOT_DEVICE_ID_SMOKE_IO_TRIGGER-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
					if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
					break;
				case 13: // siren
					break;
				case 1: // smart power plug
					break;
				case 14: // extension product
					boolean highTh;
					boolean lowTh;

					switch (sid) {

					case 17: // slippage detector
						evtTitle = res.getString(R.string.evttype_iot_ext_product_slippage_detector_alarm) + " @ " + devLabel;
						// Masking with 0x0F before 0x01 leaves bit 0 unchanged, so this reads the
						// same bit as the other cases.
						alarm = ((item.eventParam & 0x0F & 0x01) == 1); 						
						batteryLow = (((item.eventParam >> 2) & 0x01) == 1);					
						Log.i("EventList", "IOT_EXT_PID_SLIPDOWN_DETECT-" + devId + ": alarm = " + alarm + ", battery low = " + batteryLow);
						if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
						break;
						
					case 18: // temperature monitor
						highTh = ((item.eventParam & 0x01) == 1); 						
						lowTh = (((item.eventParam >> 1) & 0x01) == 1);
						batteryLow = (((item.eventParam >> 2) & 0x01) == 1);
						Log.i("EventList", "IOT_EXT_PID_SLIPDOWN_DETECT-" + devId + ": high alarm = " + highTh + ", low alarm = " + lowTh + ", battery low = " + batteryLow);
						// The high threshold takes precedence over the low one; with neither bit
						// set the generic alarm title is used, and the label is appended once
						// afterwards for all three.
						if (highTh) evtTitle = res.getString(R.string.evttype_iot_ext_product_temperature_monitor_high);
						else if (lowTh) evtTitle = res.getString(R.string.evttype_iot_ext_product_temperature_monitor_low);
						else evtTitle = res.getString(R.string.evttype_iot_ext_product_temperature_monitor_alarm);
						evtTitle += " @ " + devLabel;
						if (batteryLow) evtDetail = res.getString(R.string.evttype_detail_battery_loew);
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
			}

			// Both texts are always overwritten, because a recycled row may still hold text from
			// an earlier event.
			viewHolder.eventText.setText(evtTitle);
			viewHolder.detailText.setText(evtDetail);

		}
		else {
			viewHolder.eventText.setText(MainActivity.getEventTypeLabel(activity, item.eventType, false));
			// Clearing the detail stops a recycled row from keeping a previous decoded detail.
			viewHolder.detailText.setText("");
		}
		viewHolder.timeText.setText(item.eventTime.getLocalTime());
		// The non-short-circuit & calls isSupportedVendor for every row; the layout shows only
		// when that returns true and eventStatus is not 2.
		viewHolder.eventLayout.setVisibility(activity.camera.isSupportedVendor() & item.eventStatus != 2 ? View.VISIBLE : View.GONE);
		// Status 0 gives a bold black title, any other status a normal grey 0xFF999999 one; both
		// branches set typeface and colour so recycled rows never keep the other style.
		if (item.eventStatus == 0) {
			viewHolder.eventText.setTypeface(null, Typeface.BOLD);
			viewHolder.eventText.setTextColor(Color.BLACK);
		} else {
			viewHolder.eventText.setTypeface(null, Typeface.NORMAL);
			viewHolder.eventText.setTextColor(0xFF999999);
		}

		return convertView;
	}

	public final boolean isEnabled(int position)
	{
		// An empty list disables every position; otherwise the BaseAdapter default applies.
		if (activity.eventList.size() == 0) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
}
