/*
 * Holds one SAP system's settings for a single service type: enablement status, minimum and
 * maximum instance counts, logon groups, shutdown and notification timeouts, and a warmup period.
 * The four-argument constructor reads the three timeout values from the base configuration's WLM
 * config data. It does this only for DI, and any other type raises IllegalArgumentException. The
 * no-argument constructor reads nothing, so every field must then come from the setters. toString
 * joins the logon groups with commas and shows the parent config only by its identity hash.
 */
package com.sap.tc.vcm.persistence.entity;

import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.BaseConfigurationManager;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigPerSvcTypeEnabled;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigSvcType;

import java.util.ArrayList;
import java.util.List;

public class WLMSapSystemConfigPerSvcTypeDo {
    /**
     * Back-reference to the owning system config; neither constructor sets it, so it stays null
     * until setSystemConfig is called.
     */
    private WLMSapSystemConfigDo systemConfig;
    private WLMSystemConfigPerSvcTypeEnabled status;
    private WLMSystemConfigSvcType serviceType;

    private int minInstanceNo;
    private int maxInstanceNo;
    /**
     * Starts as an empty list and setLogonGroups rejects null, so toString can iterate it without
     * a null check.
     */
    private List<String> logonGroups = new ArrayList<String>(0);

    private int gracefulShutdownS;
    private int gracefulShortNotificationS;
    private int softShutdownS;
    
    /**
     * Neither constructor sets this, so it stays 0 until setWarmupPeriod is called.
     */
    private int warmupPeriod;
    
    
    /**
     * Leaves status, serviceType and systemConfig null and every int field 0, without reading the
     * base configuration.
     */
    public WLMSapSystemConfigPerSvcTypeDo() {}
    
    public WLMSapSystemConfigPerSvcTypeDo(WLMSystemConfigSvcType serviceType, WLMSystemConfigPerSvcTypeEnabled status,
            int minInstanceNo, int maxInstanceNo) {
        this.status = status;
        this.serviceType = serviceType;
        this.minInstanceNo = minInstanceNo;
        this.maxInstanceNo = maxInstanceNo;

        // The timeouts are copied as ints once, so later changes to the base configuration do not
        // reach an existing object.
        IWLMConfigData cfg = BaseConfigurationManager.getInstance().getWlmConfigData();
        // A null or INVALID serviceType fails this check and ends in the exception, so no object
        // of another type is ever returned from this constructor.
        if(WLMSystemConfigSvcType.DI.equals(serviceType)) {
            gracefulShutdownS = cfg.getDiGracefulShutdownTimeout();
            gracefulShortNotificationS = cfg.getDiGracefulShortNotificationThreshold();
            softShutdownS = cfg.getDiSoftShutdownTimeout();
        } else {
            throw new IllegalArgumentException("Could not set WLM system config per instance type shutdown timeouts " +
                                               "for unsupported instance type " + serviceType);
        }
    }
    
	public WLMSapSystemConfigDo getSystemConfig() {
	    return systemConfig;
	}
	public void setSystemConfig(WLMSapSystemConfigDo systemConfig) {
		this.systemConfig = systemConfig;
	}
	public WLMSystemConfigPerSvcTypeEnabled getStatus() {
		return status;
	}
	public void setStatus(WLMSystemConfigPerSvcTypeEnabled status) {
		this.status = status;
	}
	public WLMSystemConfigSvcType getServiceType() {
		return serviceType;
	}
	public void setServiceType(WLMSystemConfigSvcType serviceType) {
		this.serviceType = serviceType;
	}
	public int getMinInstanceNo() {
		return minInstanceNo;
	}
	public void setMinInstanceNo(int minInstanceNo) {
		this.minInstanceNo = minInstanceNo;
	}
	public int getMaxInstanceNo() {
		return maxInstanceNo;
	}
	public void setMaxInstanceNo(int maxInstanceNo) {
		this.maxInstanceNo = maxInstanceNo;
	}
    
	public List<String> getLogonGroups() {
		return logonGroups;
	}
	
	/**
	 * The given list is stored as is rather than copied, so later changes by the caller show
	 * through getLogonGroups and toString.
	 */
	public void setLogonGroups(List<String> logonGroups) throws IllegalArgumentException {
	    if(logonGroups == null) {
	        throw new IllegalArgumentException("logonGroup list must not be null");
	    }
		this.logonGroups = logonGroups;
	}

	public int getGracefulShutdownS() {
		return gracefulShutdownS;
	}
	
	public void setGracefulShutdownS(int gracefulShutdownS) {
	    this.gracefulShutdownS = gracefulShutdownS;
	}
	
	public int getGracefulShortNotificationS() {
		return gracefulShortNotificationS;
	}
	
	public void setGracefulShortNotificationS(int gracefulShortNotificationS) {
	    this.gracefulShortNotificationS = gracefulShortNotificationS;
	}
	
	public int getSoftShutdownS() {
		return softShutdownS;
	}
	
	public void setSoftShutdownS(int softShutdownS) {
	    this.softShutdownS = softShutdownS;
	}

	public void setWarmupPeriod(int warmupPeriod) {
		this.warmupPeriod = warmupPeriod;
	}

	public int getWarmupPeriod() {
		return warmupPeriod;
	}
	
    @Override
    public String toString() {
    	
    	String lGs = "";
    	// Adds a comma after every element but the last, e.g. ["A","B","C"] gives "A,B,C" and an
    	// empty list gives "".
    	for(int i = 0; i != logonGroups.size(); i++) {
    		lGs += logonGroups.get(i);
    		
    		if(i < logonGroups.size() - 1) {
    			lGs += ",";
    		}
    	}
    	
        // The parent config is printed as a type name and its hex identity hash rather than
        // through its own toString.
        return (new StringBuilder(256)).append("WLMSapSystemConfigPerSvcTypeDo: ")
                .append("systemConfig = ").append(systemConfig == null ? null
                        : "WLMSapSystemConfigDo@" + Integer.toHexString(System.identityHashCode(systemConfig)))
                .append(" status = ").append(status)
                .append(" serviceType = ").append(serviceType)
                .append(" minInstanceNo = ").append(minInstanceNo)
                .append(" maxInstanceNo = ").append(maxInstanceNo)
                .append(" logonGroups = ").append(lGs)
                .append(" gracefulShutdownS = ").append(gracefulShutdownS)
                .append(" gracefulShortNotificationS = ").append(gracefulShortNotificationS)
                .append(" softShutdownS = ").append(softShutdownS)
                .append(" warmupPeriod = ").append(warmupPeriod).toString();
    }
}
