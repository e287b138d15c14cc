/*
 * Holds the id, label, host, port, user and password of one HTTP proxy in final fields that the
 * constructor sets once and the IHttpProxyData getters read back.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

/**
 * Connection data of one HTTP proxy, as stored under its id.
 */
public class HttpProxyDataImpl implements IHttpProxyData
{
	private final String id;
	private final String label;
	private final String host;
	private final int port;
	private final String user;
	/**
	 * Stored exactly as passed in; getPassword returns this same reference.
	 */
	private final String password;

	public HttpProxyDataImpl(String id, String label, String host, int port, String user, String password)
	{
		this.id = id;
		this.label = label;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}
}
