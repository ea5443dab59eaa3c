/*
 * Checks that bytesToString keeps the bytes up to the first zero, or all of them when there is
 * none. Also checks that compareVersion compares dotted versions part by part as numbers, so 10
 * beats 9, a missing part counts as zero and a trailing line break is ignored.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteStringsTest
{
	@Test
	public void textStopsAtTheFirstZeroByte()
	{
		assertEquals("0M", ByteStrings.bytesToString(new byte[] { '0', 'M', 0, 'x', 0, 0, 0, 0, 0, 0 }));
		assertEquals("", ByteStrings.bytesToString(new byte[4]));
		assertEquals("abc", ByteStrings.bytesToString("abc".getBytes()));
	}

	@Test
	public void versionsCompareNumericallyPartByPart()
	{
		assertTrue(ByteStrings.compareVersion("1.0.10", "1.0.9") > 0);
		assertTrue(ByteStrings.compareVersion("1.0.3.499", "1.0.3.4006") < 0);
		assertEquals(0, ByteStrings.compareVersion("1.1", "1.1.0.0"));
		assertEquals(0, ByteStrings.compareVersion("2.2.0.1\r\n", "2.2.0.1"));
	}
}
