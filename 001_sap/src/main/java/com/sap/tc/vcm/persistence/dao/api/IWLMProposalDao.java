package com.sap.tc.vcm.persistence.dao.api;

import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.entity.WLMProposalDo;
import com.sap.tc.vcm.persistence.types.ProposalActionType;
import com.sap.tc.vcm.persistence.types.ProposalServiceExecutionStatus;
import com.sap.tc.vcm.persistence.types.ProposalStatus;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;

import java.util.Date;
import java.util.List;

/**
 * Extends BaseDao, so proposal code can begin, commit or roll back sessions and draw ids through
 * this DAO. Look it up by CLASS_ID rather than the class name. In the config DAO the two differ.
 */
public interface IWLMProposalDao extends BaseDao {

	// registry ID
	public static final String CLASS_ID = "IWLMProposalDao";

	// with_internal_state constant
	public enum WithInternalState {
		/**
		 * The fetch methods take this enum rather than a boolean. That keeps it apart from the
		 * fetchOnlyRelevantFields boolean in the overloads that take both. TRUE asks for the
		 * internal state to be loaded as well.
		 */
		TRUE, FALSE
	};

	/**
	 * new proposal with proposal_id = null
	 * 
	 * @return Proposal
	 */
	WLMProposalDo newDefaultProposal() throws DataAccessException;
	
	/**
	 * save one proposal
	 * 
	 * 
	 * @param proposal
	 * @throws DataAccessException
	 */
	void saveProposal(final WLMProposalDo proposal) throws DataAccessException;

	/**
	 * saves all proposals in a single transaction. Proposals should have unique primary keys and cannot belong to
	 * the same system.
	 * 
	 * @param proposals
	 * @throws DataAccessException
	 */
	void saveProposals(final List<WLMProposalDo> proposals) throws DataAccessException;

	/**
	 * update the state of a proposal.
	 * 
	 * @param proposalId
	 * @param status
	 * 
	 * @throws DataAccessException
	 */
	void updateProposalStatus(final Long proposalId, final ProposalStatus status) throws DataAccessException;

	/**
	 * update the state of a proposal.
	 * 
	 * @param proposalId
	 * @param status
	 * @param flushExPlan
	 * 
	 * @throws DataAccessException
	 */
	void updateProposalStatus(final Long proposalId, final ProposalStatus status, boolean flushExPlan)
			throws DataAccessException;

	/**
	 * update the status of a proposal service
	 * 
	 * @param proposalId
	 * @param serviceId
	 *          The service identifier
	 * @param status
	 * 			The new execution status
	 * @param detailsWarning
	 * @throws DataAccessException
	 */
	void updateProposalServiceExecutionStatus(final Long proposalId, final String serviceId,
			final ProposalServiceExecutionStatus status, final String detailsWarning)
                    throws DataAccessException;
	
    /**
     * Update the status of a proposal service and also update its warning message if there is detailsError.
     * When detailsError is expected to update as empty (""), detailsWarning need be set as "empty".
     * 
     * @param proposalId
     * @param serviceId
     *          The service identifier
     * @param status
     *          The new execution status
     * @param detailsWarning
     *          detailsWarning could be set as "empty" by caller, meaning updating to NULL in DB.
     * @param detailsError
     *          detailsError could be set as "empty"
     *          
     * @throws DataAccessException
     */
    void updateProposalServiceExecutionStatus(Long proposalId, String serviceId,
            ProposalServiceExecutionStatus status, String detailsWarning, String detailsError) 
                            throws DataAccessException; 

	/**
	 * Set the status of all generated proposals to be expired for all systems,
	 * which are set to SAP system mode.
	 * 
	 * @throws DataAccessException
	 */
	void expireAllGeneratedSystemProposals() throws DataAccessException;

	/**
	 * return proposal by id if it exists
	 * 
	 * @param proposalId
	 * @param withInternalState
	 * 
	 * @return Proposal
	 * @throws DataAccessException
	 */
	WLMProposalDo fetchById(final Long proposalId, final WithInternalState withInternalState)
			throws DataAccessException;

	/**
	 * return all proposals
	 * 
	 * @param withInternalState
	 * 
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchAllProposals(final WithInternalState withInternalState) throws DataAccessException;

	/**
	 * return proposals that are fetched. If fetchOnlyRelevantFields is true than only active service instances will
	 * be fetched and value only of "priority" field will be available. Otherwise all fields will be populated.
	 * 
	 * @param fetchOnlyRelevantFields
	 * @param withInternalState
	 * 
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchAllProposals(final boolean fetchOnlyRelevantFields, final WithInternalState withInternalState)
			throws DataAccessException;

	/**
	 * return proposals of the systems in systemIdList
	 * 
	 * @param systemIdList
	 * @param withInternalState
	 * 
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsBySystems(final List<String> systemIdList, final WithInternalState withInternalState)
			throws DataAccessException;

	/**
	 * return results of fetchProposalsBySystems
	 * 
	 * @param systemInstanceIdList
	 * @param fetchOnlyRelevantFields
	 * @param withInternalState
	 * 
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsBySystems(final List<String> systemInstanceIdList,
			final boolean fetchOnlyRelevantFields, final WithInternalState withInternalState)
					throws DataAccessException;

	/**
	 * return the newest proposal for the given system. This method also does not fetch the internal state of the
	 * proposal.
	 * 
	 * @param systemId
	 * 
	 * @return Proposal
	 * @throws DataAccessException
	 */
	WLMProposalDo fetchNewestProposalForSystem(final String systemId) throws DataAccessException;

	/**
	 * Return proposals which match all the systems in the list with the statuses in the list.
	 * 
	 * @param systemIds
	 * @param statuses
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsBySystemsAndStatuses(final List<String> systemIds, final List<ProposalStatus> statuses)
			throws DataAccessException;

	/**
	 * return proposals with specified status.
	 * 
	 * @param status
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsByStatus(final ProposalStatus status) throws DataAccessException;

	/**
	 * return proposals with a status in the statuses list
	 * 
	 * @param statuses
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsByStatuses(final List<ProposalStatus> statuses) throws DataAccessException;

	/**
	 * return proposals with a status in the statuses list
	 * 
	 * @param statuses
	 * @param fetchExPlan
	 * @return List<Proposal>
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsByStatuses(final List<ProposalStatus> statuses, boolean fetchExPlan)
			throws DataAccessException;

	/**
	 * return proposals for reporting with reporting Date between fromDate and toDate.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @param systemIdList
	 * @param sapSystemsProposalStatusList
	 * @param actionTypeList
	 * @param serviceExecutionStatus
	 * @throws DataAccessException
	 */
	List<WLMProposalDo> fetchProposalsForReporting(final Date fromDate, final Date toDate,
			final List<String> systemIdList, final List<ProposalStatus> sapSystemsProposalStatusList,
			final ProposalActionType actionTypeList, final ProposalServiceExecutionStatus serviceExecutionStatus)
					throws DataAccessException;

	/**
	 * Limit on the number of services one proposal may carry, as set by the implementation. Check
	 * against it before adding services to a proposal.
	 */
	int getMAX_SERVICES_PER_PROPOSAL();

	/*
	 * Update operation mode for proposals.
	 */
	void updateOperationMode(final Long operationMode, final WLMSystemConfigAutoLevel autoLevel)
			throws DataAccessException;

	/**
	 * Records the approval user of the given proposal, identified by the email string passed in.
	 */
	void updateApprovalUser(Long proposalId, String email) throws DataAccessException;

	/**
	 * Stores free-text operation information against the given proposal.
	 */
	public void updateOperationInfo(Long proposalId, String info) throws DataAccessException;

	/**
	 * Fetches proposals by date. Pass FALSE to skip loading the internal state.
	 */
	List<WLMProposalDo> fetchProposalsByDate(Date date, WithInternalState withInternalState) throws DataAccessException;

	/**
	 * Deletes proposals matching the date, the systems and the statuses taken together. The
	 * single-id overload deletes by key instead.
	 */
	void deleteProposals(Date date, List<String> sapSystem, List<ProposalStatus> status) throws DataAccessException;

	/**
	 * Deletes exactly the proposals whose ids are listed.
	 */
	void deleteProposals(List<Long> proposalIds) throws DataAccessException;
}
