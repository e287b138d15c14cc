/*
 * Performs DNS updates through an SAP host control web service, configured by an
 * INameServiceConfig given at construction. doDNSUpdate fills in a missing TTL and the configured
 * DNS server, then passes the request and the host control proxy to ProvisionHelper. updateDNS
 * runs doDNSUpdate with -1 as the timeout and reduces the logged operation results to a boolean.
 * The host control proxy is created from the same config on first use and then cached in the
 * instance. Both equals and hashCode rest only on the configured name.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.dns;

import com.sap.nw.lm.aci.engine.api.base.provisioning.AbstractHAProviderManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceConfig;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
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

/**
 * Registered as a configuration data sheet under the DNS path. The class keeps no open
 * connections, so initialize and disconnect do nothing.
 */
@ConfigDataSheet(path = "DNS", label = "DNS Server Settings")
public class NSUpdateManager extends AbstractHAProviderManager implements IDNSManager {

	/**
	 * Cached proxy, null until getSAPHostControl first runs. It is not rebuilt if the config
	 * changes later.
	 */
	private SAPHostControlInterface sapHostControl;

	private INameServiceConfig nameServiceCfg;
	public NSUpdateManager(INameServiceConfig nameServiceCfg) {
		this.nameServiceCfg = nameServiceCfg;
	}
	
	public INameServiceConfig getNameServerConfig() {
		return nameServiceCfg;
	}

	
	/***************************************
	 * Overriding/Implementing inherited methods
	 **************************************/

	@Override
	public String getName() {
		return this.nameServiceCfg.getName();
	}
	
	@Override
	public OperationResult doDNSUpdate(DNSUpdateRequest dnsUpdateRequest, int operationTimeout) throws EngineBaseException, VCMHAException {
		// A missing or empty TTL is replaced by the configured default, while an explicit TTL is
		// kept. The DNS server, by contrast, is always overwritten with the configured one. The
		// caller's request object is modified in place.
		if (MiscUtil.nullOrEmpty(dnsUpdateRequest.getTtl()))
			dnsUpdateRequest.setTtl(this.nameServiceCfg.getDefTTL());
		dnsUpdateRequest.setDnsServer(this.nameServiceCfg.getDefDNSServer());
		return ProvisionHelper.doNsUpdateRequest(getSAPHostControl(), dnsUpdateRequest,operationTimeout);
	}
	
	@Override
	public boolean updateDNS(final DNSUpdateRequest dnsUpdateRequest)
			throws EngineBaseException {
		try {
			// Passes -1 as the operation timeout. ProvisionHelper then logs the per-operation
			// results and returns their overall severity.
			OperationResult result = doDNSUpdate(dnsUpdateRequest, -1);
			ASProvMessages.ASProvSeverity backgroundTaskSeverity = ProvisionHelper.logOperationResults(result.getMOperationResults(), null);
			// Returns true only when that severity is ERROR. Any other severity, including null,
			// leads to false.
			if (ASProvMessages.ASProvSeverity.ERROR.equals(backgroundTaskSeverity)) {
				return true;
			}
		} catch (VCMHAException e) {
			// VCMHAException is wrapped because this method declares only EngineBaseException.
			throw new EngineBaseException(e);
		}
		return false;
	}
		
	@Override
	public SAPHostControlInterface getSAPHostControl() throws EngineBaseException {
		// The lazy creation is not synchronized, so two threads arriving together may each build a
		// proxy, and the last assignment wins.
		if (this.sapHostControl == null) {
			this.sapHostControl = ProvisionHelper.getSAPHostControl(nameServiceCfg);
		}
		return sapHostControl;
	}
	
	@Override
	public void testConfig(Locale locale) throws EngineBaseException { 
		// Checks the credentials against the host control. Remote and host agent failures are both
		// rethrown as EngineBaseException.
		final SAPHostControlInterface hostCtrl = getSAPHostControl();
		try {
			HostAgentBaseAdapter.checkCredentials(hostCtrl);
		} catch (RemoteException e) {
			throw new EngineBaseException(e);
		} catch (HAOperationException e) {
			throw new EngineBaseException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(IOperationLogger logger) throws EngineBaseException {
		//no connections to be used. 
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disconnect() throws EngineBaseException {
		//no connections to be used. 
	}
	
	@Override
	public int hashCode() {
		// Only the name contributes, matching equals. With prime 32 the result is 32 +
		// name.hashCode(), or 32 when the name is null.
		final int prime = 32;
		int result = 1;
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires exactly the same class, so a subclass instance never equals an NSUpdateManager.
		// After that check the names are compared null-safely.
		if (getClass() != obj.getClass())
			return false;
		final NSUpdateManager other = (NSUpdateManager) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

}
