/*
 * Reuses the agent release version contract here without adding any members.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig.data;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion;

public interface IReleaseVersion extends IAgentReleaseVersion
{

}
