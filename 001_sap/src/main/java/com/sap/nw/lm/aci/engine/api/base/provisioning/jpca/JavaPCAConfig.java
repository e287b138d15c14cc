/*
 * Carries the URL, credentials and optional proxy of one endpoint, and turns them into a
 * JavaPCAConnector whenever one is asked for. testConnection builds such a connector and makes one
 * call through it, so the stored settings can be checked against the endpoint.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.jpca;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.JavaPCAAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.JavaPCAConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.net.MalformedURLException;

/**
 * Connection settings of one JPCA endpoint, stored by {@link JavaPCAConfigManager} through the
 * serializer (the password as a secure value), which sets the public fields of the default-constructed
 * object.
 */
@SerializableClass
public class JavaPCAConfig implements IJavaPCAConfig {

    @SerializableField
    public String id;

    @SerializableField
    public String label;

    @SerializableField
    public String username;

    @SerializableField(isSecure = true)
    public String password;

    @SerializableField
    public String url;

    @SerializableField
    public String proxyHost;

    @SerializableField
    public String proxyPort;

    /**
     * Leaves every field null for the serializer to fill.
     */
    public JavaPCAConfig() {
        super();
    }

    /**
     * id has no setter, so it is set here or written directly to the public field.
     */
    public JavaPCAConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Reads the scenarios of the endpoint; a malformed URL, a refused login or any other failure
     * ends in an EngineBaseException.
     */
    public void testConnection() throws EngineBaseException {
        try {
            // The scenario list is discarded, because only whether the call succeeds matters here.
            JavaPCAAdapter.getAllSecenarios(getConnector());
        } catch (MalformedURLException e) {
            throw new EngineBaseException("Invalid URL " + url, e);
        }
    }

    public JavaPCAConnector getConnector() throws MalformedURLException, EngineBaseException {
        // Builds a new connector from the current field values on each call, so changes made
        // through the setters apply to the next connector.
        return new JavaPCAConnector(url, username, password, proxyHost, proxyPort);
    }
}
