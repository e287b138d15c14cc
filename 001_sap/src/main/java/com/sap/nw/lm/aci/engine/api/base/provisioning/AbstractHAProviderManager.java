/*
 * Base class for managers that reach a host agent, holding the connection settings: host name,
 * protocol, port, admin user name and password. The settings are public fields annotated with
 * ConfigDataValue under the group "Connection", and each also has a getter and a setter. equals
 * and hashCode are value based over exactly these five fields. The private sapHostControl field is
 * neither read nor written in this class.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

public abstract class AbstractHAProviderManager {

	 /**
	  * Marked nullable = false and starts as an empty string.
	  */
	 @ConfigDataValue(
	            position = 1, 
	            group = "Connection", 
	            label = "Host name", 
	            nullable = false)
    public String hostname = "";
    /**
     * Starts as "http"; per its label the protocol, port, user name and password matter only when
     * the host is not managed.
     */
    @ConfigDataValue(
            position = 2, 
            group = "Connection", 
            label = "Hostagent protocol (either http or https) (only needed, if host is not managed)",
            nullable = true)
    public String haProt = "http";
    /**
     * Uses the same position value (2) as haProt. Its default is the HostAgentConnector HTTP port
     * constant, so setting haProt to "https" leaves this port as it was.
     */
    @ConfigDataValue(
                position = 2, 
                group = "Connection", 
                label = "Hostagent port (only needed, if host is not managed)",
                nullable = true)
    public int haPort = HostAgentConnector.HOST_AGENT_HTTP_PORT;
    @ConfigDataValue(
                    position = 3, 
                    group = "Connection", 
                    label = "sapadm username (only needed, if host is not managed)",
                    nullable = true)
    public String sapadm = "sapadm";
    /**
     * The annotation flags this value with secure = true; it starts as an empty string.
     */
    @ConfigDataValue(
            position = 4, 
            group = "Connection", 
            label = "sapadm password (only needed, if host is not managed)",
            secure = true,
            nullable = true)
    public String sapadmpasswd = "";
    private SAPHostControlInterface sapHostControl;
    
    public String getHostname() {
        return hostname;
    }
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    
    public String getHaProt() {
        return haProt;
    }
    public void setHaProt(String haProt) {
        this.haProt = haProt;
    }
    
    public int getHaPort() {
        return haPort;
    }
    public void setHaPort(int haPort) {
        this.haPort = haPort;
    }
    
    public String getSapadm() {
        return sapadm;
    }
    public void setSapadm(String sapadm) {
        this.sapadm = sapadm;
    }
    
    public String getSapadmpasswd() {
        return sapadmpasswd;
    }
    public void setSapadmpasswd(String sapadmpasswd) {
        this.sapadmpasswd = sapadmpasswd;
    }
    
    
    /**
     * Mixes the five configuration fields with the usual 31-multiplier scheme and leaves out
     * sapHostControl, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + haPort;
        result = prime * result + ((haProt == null) ? 0 : haProt.hashCode());
        result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
        result = prime * result + ((sapadm == null) ? 0 : sapadm.hashCode());
        result = prime * result + ((sapadmpasswd == null) ? 0 : sapadmpasswd.hashCode());
        return result;
    }

    /**
     * Two managers are equal when they have the same concrete class and all five configuration
     * fields match, with null matching only null; the host control handle is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractHAProviderManager other = (AbstractHAProviderManager) obj;
        if (haPort != other.haPort)
            return false;
        if (haProt == null) {
            if (other.haProt != null)
                return false;
        } else if (!haProt.equals(other.haProt))
            return false;
        if (hostname == null) {
            if (other.hostname != null)
                return false;
        } else if (!hostname.equals(other.hostname))
            return false;
        if (sapadm == null) {
            if (other.sapadm != null)
                return false;
        } else if (!sapadm.equals(other.sapadm))
            return false;
        if (sapadmpasswd == null) {
            if (other.sapadmpasswd != null)
                return false;
        } else if (!sapadmpasswd.equals(other.sapadmpasswd))
            return false;
        return true;
    }
}
