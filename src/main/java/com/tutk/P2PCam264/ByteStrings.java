/*
 * Stateless static helpers; the private constructor stops instances from being made.
 */
package com.tutk.P2PCam264;

/**
 * Text helpers for the camera's fixed-size byte fields and its dotted firmware versions.
 */
public final class ByteStrings
{
	private ByteStrings()
	{
	}

	/**
	 * The bytes up to the first zero byte as text, so a zero-padded field gives just its value.
	 */
	public static String bytesToString(byte[] bytes)
	{
		// With no zero byte the whole array is used; the bytes are decoded with the default
		// charset.
		int length = 0;
		while (length < bytes.length && bytes[length] != 0)
			length++;
		return new String(bytes, 0, length);
	}

	/**
	 * Compares two dotted versions part by part as numbers, so "1.0.10" is above "1.0.9". A missing
	 * part counts as 0 and blanks and line ends around either are ignored. Returns a negative
	 * number, zero or a positive number as a is below, equal to or above b.
	 */
	public static int compareVersion(String a, String b)
	{
		// Splits on a literal dot; a part that is not a number throws NumberFormatException, and
		// so does an empty string, which splits into one empty part. For example, "1.2" against
		// "1.2.0" compares 1=1, 2=2, 0=0 and gives 0.
		String[] left = a.trim().split("\\.");
		String[] right = b.trim().split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++)
		{
			int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
			int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
			if (l != r)
				return l < r ? -1 : 1;
		}
		return 0;
	}
}
