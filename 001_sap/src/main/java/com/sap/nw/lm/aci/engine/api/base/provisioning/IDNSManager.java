/*
 * Contract for a DNS update provider whose configuration sheet lives under the path "DNS". An
 * implementation is given an IOperationLogger through initialize, applies a DNSUpdateRequest
 * through doDNSUpdate or updateDNS, can check its settings for a locale with testConfig, exposes
 * its SAPHostControlInterface, and is released through disconnect.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.util.Locale;

@ConfigDataSheet(path = "DNS")
public interface IDNSManager {
	String getName();
	
	void initialize(IOperationLogger log) throws EngineBaseException;
	
	/**
	 * Returns the host control OperationResult for the request and the given liveId, and may also
	 * throw VCMHAException; updateDNS reports only a boolean.
	 */
	OperationResult doDNSUpdate(DNSUpdateRequest reqDNSUpdate, int liveId) throws EngineBaseException,
			VCMHAException;
	
	boolean updateDNS(DNSUpdateRequest dnsUpdateRequest) throws EngineBaseException;

	void testConfig(Locale locale) throws EngineBaseException;

	SAPHostControlInterface getSAPHostControl() throws EngineBaseException;

	void disconnect() throws EngineBaseException;

}
