/*
 * Filled through its setters after construction; until they are called, the code reads 0 and the
 * body is null.
 */
package com.tutk.P2PCam264.util;

/**
 * What a CGI request gave: the rcode (0 for success, -1 when the request failed) and, on success,
 * the response text.
 */
public final class CgiResult
{
	private int code;
	private String body;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}
}
