/*
 * Lifecycle states of a proposal; getProposalStatus matches exact, case-sensitive names and falls
 * back to INVALID.
 */
package com.sap.tc.vcm.persistence.types;

import java.util.HashSet;
import java.util.Set;

public enum ProposalStatus {
    GENERATED, INPROGRESS, SUCCEEDED, INFEASIBLE, INTERRUPTED, FAILED, 
    PARTIALFAILED, EXPIRED, REJECTED, INVALID;

	public static ProposalStatus getProposalStatus(String status) {
		for(ProposalStatus ps : ProposalStatus.values()) {
			if(ps.name().equals(status)) {
				return ps;
			}
		}
		
		return ProposalStatus.INVALID;
	}
	
	/**
	 * Filled in the static block with seven terminal states; GENERATED, INPROGRESS and INVALID are
	 * left out.
	 */
	public static Set<ProposalStatus> END_STATES;
	
	static {
		END_STATES = new HashSet<ProposalStatus>();
		END_STATES.add(SUCCEEDED);
		END_STATES.add(INFEASIBLE);
		END_STATES.add(INTERRUPTED);
		END_STATES.add(FAILED);
		END_STATES.add(PARTIALFAILED);
		END_STATES.add(EXPIRED);
		END_STATES.add(REJECTED);
	}
	
	/**
	 * For example, SUCCEEDED returns true and INPROGRESS returns false.
	 */
	public boolean isEndStatus()
	{
	    return END_STATES.contains(this);
	}
}
