/*
 * Holds the six alert fields exactly as the constructor receives them, with no checks. A null, an
 * empty port or a security type outside 0 to 2 is stored and returned unchanged by the getters.
 */
package com.tutk.P2PCam264.model;

/**
 * A camera's e-mail alert settings: SMTP server and port, sender account and password, receiver,
 * and the security type (0 none, 1 STARTTLS, 2 SSL/TLS). The port is text, as the form shows it.
 */
public final class MailConfig
{
	private final String smtpServer;
	private final String port;
	private final String senderAccount;
	private final String senderPassword;
	private final String receiver;
	private final int securityType;

	/**
	 * Arguments come in field order: server, port, sender account, password, receiver, then the
	 * security type.
	 */
	public MailConfig(String smtpServer, String port, String senderAccount, String senderPassword, String receiver, int securityType)
	{
		this.smtpServer = smtpServer;
		this.port = port;
		this.senderAccount = senderAccount;
		this.senderPassword = senderPassword;
		this.receiver = receiver;
		this.securityType = securityType;
	}

	public String getSmtpServer()
	{
		return smtpServer;
	}

	public String getPort()
	{
		return port;
	}

	public String getSenderAccount()
	{
		return senderAccount;
	}

	public String getSenderPassword()
	{
		return senderPassword;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public int getSecurityType()
	{
		return securityType;
	}
}
