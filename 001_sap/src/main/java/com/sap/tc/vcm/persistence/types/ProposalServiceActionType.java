/*
 * Same constants as ProposalActionType in a separate type; getProposalServiceActionType maps
 * unknown or null names to INVALID.
 */
package com.sap.tc.vcm.persistence.types;

public enum ProposalServiceActionType {
	ADD_DIS,
	DELETE_DIS,
	MODIFY_DIS,
	INVALID;
	
	public static ProposalServiceActionType getProposalServiceActionType(String name) {
		for(ProposalServiceActionType pat : ProposalServiceActionType.values()) {
			if(pat.name().equals(name)) {
				return pat;
			}
		}
		
		return ProposalServiceActionType.INVALID;
	}
}
