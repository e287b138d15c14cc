/*
 * Proposal actions on DIs; getProposalActionType matches exact names, mapping unknown or null
 * names to INVALID.
 */
package com.sap.tc.vcm.persistence.types;

public enum ProposalActionType {
	ADD_DIS,
	DELETE_DIS,
	MODIFY_DIS,
	INVALID;
	
	public static ProposalActionType getProposalActionType(String name) {
		for(ProposalActionType pat : ProposalActionType.values()) {
			if(pat.name().equals(name)) {
				return pat;
			}
		}
		
		return ProposalActionType.INVALID;
	}
}
