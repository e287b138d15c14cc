/*
 * Defines a Java PCA connection setting: a fixed id, an editable label, credentials, a URL and
 * proxy data, plus a connection test and a factory for a connector built from those values.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.jpca;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.JavaPCAConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.net.MalformedURLException;

public interface IJavaPCAConfig {
    public String getId();

    public String getLabel();

    public void setLabel(String label);

    public String getUsername();

    public void setUsername(String username);

    public String getPassword();

    public void setPassword(String password);

    public String getUrl();

    public void setUrl(String url);

    public String getProxyHost();

    public void setProxyHost(String proxyHost);

    /**
     * The proxy port is typed as a String, not a number.
     */
    public String getProxyPort();

    public void setProxyPort(String proxyPort);

    /**
     * Failure is reported only by throwing EngineBaseException; there is no boolean result.
     */
    public void testConnection() throws EngineBaseException;

    /**
     * @return a {@code JavaPCAConnector} for the connection properties specified in this object.
     */
    public JavaPCAConnector getConnector() throws MalformedURLException, EngineBaseException;
}
