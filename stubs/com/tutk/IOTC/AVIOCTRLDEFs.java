/*
 * Stand-in for the camera SDK's IO control definitions (com.tutk.IOTC.AVIOCTRLDEFs), written from
 * how the app calls it: each builder lays the values it is given out little-endian, texts as
 * zero-padded fixed-size fields.
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs
{
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;

	static ByteBuffer buffer(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	static byte[] ints(int... values)
	{
		ByteBuffer b = buffer(values.length * 4);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	static void text(ByteBuffer b, byte[] value, int size)
	{
		int start = b.position();
		b.put(value, 0, Math.min(value.length, size));
		b.position(start + size);
	}

	static void text(ByteBuffer b, String value, int size)
	{
		text(b, value == null ? new byte[0] : value.getBytes(), size);
	}

	/** A vendor request carrying one value. */
	public static class SMsgAVIoctrlSBTReq
	{
		public static byte[] parseContent(int value)
		{
			return ints(value, 0);
		}
	}

	/** Sets the recording mode (784): channel, mode. */
	public static class SMsgAVIoctrlSetRecordReq
	{
		public static byte[] parseContent(int channel, int recordType)
		{
			return ints(channel, recordType);
		}
	}

	/** Sets the stream quality (800): channel, quality in a byte. */
	public static class SMsgAVIoctrlSetStreamCtrlReq
	{
		public static byte[] parseContent(int channel, byte quality)
		{
			return buffer(8).putInt(channel).put(quality).array();
		}
	}

	/** Sets the motion sensitivity (804): channel, sensitivity 0 to 100. */
	public static class SMsgAVIoctrlSetMotionDetectReq
	{
		public static byte[] parseContent(int channel, int sensitivity)
		{
			return ints(channel, sensitivity);
		}
	}

	/** Sets the environment mode (864): channel, mode in a byte. */
	public static class SMsgAVIoctrlSetEnvironmentReq
	{
		public static byte[] parseContent(int channel, byte mode)
		{
			return buffer(8).putInt(channel).put(mode).array();
		}
	}

	/** Sets the video mode, its flip and mirror (880): channel, mode in a byte. */
	public static class SMsgAVIoctrlSetVideoModeReq
	{
		public static byte[] parseContent(int channel, byte mode)
		{
			return buffer(8).putInt(channel).put(mode).array();
		}
	}

	/** An IoT unit command: [0] device type, [1] unit, [2] command, [3] group, [4..7] parameters. */
	public static class SMsgAVIoctrl_IOT_Cmd
	{
		public static byte[] parseContent(int devType, int unit, int cmd, int p1, int p2, int p3, int p4)
		{
			return parseContent(devType, unit, cmd, 0, p1, p2, p3, p4);
		}

		public static byte[] parseContent(int devType, int unit, int cmd, int group, int p1, int p2, int p3, int p4)
		{
			return bytes(devType, unit, cmd, group, p1, p2, p3, p4);
		}
	}

	public static class SMsgAVIoctrlSBT_video_Req
	{
		public static byte[] parseContent(int resolution, int bitRate, int fps)
		{
			return ints(resolution, bitRate, fps);
		}
	}

	public static class SMsgAVIoctrlSBT_motion_Req
	{
		public static byte[] parseContent(int sensitivity, int left, int top, int right, int bottom)
		{
			return ints(sensitivity, left, top, right, bottom);
		}
	}

	/** Account, password, SMTP server and receiver as 60-byte texts, then port, security and a reserved int. */
	public static class SMsgAVIoctrlSBT_email_Req
	{
		public static byte[] parseContent(String account, String password, String server, String receiver, int port, int security, int reserved)
		{
			ByteBuffer b = buffer(252);
			text(b, account, 60);
			text(b, password, 60);
			text(b, server, 60);
			text(b, receiver, 60);
			b.putInt(port).putInt(security).putInt(reserved);
			return b.array();
		}
	}

	public static class SMsgAVIoctrlSBT_SET_AP_Req
	{
		public static byte[] parseContent(String ssid, String password, int securityType)
		{
			ByteBuffer b = buffer(132);
			text(b, ssid, 64);
			text(b, password, 64);
			b.putInt(securityType);
			return b.array();
		}
	}

	public static class SMsgAVIoctrlSBT_Thermal_Detect_Req
	{
		public static byte[] parseContent(int flag, int enable, int threshold)
		{
			return ints(flag, enable, threshold);
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq
	{
		public static byte[] parseContent()
		{
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq
	{
		public static byte[] parseContent()
		{
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq
	{
		public static byte[] parseContent()
		{
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlTimeZone
	{
		public static byte[] parseContent()
		{
			return new byte[268];
		}
	}

	public static class SMsgAVIoctrlFormatExtStorageReq
	{
		public static byte[] parseContent(int storage)
		{
			return ints(storage, 0);
		}
	}

	/** 32-byte SSID, 32-byte password, mode, encryption type and 10 reserved bytes. */
	public static class SMsgAVIoctrlSetWifiReq
	{
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype)
		{
			ByteBuffer b = buffer(76);
			text(b, ssid, 32);
			text(b, password, 32);
			b.put(mode).put(enctype);
			return b.array();
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq
	{
		public static byte[] parseContent(String oldPassword, String newPassword)
		{
			ByteBuffer b = buffer(64);
			text(b, oldPassword, 32);
			text(b, newPassword, 32);
			return b.array();
		}
	}

	/** Channel, command and parameter ints, then the file name as a 72-byte text. */
	public static class SMsgAVIoctrlPlayRecord
	{
		public static byte[] parseContent(int channel, int command, int param, String fileName)
		{
			ByteBuffer b = buffer(84);
			b.putInt(channel).putInt(command).putInt(param);
			text(b, fileName, 72);
			return b.array();
		}
	}

	/**
	 * A camera's UTC time: year as a short, then month (1-12), day, weekday (0-6), hour, minute and
	 * second bytes.
	 */
	public static class STimeDay
	{
		public final int year;
		public final int month;
		public final int day;
		public final int hour;
		public final int minute;
		public final int second;

		/** Reads the 8 bytes at offset. */
		public STimeDay(byte[] data, int offset)
		{
			ByteBuffer b = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
			year = b.getShort();
			month = b.get();
			day = b.get();
			b.get();
			hour = b.get();
			minute = b.get();
			second = b.get();
		}

		public long getTimeInMillis()
		{
			java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(year, month - 1, day, hour, minute, second);
			return c.getTimeInMillis();
		}

		/** The time in the phone's zone, as yyyy-MM-dd HH:mm:ss. */
		public String getLocalTime()
		{
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(new java.util.Date(getTimeInMillis()));
		}

		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second)
		{
			ByteBuffer b = buffer(8);
			b.putShort((short) year).put((byte) month).put((byte) day).put((byte) wday).put((byte) hour).put((byte) minute).put((byte) second);
			return b.array();
		}
	}

	public static class rf_led_control_t
	{
		public static byte[] parseContent(int devType, int item, int control, int groupId, int p1, int p2, int p3)
		{
			return bytes(devType, item, control, groupId, p1, p2, p3, 0);
		}
	}

	public static class rf_led_situation_mode_req_t
	{
		public static byte[] parseContent(int groupId, int devType, int item, int mode)
		{
			return bytes(groupId, devType, item, mode);
		}
	}

	/** Group byte, a reserved byte and the member mask as a short. */
	public static class rf_led_group_bitmap_req_t
	{
		public static byte[] parseContent(int groupId, int mask)
		{
			ByteBuffer b = buffer(4);
			b.put((byte) groupId).put((byte) 0).putShort((short) mask);
			return b.array();
		}
	}

	public static class rf_led_situation_setting_t
	{
		public static byte[] parseContent(boolean on, int devType, int unit, int item, int groupId, int reserved, int colorIndex, int intensity)
		{
			return bytes(on ? 1 : 0, devType, unit, item, groupId, reserved, colorIndex, intensity);
		}
	}

	/** [0] device type, [1] unit, [2] enabled, [3] group, [4..7] start hour and minute, end hour and minute. */
	public static class time_control_t
	{
		public static byte[] parseContent(int devType, int unit, boolean enabled, int startHour, int startMinute, int endHour, int endMinute)
		{
			return parseContent(devType, unit, enabled, 0, startHour, startMinute, endHour, endMinute);
		}

		public static byte[] parseContent(int devType, int unit, boolean enabled, int group, int startHour, int startMinute, int endHour, int endMinute)
		{
			return bytes(devType, unit, enabled ? 1 : 0, group, startHour, startMinute, endHour, endMinute);
		}
	}

	/** One access point of the camera's Wi-Fi list: 32-byte SSID, mode, encryption type, signal and status. */
	public static class SWifiAp
	{
		public byte[] ssid;
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status)
		{
			this.ssid = ssid;
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize()
		{
			return 36;
		}
	}
}
