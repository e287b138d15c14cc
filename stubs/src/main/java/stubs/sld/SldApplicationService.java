/*
 * Stand-in for the landscape directory's application service that the application server binds
 * as "applsld" (see stubs.server.Environment.bindSldService): each WBEM client it hands out is a
 * remote client of the WBEM client stand-in to the landscape directory at the given URL, with the
 * given user, in the given namespace (https through the protocol client's default provider).
 */
package stubs.sld;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sldserv.SldApplicationServiceInterface;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;

public class SldApplicationService implements SldApplicationServiceInterface {

	private final URL url;
	private final String user;
	private final String password;
	private final String namespace;

	public SldApplicationService(String url, String user, String password, String namespace) throws MalformedURLException {
		this.url = new URL(url);
		this.user = user;
		this.password = password;
		this.namespace = namespace;
	}

	public WBEMClient getWbemClient() {
		try {
			WBEMRemoteClient client = WBEMClientFactory.newInstance().createClient(url, user, password);
			client.setTargetNamespace(new CIMNamespace(namespace));
			return client;
		} catch (CIMException e) {
			throw new IllegalStateException("No WBEM client to " + url, e);
		}
	}
}
