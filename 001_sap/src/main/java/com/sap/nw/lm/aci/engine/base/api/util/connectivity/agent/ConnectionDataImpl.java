/*
 * Holds the data for one endpoint: an id, a URL built from protocol, host and port, credentials, a
 * client certificate alias and an HTTP proxy id. Protocol, host and port are not stored separately
 * but read back from the URL. Client certificates are fetched by alias through a static cache
 * shared by all instances, and an entry is reloaded once it is older than 60 seconds. Proxy data
 * is looked up by id on each call. equals and hashCode cover the URL text, user, password and
 * certificate alias, but not the id or the proxy id.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HttpProxyUtil.HttpProxyRetrievalException;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil.CertificateRetrievalException;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil.ClientCertificate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class ConnectionDataImpl implements IConnectionData
{
	private String id;
	private URL url;
	private String user;
	private String password;
	private String clientCertAlias;
	private String httpProxyId;
	
	public ConnectionDataImpl(String id, String protocol, String host, int port, String user, String password, String clientCertAlias, String httpProxyId)
	{
		if(host==null || host.trim().length()==0)
			throw new IllegalArgumentException("Argument host is null or empty!");
		if(protocol==null || protocol.trim().length()==0)
			throw new IllegalArgumentException("Argument protocol is null or empty!");
		// Port 0 passes this check; only negative ports are rejected.
		if(port<0)
			throw new IllegalArgumentException("Protocol is smaller than zero!");
		this.id = id;
		try
		{
			this.url = new URL(protocol + "://" + host + ":" + port);
		}
		catch(MalformedURLException mue)
		{
			 // An unknown protocol makes the URL constructor fail, and the failure is rethrown as
			 // IllegalArgumentException with the cause attached.
			 throw new IllegalArgumentException("Could not create url using protocol '" + protocol + "', host '" + host + "' and port '" + port + "'", mue);
		}
		this.user = user;
		this.password = password;
		this.clientCertAlias = clientCertAlias;
		this.httpProxyId = httpProxyId;
	}
	
	/**
	 * Unlike the other constructor, this one checks no arguments and stores the URL as given.
	 */
	public ConnectionDataImpl(String id, URL url, String user, String password, String clientCertAlias, String httpProxyId) throws MalformedURLException
	{
		this.id = id;
		this.user = user;
		this.password = password;
		this.url = url;
		this.clientCertAlias = clientCertAlias;
		this.httpProxyId = httpProxyId;
	}
	
	public ConnectionDataImpl(IConnectionData icd)
	{
		// The URL is rebuilt from the source's parts, so the copy goes through the same argument
		// checks.
		this(icd.getId(), icd.getProtocol(), icd.getHost(), icd.getPort(), icd.getUser(), icd.getPassword(), icd.getClientCertAlias(), icd.getHttpProxyId());
	}
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getProtocol()
	{
		return url.getProtocol();
	}

	@Override
	public String getHost()
	{
		return url.getHost();
	}

	@Override
	public int getPort()
	{
		// For a URL passed in without an explicit port, java.net.URL reports -1 here.
		return url.getPort();
	}

	@Override
	public String getUser()
	{
		return user;
	}
	
	public void setUser(String user)
	{
		this.user = user;
	}
	
	@Override
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public String getURL()
	{
		return url.toString();
	}
	
	@Override
	public String getClientCertAlias()
	{
		return clientCertAlias;
	}

	public void setClientCertAlias(String alias)
	{
		clientCertAlias = alias;
	}

	@Override
	public ClientCertificate retrieveClientCertificateFromLVMStore() throws CertificateRetrievalException
	{
		// A null or empty alias returns null without touching the store.
		if(MiscUtil.notNullAndEmpty(clientCertAlias))
			return getCachedClientCert(clientCertAlias);
		return null;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((clientCertAlias == null) ? 0 : clientCertAlias.hashCode());
		result = prime * result
				+ ((password == null) ? 0 : password.hashCode());
		// The URL text is hashed rather than the URL, because java.net.URL hashCode and equals may
		// resolve the host name.
		result = prime * result
				+ ((url == null) ? 0 : url.toString().hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionDataImpl cd = (ConnectionDataImpl) obj;
		return 
			url.toString().equals(cd.url.toString())
		&&
			LogicalPortUtil.sameString(cd.user, user)
		&&
			LogicalPortUtil.sameString(cd.password, password)
		&&
			LogicalPortUtil.sameString(cd.clientCertAlias, clientCertAlias)
		;
		
	}
	
	/**
	 * The cache is keyed by alias and has no removal; Hashtable synchronizes each single get and
	 * put.
	 */
	private static Hashtable<String, CertEntry> clientCache = new Hashtable<String, CertEntry>();
	private final static class CertEntry
	{
		public ClientCertificate cert;
		public long timestamp;
		public CertEntry(ClientCertificate cert, long timestamp)
		{
			this.cert = cert;
			this.timestamp = timestamp;
		}
	}
	/**
	 * 60 * 1000 = 60000 ms.
	 */
	private static final long CERT_REFRESH = 60*1000L;
	
	protected final static ClientCertificate getCachedClientCert(String alias) throws CertificateRetrievalException
	{
		CertEntry ce = clientCache.get(alias);
		long timestamp = System.currentTimeMillis();
		// An entry loaded at t=0 is still served at t=60000 and reloaded at t=60001, because the
		// age must exceed the limit.
		if(ce == null || (timestamp - ce.timestamp) > CERT_REFRESH)
		{
			ClientCertificate cert = X509ClientCertificateUtil.getClientCertificateFromLVMStore(alias);
			if(ce == null)
			{
				ce = new CertEntry(cert, timestamp);
				clientCache.put(alias, ce);
			}
			else
			{
				// An existing entry is updated in place. If the load above throws, the old entry
				// is left as it was.
				ce.cert = cert;
				ce.timestamp = timestamp;
			}
		}
		return ce.cert;
	}

	@Override
	public String getHttpProxyId()
	{
		return this.httpProxyId;
	}
	
	public void setHttpProxyId(String httpProxyId)
	{
		this.httpProxyId = httpProxyId;
	}

	@Override
	public IHttpProxyData retrieveHttpProxyData() throws HttpProxyRetrievalException
	{
		// no proxy is used when no proxy id is configured
		return MiscUtil.nullOrEmpty(this.httpProxyId) ? null : HttpProxyUtil.getProxyData(this.httpProxyId);
	}
}
