package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.tc.vcm.persistence.types.WLMProposalArchiveCycle;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMVMStandbyPoolEnablementLevel;

/**
 * LM WLM configuration setter data interface.
 */
public interface IWLMEditConfigData extends IWLMConfigData, IConfigEditData {

    /**
     * Set whether WLM is enabled
     * @param isEnabled true is WLM is enabled
     */
    public void setWlmEnabled(boolean isEnabled);
    /**
     * Set Controller wake up interval (in sec)
     * @param ctrlWakeupIntervalInSec wake up interval
     */
    public void setWakeupIntervalForController(int ctrlWakeupIntervalInSec);
    
    /**
     * Set Process level controller wake up interval (in sec)
     * @param procCtrlWakeupIntervalInSec wake up interval
     */
    public void setWakeupIntervalForProcessController(int procCtrlWakeupIntervalInSec);
    
    /**
     * Set proposal expiration interval(in mins)
     * @param proposalExpirationIntervalInMinute proposal expiration interval(in mins) 
     */
    public void setProposalExpirationInterval(int proposalExpirationIntervalInMinute);
    
    /**
     * Set WLM automation level
     * @param autoLevel automation level
     */
    public void setPerSystemAutomationLevel(WLMSystemConfigAutoLevel autoLevel);

    /**
     * Set the activation time out waiting for resource to launch(in sec)
     * @param waitResourceTimeoutInSecs time out in seconds
     */
    public void setActivateWaitForResourceTimeout(int waitResourceTimeoutInSecs);

    /**
     * Set the activation time out waiting for service to be green(in sec)
     * @param waitServiceGreenTimeoutInSecs time out in seconds
     */
    public void setActivateWaitForServiceGreenTimeout(
            int waitServiceGreenTimeoutInSecs);

    /**
     * Set the deactivation time out waiting for resource to be shutdown(in sec)
     * @param waitResourceTimeoutInSecs time out in seconds
     */
    public void setDeactivateWaitForResourceTimeout(
            int waitResourceTimeoutInSecs);

    /**
     * Set the deactivation time out waiting for service to be down(in sec)
     * @param waitServiceDownTimeoutInSecs time out in seconds
     */
    public void setDeactivateWaitForServiceNotRunningTimeout(
            int waitServiceDownTimeoutInSecs);

    /**
     * Set the resource virtual pool cpu utilization minimal percentage
     * @param minVirtualPoolUtilitazionPct minimal percentage
     */
    public void setActiveVirtualResourcePoolMinPct(
            float minVirtualPoolUtilitazionPct);

    /**
     * Set the resource virtual pool cpu utilization maximal percentage
     * @param maxVirtualPoolUtilitazionPct maximal percentage
     */
    public void setActiveVirtualResourcePoolMaxPct(
            float maxVirtualPoolUtilitazionPct);

    /**
     * Set Data integration service graceful shutdown time out waiting 
     * for shutdown completion (in sec)
     * 
     * @param diGracefulShutdownTimeout target time out
     */
    public void setDiGracefulShutdownTimeout(int diGracefulShutdownTimeout);
    
    /**
     * Set Data integration service graceful just-in-time short notification threshold (in sec)
     * @param diGracefulShortNotificationThreshold threshold in seconds
     */
    public void setDiGracefulShortNotificationThreshold(int diGracefulShortNotificationThreshold);
    
    /**
     * Set Data integration service soft shutdown time out waiting for 
     * service shutdown completion (in sec)
     * 
     * @param waitTime time out in seconds
     */
    public void setDiSoftShutdownTimeout(int waitTime);
    
    /**
     * Set VM standby pool enablement level
     * @param level VM standby pool enablement level
     */
    public void setVmStandbyPoolEnablementLevel(WLMVMStandbyPoolEnablementLevel level);


    /**
     * Set resource selection response time range factor
     * @param factor range factor
     */
    public void setSLARangeFactor(float factor);
    
    /**
     * Set resource response time moving average half time 
     * (in second)
     * @param ma half time in seconds
     */
    public void setMovingAveHalfTime(int ma);
    
    /**
     * Set WLM proposal archive cycle
     * @param archiveCycle archive cycle
     */
    public void setWLMProposalArchiveCycle(WLMProposalArchiveCycle archiveCycle);
    
    /**
     * Set WLM proposal archive directory
     * @param archiveDirName archive directory
     */
    public void setWLMProposalArchiveDirectory(String archiveDirName);
    
    /**
     * Set whether WLM proposal archiving is enabled
     * @param archiveEnabled true to enable archiving
     */
    public void setWLMProposalArchiveEnabled(boolean archiveEnabled);

    /**
     * Set whether WLM proposals are deleted without archive
     * @param archiveDeletionEnabled true to delete without archive
     */
    public void setWLMProposalDeletionWithoutArchive(boolean archiveDeletionEnabled);
        
    /**
     * Set WLM proposal customized archive cycle
     * @param cycle customized archive cycle
     */
    public void setCustomizedArchiveCycle(int cycle); 
}
