package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.tc.vcm.persistence.types.WLMProposalArchiveCycle;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigSvcType;
import com.sap.tc.vcm.persistence.types.WLMVMStandbyPoolEnablementLevel;

import java.util.Collection;
import java.util.Locale;

/**
 * This class represents a WLM config data sheet that can be read, displayed, or modified by the ACI config UI.
 */
@ConfigDataSheet(path = "WLMConfiguration", sheetName = "WLMSettings", label = "Capacity Management Settings", initialField = "isInital", timestampField = "lastUpdateTimestamp")
public class WLMConfigData
	extends ConfigData
	implements IWLMEditConfigData
{
	// ~ Static Attribute(s) + Initializer(s) ===============================================================

	/** collection of all keys for configuration values */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(WLMConfigData.class);

	// ~ Instance Attribute(s) + Renderer(s) + Getter(s)/Setter(s) ==========================================

	/** is initial config flag to identify whether teh config values were initialized from storage or not */

	@ConfigDataValue(group = "General", position = 0, label ="Is Initial", readOnly = true)
	public boolean isInital = true;

	/** config update time stamp , updated from teh configuration adjustments */
	@ConfigDataValue(group = "General", position = 1, label ="Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0;

	/** main WLM configuration parameter that enables or disables the overal system (within the ACI-engine) */
	@ConfigDataValue(group = "Capacity Management Settings",
	label = "Global capacity management system enablement", position = 2, readOnly = false)
	public boolean wlmEnabled = true;

	/** WLM Controller wake-up interval in secondss */
	@ConfigDataValue(group = "Capacity Management Settings",
	    label = "Main controller wake-up interval [seconds]",
	    position = 3, readOnly = false, min = 2, max = 7200)
	public int wakeupIntervalForController = DEFAULT_WAKEUP_CONTROLLER_INTERVAL;

	/** WLM Process Controller wake-up interval in seconds */
    @ConfigDataValue(group = "Capacity Management Settings",
        label = "Process controller wake-up interval [seconds]",
        position = 4, readOnly = false, min = 2, max = 7200)
	public int wakeupIntervalForProcessController = DEFAULT_WAKEUP_PROCESS_CONTROLLER_INTERVAL;

	/** Proposal expiration interval in seconds */
	@ConfigDataValue(group = "Capacity Management Settings",
	label = "Proposal expiration interval [seconds]",
	    position = 5, readOnly = false, min = 1, max = 3600)
	public int proposalExpirationInterval = DEFAULT_PROPOSAL_EXPIRATION_INTERVAL;

	/** per system ACI WLM automation level config */
	@ConfigDataValue(group = "Capacity Management Settings",
	    label = "Default workload management automation level per system",
	    position = 6, readOnly = false)
	public WLMSystemConfigAutoLevel perSystemAutomationLevel = DEFAULT_SYSTEM_WLM_AUTOMATION_LEVEL;

	/** instance types mapping for DI ACI system WLM */
	@ConfigDataValue(group = "Capacity Management Settings",
	    label = "DI workload management config instance type mapping", position = 7,
	    readOnly = true)
	public String diConfigServiceTypeMapping = "Instance_Application_Server";

	/** activate operation parameters, wait for host provisioning timeout [seconds] */
	@ConfigDataValue(group ="Capacity Management Settings", position = 8, label ="Activate timeout on waiting for a host and it's hostname to become available [seconds]", min = 1, max = 3600, readOnly = false)
	public int activateWaitForResourceTimeout = DEFAULT_ACTIVATE_WAIT_FOR_RESOURCE_TIMEOUT;

	/** activate operation parameters, wait for service green timeout [seconds] */
	@ConfigDataValue(group ="Capacity Management Settings", position = 9, label ="Activate timeout on waiting for a instance to become green [seconds]", min = 1, max = 3600, readOnly = false)
	public int activateWaitForServiceGreenTimeout = DEFAULT_ACTIVATE_WAIT_FOR_SERVICE_GREEN_TIMEOUT;

	/**deactivate operation parameters, wait for host shutdown timeout [seconds] */
	@ConfigDataValue(group ="Capacity Management Settings", position = 10, label ="Deactivate timeout on waiting for a host to shut down [seconds]", min = 1, max = 3600, readOnly = false)
	public int deactivateWaitForResourceTimeout = DEFAULT_DEACTIVATE_WAIT_FOR_RESOURCE_TIMEOUT;

	/** deactivate operation parameters, wait for service not running timeout [seconds] */
	@ConfigDataValue(group ="Capacity Management Settings", position = 11, label ="Deactivate timeout on waiting for a instance to stop running [seconds]", min = 1, max = 3600, readOnly = false)
	public int deactivateWaitForServiceNotRunningTimeout = DEFAULT_ACTIVATE_WAIT_FOR_SERVICE_NOT_RUNNING_TIMEOUT;

	/** resource selection (based on SAPS) tollerance config [%] */
    @ConfigDataValue(group = "Capacity Management Settings", position = 12,
        label = "Host selection Lower SAPS tollerance [pct]",
        min = 1, max = 5, readOnly = false)
	public float resourceSelectionSAPLowerTollerancePct = DEFAULT_RESOURCE_SELECTION_SAPS_LOWER_TOLLERANCE_PCT;

    /**
     * The lower tolerance range is 1 to 5 and the upper range is 5 to 50. Both defaults sit at the
     * top of their ranges: 5 and 50.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 13,
        label = "Host selection Higher SAPS tollerance [pct]",
        min = 5, max = 50, readOnly = false)
	public float resourceSelectionSAPUpperTollerancePct = DEFAULT_RESOURCE_SELECTION_SAPS_UPPER_TOLLERANCE_PCT;

    /**
     * The minimum and maximum pool percentages are each limited to 1 to 100 on their own. Nothing
     * in this class keeps the minimum at or below the maximum.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 14,
        label = "Minimum number of active virtual hosts in the ACM-managed pool of all potential systems [pct]",
        min = 1, max = 100, readOnly = false)
	public float activeVirtualResourcePoolMinPct = DEFAULT_ACTIVE_VIRTUAL_RESOURCE_POOL_MIN_PCT; // default: 50% of all virtual hosts

    /**
     * With the defaults of 50 and 100, the pool may shrink to half of all virtual hosts and grow
     * to all of them.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 15,
        label = "Maximum number of active virtual hosts in the ACM-managed pool of all potential systems [pct]",
        min = 1, max = 100, readOnly = false)
	public float activeVirtualResourcePoolMaxPct = DEFAULT_ACTIVE_VIRTUAL_RESOURCE_POOL_MAX_PCT; // default: 100% of all virtual hosts

	/** gracefull WLM related DI shutdown, timeout and notification to repeat after first short notification */
    @ConfigDataValue(group = "Capacity Management Settings", position = 16,
        label = "Dialog instance (DI) being graceful timeout (send notification(s), wait users to logout) [seconds]",
        min = 1, max = 86399, readOnly = false)
	public int diGracefulShutdownTimeout = DEFAULT_DI_GRACEFUL_SHUTDOWN_TIMEOUT;

    /**
     * This threshold is capped at 3600 s, while the graceful shutdown timeout can reach 86399 s,
     * which is one second less than a day. The two values are limited separately.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 17,
        label = "Dialog instance (DI) threshold after which a second short-term notification message is shown. [seconds]",
        min = 1, max = 3600, readOnly = false)
	public int diGracefulShortNotificationThreshold = DEFAULT_DI_GRACEFUL_SHORT_NOTIFICATION_THRESHOLD;

	/** DI Instance soft shutdown timeout, wait to be green before continue */
    @ConfigDataValue(group = "Capacity Management Settings", position = 18,
        label = "Dialog instance (DI) soft shutdown timeout [seconds]", min = 1,
        max = 3600, readOnly = false)
	public int diSoftShutdownTimeout = DEFAULT_DI_SOFT_SHUTDOWN_TIMEOUT;
	
    @ConfigDataValue(group = "Capacity Management Settings", position = 19,
        label = "The default behaviour of the virtual host (VM) ACM standby pool.",
        readOnly = false)
	public WLMVMStandbyPoolEnablementLevel vmStandbyPoolEnablementLevel = DEFAULT_VM_STANDBY_POOL_ENABLEMENT_LEVEL;
	
	/**
	 * The value is written with float literals so that the division gives about 0.667. The integer
	 * expression 2 / 3 would give 0. The annotation allows values from 0 to 1.
	 */
	@ConfigDataValue(group = "Capacity Management Settings", position = 20,
	    label = "Factor to calculate lower threshold for the ACM model out of the SLA, < 1", min = 0, max = 1,
	    readOnly = false)
    public float SLARangeFactor = 2f / 3f;
	
	/**
	 * The maximum is 86400000 ms, which is 24 h × 3600 s × 1000 ms, or one day. A value of 0 means
	 * only the newest metric value is used.
	 */
	@ConfigDataValue(group = "Capacity Management Settings", position = 21,
	    label = "Halft time for moving average of metrics in milliseconds. 0 means newest value, max 1 day.",
	    min = 0, max = 86400000, readOnly = false)
	public int MovingAveHalfTime = DEFAULT_MOVING_AVE_HALFTIME;
	
    /**
     * The default comes from the interface constant, so changing it there changes the starting
     * value of every new instance.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 22, label = "ACM Proposal Archive Execution Cycle",
        readOnly = false)
    public WLMProposalArchiveCycle proposalArchiveCycle = IWLMConfigData.DEFAULT_WLM_PROPOSAL_ARCHIVE_CYCLE;

    /**
     * The directory starts out empty and is never filled in by this class. It stays empty until it
     * is set through the setter or loaded from the sheet.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 23, label = "ACM Proposal Archive Directory Path",
        readOnly = false)
    public String wlmProposalArchiveDirectory = "";

    /**
     * Archiving is off by default, so a new configuration neither archives proposals nor uses the
     * directory.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 24, label = "Enable ACM Proposal Archive",
        readOnly = false)
    public boolean wlmProposalArchiveEnabled = false;
    
    /**
     * Deletion without archiving also defaults to off, so by default proposals are neither
     * archived nor deleted without an archive.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 25, label = "Deletion ACM Proposal Without Archive",
        readOnly = false)
    public boolean wlmProposalDeletionWithoutArchive = false;

    /**
     * The value is counted in days, unlike the other intervals here, which use seconds. The range
     * is 1 to 500 and the default is 14.
     */
    @ConfigDataValue(group = "Capacity Management Settings", position = 26,
        label = "Customized Proposal Archive Cycle (number of days)", min = 1,
        max = 500, readOnly = false)
    public int customizedArchiveCycle = DEFAULT_WLM_PROPOSAL_CUSTOMERIZED_ARCHIVE_CYCLE;
	/**
	Called by ConfigData for getting the available ConfigValue keys
	@return The list of available ConfigValue keys
	*/
    @Override
	public Collection<String> getAllConfigValueKeys()
	{
		// This is the same collection for every instance. It is built once, when the class is
		// initialized, from WLMConfigData.class.
		return CONFIG_VALUE_KEYS;
	}

	// ~ Constructor(s) =====================================================================================

	/** no-parameter constructor */
	public WLMConfigData()
	{				
		// Default values for all fields come from the field initializers above, not from this
		// constructor.
		super(USE_SHEET);
	}

	/**
	get basic configuration object last update timestamp
	@return - the given timestamp value
	*/
	@Override
	public long getBaseConfigUpdateTimestamp()
	{		
		// The field is linked by name through timestampField in the sheet annotation. The same
		// renaming rule applies here as for isInital.
		return this.lastUpdateTimestamp;
	}

	/**
	Check whether the enclosing Excel-sheet is initial or not
	@return boolean - true if excel file missing, false otherwise
	*/
	@Override
	public boolean isInitial()
	{
		// The field name isInital is referenced as a string by initialField in the class's sheet
		// annotation. Renaming the field requires changing that string too.
		return this.isInital;
	}

	/**
	Get the enable state of WLM for the server
	@return boolean - true if WLM is active for the server
	*/
    @Override
	public boolean isWlmEnabled()
	{
		return this.wlmEnabled;
	}

	/**
	Set WLM activation state
	@param wlmEnabled New WLM activation state
	*/
    @Override
	public void setWlmEnabled(boolean wlmEnabled)
	{
		// This flag switches the overall WLM system within the engine on or off. It defaults to
		// true.
		this.wlmEnabled = wlmEnabled;
	}

	/**
	Get the WLM controller wake up interval
	@return int wake-up interval [s]
	*/
    @Override
	public int getWakeupIntervalForController()
	{
		return this.wakeupIntervalForController;
	}

	/**
	Set the WLM controller wake up interval
	@param wakeupIntervalForController wake-up interval [s]
	*/
    @Override
	public void setWakeupIntervalForController(int wakeupIntervalForController)
	{
		// Like every setter in this class, this one assigns directly. The annotation's min and max
		// of 2 to 7200 are not enforced on this path.
		this.wakeupIntervalForController = wakeupIntervalForController;
	}

	/**
	Get the WLM process controller wake up interval
	@return int wake-up interval [s]
	*/
    @Override
	public int getWakeupIntervalForProcessController()
	{
		return this.wakeupIntervalForProcessController;
	}

	/**
	Set the WLM process controller wake up interval
	@param wakeupIntervalForProcessController wake-up interval [s]
	*/
    @Override
	public void setWakeupIntervalForProcessController(int wakeupIntervalForProcessController)
	{
		// The process controller interval uses the same 2 to 7200 second range as the main
		// controller.
		this.wakeupIntervalForProcessController = wakeupIntervalForProcessController;
	}

	/**
	Get the WLM controller proposal expiration interval
	@return int expiration interval [s]
	*/
    @Override
	public int getProposalExpirationInterval()
	{
		return this.proposalExpirationInterval;
	}

	/**
	Set the WLM controller proposal expiration interval
	@param proposalExpirationInterval expiration interval [s]
	*/
    @Override
	public void setProposalExpirationInterval(int proposalExpirationInterval)
	{
		// The expiration interval is in seconds, with an allowed range of 1 to 3600 and a default
		// of 120.
		this.proposalExpirationInterval = proposalExpirationInterval;
	}

	/**
	Get the WLM automation level for SAP system / applications
	@return applications automation level
	*/
    @Override
	public WLMSystemConfigAutoLevel getPerSystemAutomationLevel()
	{
		return this.perSystemAutomationLevel;
	}

	/**
	Set the WLM automation level for SAP system / applications
	@param perSystemAutomationLevel New automation level
	*/
    @Override
	public void setPerSystemAutomationLevel(WLMSystemConfigAutoLevel perSystemAutomationLevel)
	{
		// The automation level is stored as passed. The default comes from
		// DEFAULT_SYSTEM_WLM_AUTOMATION_LEVEL.
		this.perSystemAutomationLevel = perSystemAutomationLevel;
	}

	/**
	Get the name of the Dialog Instance manged service role component type
	@return String type name
	*/
    @Override
	public String getDiConfigServiceTypeMapping()
	{
		// This returns the raw comma-separated mapping text, not a parsed list of names.
		return this.diConfigServiceTypeMapping;
	}

	/**
	Check whether the given component type name is considered to be the dialog instance (DI)
	@param wlmType - type that is supported as input, please see @WLMSystemConfigSvcType
	@param typeName String type of component been queried i.e. 42
	@return boolean - true if is considered to be the DI
	*/
    @Override
	public boolean isSystemConfigWLMType(WLMSystemConfigSvcType wlmType, String typeName)
	{
		// A null type name is never considered a DI and always yields false.
		if (typeName != null)
		{
			// Locale.ENGLISH makes the lower-casing independent of the server's default locale, so
			// the comparison behaves the same on every host.
			typeName = typeName.toLowerCase(Locale.ENGLISH);

			// Only the DI type is checked against a mapping. Every other WLMSystemConfigSvcType
			// value falls through and returns false.
			if (WLMSystemConfigSvcType.DI.equals(wlmType))
			{
				// The mapping may list several type names separated by commas. Each entry is
				// lower-cased the same way as the queried name and is used exactly as written, so
				// any spaces around a comma stay part of that entry.
				String[] arrayExpectedDITypes = (this.diConfigServiceTypeMapping.toLowerCase(Locale.ENGLISH)).split(",");

				for (int i = 0; i < arrayExpectedDITypes.length; i++)
				{
					// This is a prefix test, not an equality test. With the default mapping,
					// "Instance_Application_Server_01" matches, and so does any other name that
					// starts with the mapped text, ignoring case.
					if (typeName.startsWith(arrayExpectedDITypes[i]))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData#findSystemConfigWLMType(java.lang.String)
	*/
    @Override
	public WLMSystemConfigSvcType findSystemConfigWLMType(String type42)
	{
		// A null name short-circuits to null without running the type checks.
		if (null == type42)
		{
			return null;
		}

		boolean match = false;

		// The enum values are tried in declaration order and the first match wins. Because only DI
		// can ever match, this method returns either DI or null.
		for (WLMSystemConfigSvcType wlmtype : WLMSystemConfigSvcType.values())
		{
			match = isSystemConfigWLMType(wlmtype, type42);

			if (match)
			{
				return wlmtype;
			}
		}

		// No configured type matched the given name.
		return null;
	}

	/**
	Get the WLM activation configuration parameter defining the wait for host provisioning timeout
	@return int wait timeout [s]
	*/
    @Override
	public int getActivateWaitForResourceTimeout()
	{
		return this.activateWaitForResourceTimeout;
	}

	/**
	Set the WLM activation configuration parameter defining the wait for host provisioning timeout
	@param activateWaitForResourceTimeout wait timeout [s]
	*/
    @Override
	public void setActivateWaitForResourceTimeout(int activateWaitForResourceTimeout)
	{
		// The timeout is in seconds, with an allowed range of 1 to 3600 and a default of 600.
		this.activateWaitForResourceTimeout = activateWaitForResourceTimeout;
	}

	/**
	Get the WLM activation configuration parameter defining the wait for service green timeout
	@return int wait timeout [s]
	*/
    @Override
	public int getActivateWaitForServiceGreenTimeout()
	{
		return this.activateWaitForServiceGreenTimeout;
	}

	/**
	Set the WLM activation configuration parameter defining the wait for service green timeout
	@param activateWaitForServiceGreenTimeout wait timeout [s]
	*/
    @Override
	public void setActivateWaitForServiceGreenTimeout(int activateWaitForServiceGreenTimeout)
	{
		// The default of 1200 s is the largest of the activate and deactivate defaults, and it is
		// still within the 3600 s cap.
		this.activateWaitForServiceGreenTimeout = activateWaitForServiceGreenTimeout;
	}

	/**
	Get the WLM deactivation configuration parameter defining the wait for host shutdown timeout
	@return int wait timeout [s]
	*/
    @Override
	public int getDeactivateWaitForResourceTimeout()
	{
		return this.deactivateWaitForResourceTimeout;
	}

	/**
	Set the WLM deactivation configuration parameter defining the wait for host shutdown timeout
	@param deactivateWaitForResourceTimeout wait timeout [s]
	*/
    @Override
	public void setDeactivateWaitForResourceTimeout(int deactivateWaitForResourceTimeout)
	{
		// The timeout is in seconds, with an allowed range of 1 to 3600 and a default of 300.
		this.deactivateWaitForResourceTimeout = deactivateWaitForResourceTimeout;
	}

	/**
	Get the WLM deactivation configuration parameter defining the wait for service not running timeout
	@return int wait timeout [s]
	*/
    @Override
	public int getDeactivateWaitForServiceNotRunningTimeout()
	{
		return this.deactivateWaitForServiceNotRunningTimeout;
	}

	/**
	Set the WLM deactivation configuration parameter defining the wait for service not running timeout
	@param deactivateWaitForServiceNotRunningTimeout wait timeout [s]
	*/
    @Override
	public void setDeactivateWaitForServiceNotRunningTimeout(int deactivateWaitForServiceNotRunningTimeout)
	{
		// The timeout is in seconds, with an allowed range of 1 to 3600 and a default of 300.
		this.deactivateWaitForServiceNotRunningTimeout = deactivateWaitForServiceNotRunningTimeout;
	}

	/**
	Get the lower limit of the resources calculation for WLM
	@return float lower limit for the calculation of the resources value is considered in tollerance zone
	*/
    @Override
	public float getResourceSelectionSAPLowerTollerancePct()
	{
		return this.resourceSelectionSAPLowerTollerancePct;
	}

	/**
	set the lower limit of the resources calculation for WLM
	@param resourceSelectionSAPLowerTollerancePct lower limit value between 1 <= x <= 5
	*/
	public void setResourceSelectionSAPLowerTollerancePct(float resourceSelectionSAPLowerTollerancePct)
	{
		// The setter stores the value as given and performs no range check here. The 1 to 5 bound
		// is stated only in the annotation and the Javadoc.
		this.resourceSelectionSAPLowerTollerancePct = resourceSelectionSAPLowerTollerancePct;
	}

	/**
	Get the upper limit of the resources calculation for WLM
	@return upper limit for the calculation of the resources value is considered in tollerance zone
	*/
    @Override
    public float getResourceSelectionSAPUpperTollerancePct()
	{
		return this.resourceSelectionSAPUpperTollerancePct;
	}

	/**
	Set the upper limit of the resources calculation for WLM
	@param  resourceSelectionSAPUpperTollerancePct upper limit value between 5 <= x <= 50 
	*/
    public void setResourceSelectionSAPUpperTollerancePct(float resourceSelectionSAPUpperTollerancePct)
	{
		// The value is stored as given. The annotation states a range of 5 to 50.
		this.resourceSelectionSAPUpperTollerancePct = resourceSelectionSAPUpperTollerancePct;
	}

	/**
	Get the value for defining the WLM model lower threshold from the actual SLA value
	@return SLA lower threshold value factor
	*/
    @Override
	public float getSLARangeFactor()
	{
		return this.SLARangeFactor;
	}

	/**
	Set the value for defining the WLM model lower threshold from the actual SLA value 
	@param SLARangeFactor value 0 < x <= 1
	*/
    @Override
	public void setSLARangeFactor(final float SLARangeFactor)
	{
		// The value is stored as passed, with no check against the annotation's 0 to 1 range.
		this.SLARangeFactor = SLARangeFactor;
	} 

	/**
	Get the half time of the moving average of metrics
	@return half time in ms
	*/
	@Override
	public int getMovingAveHalfTime()
	{
		return MovingAveHalfTime;
	}

	/**
	set the half time of the moving average of metrics
	@param MovingAveHalfTime Halft time in ms
	*/
	@Override
	public void setMovingAveHalfTime(final int MovingAveHalfTime)
	{
		// The value is in milliseconds, not seconds like most other intervals in this sheet.
		this.MovingAveHalfTime = MovingAveHalfTime;
	}

	// Get the minimum number of active virtual hosts in the ACM-managed pool
	// of all potential systems.
    @Override
	public float getActiveVirtualResourcePoolMinPct()
	{
		return this.activeVirtualResourcePoolMinPct;
	}

	// Set the value for defining the minimum number of active virtual hosts in the ACM-managed pool
	// of all potential systems.
    @Override
    public void setActiveVirtualResourcePoolMinPct(float activeVirtrualResourcePoolMinPct)
	{
		// The minimum percentage is stored as given and is not compared with the maximum.
		this.activeVirtualResourcePoolMinPct = activeVirtrualResourcePoolMinPct;
	}

	// Get the maximum number of active virtual hosts in the ACM-managed pool
	// of all potential systems.
    @Override
	public float getActiveVirtualResourcePoolMaxPct()
	{
		return this.activeVirtualResourcePoolMaxPct;
	}

	// Set the value for defining the maximum number of active virtual hosts
	// in the ACM-managed pool of all potential systems.
    @Override
    public void setActiveVirtualResourcePoolMaxPct(float activeVirtrualResourcePoolMaxPct)
	{
		// The maximum percentage is stored as given and is not compared with the minimum.
		this.activeVirtualResourcePoolMaxPct = activeVirtrualResourcePoolMaxPct;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData#getDiGracefulShutdownTimeout()
	*/
    @Override
	public int getDiGracefulShutdownTimeout()
	{
		return this.diGracefulShutdownTimeout;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData#setDiGracefulShutdownTimeout(int)
	*/
    @Override
	public void setDiGracefulShutdownTimeout(int diGracefulShutdownTimeout)
	{
		// The graceful timeout is in seconds, with an allowed range of 1 to 86399 and a default of
		// 600.
		this.diGracefulShutdownTimeout = diGracefulShutdownTimeout;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData#getDiGracefulShortNotificationThreshold()
	*/
    @Override
	public int getDiGracefulShortNotificationThreshold()
	{
		return this.diGracefulShortNotificationThreshold;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData#setDiGracefulShortNotificationThreshold(int)
	*/
    @Override
	public void setDiGracefulShortNotificationThreshold(int diGracefulShortNotificationThreshold)
	{
		// The threshold is in seconds, with an allowed range of 1 to 3600 and a default of 300.
		this.diGracefulShortNotificationThreshold = diGracefulShortNotificationThreshold;
	}

	/**
	 * The soft shutdown timeout is in seconds, with an allowed range of 1 to 3600 and a default of
	 * 300.
	 */
	@Override
	public int getDiSoftShutdownTimeout()
	{
		return this.diSoftShutdownTimeout;
	}

	@Override
	public void setDiSoftShutdownTimeout(int diSoftShutdownTimeout)
	{
		// The value is stored as given, with no range check.
		this.diSoftShutdownTimeout = diSoftShutdownTimeout;
	}
	
	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMEditConfigData#getVmStandbyPoolEnablementLevel()
	*/
	@Override
	public WLMVMStandbyPoolEnablementLevel getVmStandbyPoolEnablementLevel()
	{
		return this.vmStandbyPoolEnablementLevel;
	}

	/*
	 (non-Javadoc)
	 @see com.sap.nw.lm.aci.engine.api.baseconfig.IWLMEditConfigData#setVmStandbyPoolEnablementLevel(com.sap.tc.vcm.persistence.types.WLMVMStandbyPoolEnablementLevel)
	*/
	@Override
	public void setVmStandbyPoolEnablementLevel(WLMVMStandbyPoolEnablementLevel enablementLevel)
	{
		// The new level replaces the previous one as given, with no null check.
		this.vmStandbyPoolEnablementLevel = enablementLevel;
	}
	
	@Override
	public void setWLMProposalArchiveCycle(WLMProposalArchiveCycle cycle){
	    // The cycle is stored as passed and may replace the interface default.
	    this.proposalArchiveCycle = cycle;
	}
	
	@Override
	public void setWLMProposalArchiveDirectory(String directory){
	    // The path is stored as passed, without validation or normalisation.
	    this.wlmProposalArchiveDirectory = directory;
	}

	@Override
	public WLMProposalArchiveCycle getWLMProposalArchiveCycle(){
	    return this.proposalArchiveCycle;
	}

	@Override
	public String getWLMProposalArchiveDirectory(){
	    return this.wlmProposalArchiveDirectory;
	}
	
	@Override
	public void setWLMProposalArchiveEnabled(boolean enableWLMProposalArchive){
	    // This switch is stored independently of the archive directory. Enabling archiving does
	    // not check that a directory is set.
	    this.wlmProposalArchiveEnabled=enableWLMProposalArchive;
	}
	
	@Override
	public void setWLMProposalDeletionWithoutArchive(boolean wlmProposalDeletion)
	{
		// This flag is kept separate from the archive-enabled flag. The class does not reconcile
		// the two.
		this.wlmProposalDeletionWithoutArchive=wlmProposalDeletion;
	}

	@Override
	public boolean isWLMProposalArchiveEnabled(){
	    return wlmProposalArchiveEnabled;
	}
	
	@Override
	public boolean isWLMProposalDeletionWithoutArchive()
	{
		return wlmProposalDeletionWithoutArchive;
	}
	
	@Override
	public void setCustomizedArchiveCycle(int numDays) {
		// The number of days is stored as given. The 1 to 500 range from the annotation is not
		// checked here.
		customizedArchiveCycle = numDays;
	} 
	@Override
	public int getCustomizedArchiveCycle() {
		return customizedArchiveCycle;
	}
}
