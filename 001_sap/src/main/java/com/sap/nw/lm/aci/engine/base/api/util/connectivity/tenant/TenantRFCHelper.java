package com.sap.nw.lm.aci.engine.base.api.util.connectivity.tenant;

import java.util.List;

public class TenantRFCHelper {

	/**
	 * check if all tenants do have run level == stopped and no wf steps are in
	 * progress
	 * 
	 * @param tenantList
	 *            three consecutive entries per tenant: numeric id (entries
	 *            with id 0 are ignored), run level and number of active
	 *            workflow steps
	 * @return true, if all tenants are stopped, false, if at least one tenant
	 *         is not stopped
	 */
	public static boolean areAllTenantsStopped(List<String> tenantList) {
		// The list must hold a multiple of three entries, or get(i + 1) or get(i + 2) throws. An
		// empty list returns true. For example, ["0","RUNNING","2","5","STOPPED","0"] gives true,
		// because id 0 is skipped.
		for (int i = 0; i < tenantList.size(); i = i + 3) {
			// A non-numeric id or workflow count throws NumberFormatException.
			if (Integer.parseInt(tenantList.get(i)) != 0) {
				String runLevel = tenantList.get(i + 1);
				int activeWorkflows = Integer.parseInt(tenantList.get(i + 2));
				if (!runLevel.equalsIgnoreCase("STOPPED")
						|| activeWorkflows != 0) {
					return false;
				}
			}
		}

		return true;
	}

}
