/*
 * Handles hostname resolution updates by asking the configured hostagent to add or remove hostname
 * lookups, and lets callers test whether the host credentials work. updateDNS delegates to
 * doDNSUpdate, which takes its lazily created connection from getSAPHostControl(). Managers are
 * identified by the configured name for equality and hashing.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameConfig;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.rmi.RemoteException;
import java.util.Locale;

@ConfigDataSheet(path="DNS", label="NIS Settings")
public class NISNameManager extends NISConnector implements IDNSManager {

	/**
	 * Separate from the superclass's private cache; filled by the no-argument getSAPHostControl()
	 * below.
	 */
	private SAPHostControlInterface sapHostControl;
	private INISNameConfig nisNameCfg;

	public NISNameManager(INISNameConfig nisNameCfg) {
		super(nisNameCfg);
		this.nisNameCfg = nisNameCfg;
	}

	@Override
	public void initialize(IOperationLogger logger)
			throws EngineBaseException {
		// nothing to initialize
	}

	@Override
	public void disconnect() throws EngineBaseException {
		// nothing to release
	}

	/**
	 * isAdd() selects ADD, otherwise REMOVE; the lookups and timeout are forwarded unchanged to
	 * ProvisionHelper.changeHostnameResolution.
	 */
	@Override
	public OperationResult doDNSUpdate(DNSUpdateRequest dnsUpdateRequest, int operationTimeout) throws EngineBaseException, VCMHAException {
		SAPHostControlInterface sapHostControl = getSAPHostControl();
		OperationResult eor = ProvisionHelper.changeHostnameResolution(
				sapHostControl,
				dnsUpdateRequest.getHostnameLookups(),
				dnsUpdateRequest.isAdd() ? ProvisionHelper.OperationOption.ADD : ProvisionHelper.OperationOption.REMOVE,
				true,
				operationTimeout);
		return eor;
	}

	/**
	 * Runs doDNSUpdate with a timeout of -1 and logs results without a logger. It returns true
	 * exactly when the severity returned by logOperationResults equals ERROR. VCMHAException is
	 * rewrapped as EngineBaseException.
	 */
	@Override
	public boolean updateDNS(DNSUpdateRequest dnsUpdateRequest) throws EngineBaseException {
		try {
			OperationResult eor = doDNSUpdate(dnsUpdateRequest, -1);
			ASProvMessages.ASProvSeverity severity = ProvisionHelper.logOperationResults(eor.getMOperationResults(), null);
			return ASProvMessages.ASProvSeverity.ERROR.equals(severity);
		} catch (VCMHAException e) {
			throw new EngineBaseException(e);
		}
	}

	@Override
	public SAPHostControlInterface getSAPHostControl() throws EngineBaseException {
		if (sapHostControl==null) {
			// haConfig is the INISNameConfig handed to the superclass constructor.
			sapHostControl = ProvisionHelper.getSAPHostControl(haConfig);
		}
		return sapHostControl;
	}

	/**
	 * Only checks credentials against the hostagent; remote and operation failures are both
	 * rewrapped as EngineBaseException.
	 */
	@Override
	public void testConfig(Locale locale) throws EngineBaseException {
		SAPHostControlInterface hostCtrl = getSAPHostControl();
		try {
			HostAgentBaseAdapter.checkCredentials(hostCtrl);
		} catch (RemoteException e) {
			throw new EngineBaseException(e);
		} catch (HAOperationException e) {
			throw new EngineBaseException(e);
		}
	}

	@Override
	public String getName() {
		return nisNameCfg.getName();
	}

	/**
	 * Two managers are equal when their configured names are equal, including both being null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NISNameManager other = (NISNameManager) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the name alone, consistent with equals; a null name gives 44 * 1 + 0 = 44.
		final int prime = 44;
		int result = 1;
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

}
