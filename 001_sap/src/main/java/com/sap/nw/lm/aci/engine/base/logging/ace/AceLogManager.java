package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;

/**
 * Hands out the action logger of the engine: the package's {@link VCMLogViewerImpl}.
 */
public final class AceLogManager {

	private static final AceLogManager INSTANCE = new AceLogManager();

	private AceLogManager() {
	}

	public static AceLogManager getInstance() {
		return INSTANCE;
	}

	public IAceLogger getLoggerInstance() {
		return VCMLogViewerImpl.getInstance();
	}
}
