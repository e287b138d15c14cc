package com.sap.tc.vcm.persistence.types;

/**
 * Execution status of a proposal service. The constants mirror {@link ProposalStatus}
 * by name, so values can be converted in both directions.
 * Unknown names are mapped to INVALID.
 */
public enum ProposalServiceExecutionStatus {
	GENERATED, INPROGRESS, SUCCEEDED, INFEASIBLE, INTERRUPTED, FAILED, PARTIALFAILED, EXPIRED, REJECTED, INVALID;

	public static ProposalServiceExecutionStatus getProposalServiceExecutionStatus(String status) {
		for(ProposalServiceExecutionStatus ps : ProposalServiceExecutionStatus.values()) {
			if(ps.name().equals(status)) {
				return ps;
			}
		}
		
		return ProposalServiceExecutionStatus.INVALID;
	}
	
	public static ProposalStatus convertToProposalStatus(
			                                      ProposalServiceExecutionStatus status) {
		// valueOf throws NullPointerException for a null status, and IllegalArgumentException if
		// ProposalStatus lacks the name.
		return ProposalStatus.valueOf(status.name());
	}

	public static ProposalServiceExecutionStatus convertToProposalServiceExecutionStatus(
			  ProposalStatus status) {
           // A null status throws NullPointerException. Every ProposalStatus name currently exists
           // here too.
           return ProposalServiceExecutionStatus.valueOf(status.name());
        }

}
