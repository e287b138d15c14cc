package com.sap.tc.vcm.persistence.entity;

import com.sap.tc.vcm.persistence.types.ProposalServiceActionType;
import com.sap.tc.vcm.persistence.types.ProposalServiceExecutionStatus;

/**
 * Proposal service data structure holding the per-service details of a
 * WLM proposal.
 */
public class WLMProposalServiceDo {
    // Proposal - this is a link to the associated WLMProposalDo
    private WLMProposalDo proposal;
    // Service id for the specified proposal id
    private String serviceId;
    // Service action type
    private ProposalServiceActionType serviceActionType;
    // Service execution status
    private ProposalServiceExecutionStatus serviceExecutionResult;
    // Service execution status details/description
    private String serviceExecutionResultDetails;
    // activity id referencing the task via which the service properties are changed
    private String activityId;

    

    /**
     * Constructor to instantiate a proposal service object using default values
     * for all fields.
     * 
     */
    public WLMProposalServiceDo() {
    }


    /**
     * Constructor to instantiate a proposal service object using parameters
     * supplied.
     * 
     */
    public WLMProposalServiceDo(String serviceId, ProposalServiceActionType serviceActionType) {
        // activityId and the proposal link stay null. The link is assigned by
        // WLMProposalDo.setExecutionServices, and the execution result starts as GENERATED.
        this();

        // store updatable parameters
        this.proposal = null;
        this.serviceId = serviceId;
        this.serviceActionType = serviceActionType;

        // adjust operation status
        this.serviceExecutionResult = ProposalServiceExecutionStatus.GENERATED;
        this.serviceExecutionResultDetails = null;
    }


    /**
     * @return the proposal
     */
    public WLMProposalDo getProposal() {
        return proposal;
    }

    /**
     * @param proposal
     *            the proposal to set
     */
    public void setProposal(WLMProposalDo proposal) {
        // Stores the link only. It does not add this service to the proposal's list, so callers
        // keep both sides consistent.
        this.proposal = proposal;
    }

    /**
     * @return the serviceId
     */
    public String getServiceId() {
        // WLMProposalDo.getProposalServiceByServiceId matches on this id with equals. With
        // duplicate ids, only the first one is found.
        return serviceId;
    }

    /**
     * @param serviceId
     *            the serviceId to set
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * @return the serviceActionType
     */
    public ProposalServiceActionType getServiceActionType() {
        return serviceActionType;
    }

    /**
     * @param serviceActionType
     *            the serviceActionType to set
     */
    public void setServiceActionType(ProposalServiceActionType serviceActionType) {
        this.serviceActionType = serviceActionType;
    }

    /**
     * @return the serviceExecutionResult
     */
    public ProposalServiceExecutionStatus getServiceExecutionResult() {
        return serviceExecutionResult;
    }

    /**
     * @param serviceExecutionResult
     *            the serviceExecutionResult to set
     */
    public void setServiceExecutionResult(ProposalServiceExecutionStatus serviceExecutionResult) {
        this.serviceExecutionResult = serviceExecutionResult;
    }

    /**
     * @return the serviceExecutionResultDetails
     */
    public String getServiceExecutionResultDetails() {
        return serviceExecutionResultDetails;
    }

    /**
     * @param serviceExecutionResultDetails
     *            the serviceExecutionResultDetails to set
     */
    public void setServiceExecutionResultDetails(String serviceExecutionResultDetails) {
        this.serviceExecutionResultDetails = serviceExecutionResultDetails;
    }

    /**
     * @param activityId the activity id that references the requested changes of the service properties
     */
     public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * @return the activityId
     */
     public String getActivityId() {
        return activityId;
    }


    public String toString() {
        StringBuilder info = new StringBuilder();

        // Prints the proposal id instead of the whole proposal. Null fields print as "null", and
        // activityId is not included.
        info.append("WLMProposalDo: proposalId=").append((proposal!=null)?proposal.getProposalId():proposal).append(", ").append("serviceId=")
                .append(serviceId).append(", ").append("actionType = ")
                .append((serviceActionType != null) ? serviceActionType.name() : null).append(", ")
                .append("execResult = ").append((serviceExecutionResult != null) ? serviceExecutionResult.name() : null).append(", ")
                .append("execResultDetails = ").append(serviceExecutionResultDetails);

        return info.toString();
    }
}
