package com.sap.tc.vcm.persistence.entity;

import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigPerSvcTypeEnabled;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistent data structure for SAP system related WLM system configuration
 *
 */
public class WLMSapSystemConfigDo {
    // SAP system id
    private String sapSystemId;
    // proposal expiration interval in seconds
    private int proposalExpirationIntervalS;
    /**
     * No constructor sets this, so it is null until setAutomationLevel is called.
     */
    private WLMSystemConfigAutoLevel automationLevel;
    // details for each service type supported by this SAP system
    private List<WLMSapSystemConfigPerSvcTypeDo> serviceTypeDetails = new ArrayList<WLMSapSystemConfigPerSvcTypeDo>();


    /**
     * Minimal constructor to instantiate an empty WLMSapSystemConfigDo object
     * 
     */
    public WLMSapSystemConfigDo() {
    }

    /**
     * Constructor to instantiate an WLMSapSystemConfigDo object
     * 
     * @param sapSystemId
     * @param proposalExpirationIntervalS
     */
    public WLMSapSystemConfigDo(String sapSystemId, int proposalExpirationIntervalS) {
         this.sapSystemId = sapSystemId;
         // The interval is in seconds. The service type list starts empty, not null.
         this.proposalExpirationIntervalS = proposalExpirationIntervalS;
    }

    /**
     * @return the sapSystemId
     */
    public String getSapSystemId() {
        return sapSystemId;
    }

    /**
     * @param sapSystemId
     *            the sapSystemId to set
     */
    public void setSapSystemId(String sapSystemId) {
        this.sapSystemId = sapSystemId;
    }

    /**
     * @return the proposalExpirationIntervalS
     */
    public int getProposalExpirationIntervalS() {
        return proposalExpirationIntervalS;
    }

    /**
     * @return the automation level used for the respective system
     */
    public WLMSystemConfigAutoLevel getAutomationLevel() {
        return automationLevel;
    }

    /**
     * @param automationLevel
     *             level to set
     */
    public void setAutomationLevel(
            WLMSystemConfigAutoLevel automationLevel) {
        this.automationLevel = automationLevel;
    }

    /**
     * @param proposalExpirationIntervalS
     *            the proposalExpirationIntervalS to set
     */
    public void setProposalExpirationIntervalS(int proposalExpirationIntervalS) {
        this.proposalExpirationIntervalS = proposalExpirationIntervalS;
    }

    /**
     * @return the serviceTypeDetails
     */
    public List<WLMSapSystemConfigPerSvcTypeDo> getServiceTypeDetails() {
        // Returns the live list, so changes made by the caller alter this config.
        return serviceTypeDetails;
    }

    /**
     * Check if WLM is enabled for at least one service type
     * @return true if WLM is enabled for at least one service type, false otherwise
     */
    public boolean isWLMEnabled() {
        // A null list, possible after setServiceTypeDetails(null), counts as not enabled. A single
        // ENABLED entry is enough.
        if (serviceTypeDetails != null) {
            for (WLMSapSystemConfigPerSvcTypeDo svc : serviceTypeDetails) {
                if (WLMSystemConfigPerSvcTypeEnabled.ENABLED.equals(svc.getStatus())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param serviceTypeDetails
     *            the serviceTypeDetails to set
     */
    public void setServiceTypeDetails(List<WLMSapSystemConfigPerSvcTypeDo> serviceTypeDetails) {
        this.serviceTypeDetails = serviceTypeDetails;
    }

    /**
     * Add a new service type entry to this system config if the service type is for this system.
     * Deletes an old configuration before adding the new one. 
     * @param svcConfig
     */
    public void addServiceTypeConfig(WLMSapSystemConfigPerSvcTypeDo svcConfig) {
        // Deleting first keeps at most one entry per service type. Both steps compare svcConfig's
        // system id with this one, so a config of another system is neither removed nor added. A
        // null system config or system id throws NullPointerException.
        deleteServiceTypeConfig(svcConfig);

        if (svcConfig.getSystemConfig().getSapSystemId().equals(sapSystemId)) {
            serviceTypeDetails.add(svcConfig);
        }
    }

    /**
     * Removes a service type configuration from the internal list of service
     * types. The configuration is being identified by the service type!
     */
    public void deleteServiceTypeConfig(WLMSapSystemConfigPerSvcTypeDo svcConfig) {
        for (WLMSapSystemConfigPerSvcTypeDo svc : serviceTypeDetails) {
            // Only the first entry with the same service type is removed. The break also stops the
            // for-each loop from continuing after remove(), which would throw
            // ConcurrentModificationException.
            if (svcConfig.getSystemConfig().getSapSystemId().equals(sapSystemId)
                    && svcConfig.getServiceType().equals(svc.getServiceType())){
                serviceTypeDetails.remove(svc);
                break;
            }
        }
    }


    public String toString() {
        StringBuilder info = new StringBuilder();

        // The list prints through each entry's own toString.
        info.append("WLMSapSystemConfigDo: ").append("sapSystemId=").append(sapSystemId).append(", ")
                .append("automationLevel=").append(automationLevel).append(", ").append("proposalExpirationIntervalS = ")
                .append(proposalExpirationIntervalS).append(", ").append("serviceTypeDetails = ")
                .append(serviceTypeDetails);

        return info.toString();
    }
}
