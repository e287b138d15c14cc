/*
 * Stores, reads, updates and deletes workload proposals with plain JDBC over three tables: the
 * proposal rows, one row per affected service, and a separate row holding each proposal's internal
 * state. Every public operation takes a connection from the base DAO, turns autocommit off, and
 * ends with commit or rollback before the connection is released in a finally block. The read
 * paths build SQL with positional placeholders and pass it to wrapResultSet, which binds the
 * values in the same order and folds the joined rows back into proposal objects with their service
 * lists. The write paths validate the proposal, then update or insert it depending on whether the
 * ID exists, and replace its service rows. The operation-info column is changed by reading it,
 * rewriting one half of its "mode:user" form and writing it back.
 */
package com.sap.tc.vcm.persistence.dao.opensql;

import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.baseconfig.BaseConfigurationManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.IWLMProposalDao;
import com.sap.tc.vcm.persistence.entity.WLMProposalDo;
import com.sap.tc.vcm.persistence.entity.WLMProposalServiceDo;
import com.sap.tc.vcm.persistence.types.ProposalActionType;
import com.sap.tc.vcm.persistence.types.ProposalServiceActionType;
import com.sap.tc.vcm.persistence.types.ProposalServiceExecutionStatus;
import com.sap.tc.vcm.persistence.types.ProposalStatus;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OsqlWLMProposalDao extends BaseOsqlDao implements IWLMProposalDao {

	/**
	 * Logging category, location and logger are shared by the whole class; they are only used to
	 * report failures to close result sets and statements.
	 */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(OsqlWLMProposalDao.class);
	
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,location);
	
	/**
	 * Used in two places: saveProposal rejects a proposal with more services than this, and
	 * wrapResultSet uses it as the JDBC row cap for any non-cleanup query that passes a positive
	 * limit.
	 */
	public final static int MAX_SERVICES_PER_PROPOSAL = 10;

	/**
	 * Main proposal table; its PROPOSAL_ID is the key the other two tables join on and are deleted
	 * by.
	 */
	private static final String TBL_PROPOSAL = "BC_VC_WLM_PROP";
	/**
	 * Holds one row per (proposal, service) pair; saveProposal deletes and reinserts these rows as
	 * a group.
	 */
	private static final String TBL_PROPOSAL_SVCS = "BC_VC_WLM_PROP_SVS";
	/**
	 * Holds the internal state text for a proposal; it is only written when a proposal is first
	 * inserted and only read when WithInternalState.TRUE is requested.
	 */
	private static final String TBL_PROPOSAL_INST = "BC_VC_WLM_PROP_IST";
	
	// tbl_proposal columns
	private static final String COL_PROPOSAL_PROPOSAL_ID = "PROPOSAL_ID";
	private static final String COL_PROPOSAL_GROUP_ID = "PROPOSAL_GROUP_ID";
	private static final String COL_PROPOSAL_SAP_SYSTEM_ID = "SAP_SYSTEM_ID";
	private static final String COL_PROPOSAL_STATUS = "STATUS";
	private static final String COL_PROPOSAL_ACTION_TYPE = "ACTION_TYPE";
	private static final String COL_PROPOSAL_CURRENT_PERF_DATA = "CURRENT_PERF_DATA";
	private static final String COL_PROPOSAL_ESTIMATE_PERF_DATA = "ESTIMATE_PERF_DATA";	
	private static final String COL_PROPOSAL_GENERATED_AT = "GENERATED_AT";
	private static final String COL_PROPOSAL_EXPIRES_AT = "EXPIRES_AT";
	private static final String COL_PROPOSAL_EXEC_BEGIN_AT = "EXEC_BEGIN_AT";
	private static final String COL_PROPOSAL_EXEC_END_AT = "EXEC_END_AT";	
	private static final String COL_PROPOSAL_OPERATION_INFO = "OPERATION_INFO";

	// tbl_proposal_inst_internal
	private static final String COL_PROPOSAL_INST_PROPOSAL_ID = "PROPOSAL_ID";
	private static final String COL_PROPOSAL_INST_INTERNAL_STATE = "INTERNAL_STATE";
	
	// tbl_proposal_svcs columns
	private static final String COL_PROPOSAL_SVS_PROPOSAL_ID = "PROPOSAL_ID";
	private static final String COL_PROPOSAL_SVS_SERVICE_ID = "SERVICE_ID";
	private static final String COL_PROPOSAL_SVS_ACTION_TYPE = "ACTION_TYPE";
	private static final String COL_PROPOSAL_SVS_EXEC_RESULT = "EXEC_RESULT";
	private static final String COL_PROPOSAL_SVS_EXEC_RESULT_DETAILS = "EXEC_RES_DETAILS";
	private static final String COL_PROPOSAL_SVS_ACTIVITY_ID = "ACTIVITY_ID";
	
	/**
	 * Existence probe used by hasProposalId: any returned row means the ID is present.
	 */
	private static final String QUERY_BY_ID = "SELECT " + COL_PROPOSAL_PROPOSAL_ID + " FROM " + TBL_PROPOSAL
																				+ " WHERE " + COL_PROPOSAL_PROPOSAL_ID + " = ?";	
	
	
	/**
	 * Type of information for update the operation info attribute.
	 *
	 */
	enum UpdateOpInfoType {OPERATION_MODE, APPROVAL_USER, BOTH}
	
	/**
	 * Column order here is fixed by wrapResultSet, which reads by position: the ID at 1, eleven
	 * proposal columns at 2 to 12, then the five service columns at 13 to 17. The LEFT JOIN yields
	 * one row per service, or a single row with null service columns when a proposal has none.
	 */
	private static String QUERY_PROPOSALS = "SELECT "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID	+ ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_GROUP_ID + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_SAP_SYSTEM_ID + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_STATUS + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_ACTION_TYPE + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_OPERATION_INFO + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_CURRENT_PERF_DATA + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_ESTIMATE_PERF_DATA + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_GENERATED_AT + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXPIRES_AT + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXEC_BEGIN_AT + ", "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXEC_END_AT + ", "
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_SERVICE_ID + ", "
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_ACTION_TYPE + ", "
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_EXEC_RESULT + ", "
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_EXEC_RESULT_DETAILS + ", "
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_ACTIVITY_ID
																				   
																				   + " FROM " + TBL_PROPOSAL
																				   + " " + " LEFT JOIN" + " " 
																				   + TBL_PROPOSAL_SVCS + " ON "
																				   + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID 
																				   + " = " 
																				   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_PROPOSAL_ID;


	
	/**
	 * Same as QUERY_PROPOSALS but with INTERNAL_STATE inserted as column 9, right after the
	 * estimate data, which is where wrapResultSet reads it when internal state is requested; every
	 * later column shifts by one.
	 */
	private static String QUERY_PROPOSALS_WITH_INTERNAL_STATUS = "SELECT "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID	+ ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_GROUP_ID + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_SAP_SYSTEM_ID + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_STATUS + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_ACTION_TYPE + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_OPERATION_INFO + ", "		   
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_CURRENT_PERF_DATA + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_ESTIMATE_PERF_DATA + ", "
		   + TBL_PROPOSAL_INST + "." + COL_PROPOSAL_INST_INTERNAL_STATE + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_GENERATED_AT + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXPIRES_AT + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXEC_BEGIN_AT + ", "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_EXEC_END_AT + ", "
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_SERVICE_ID + ", "
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_ACTION_TYPE + ", "
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_EXEC_RESULT + ", "
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_EXEC_RESULT_DETAILS + ", "
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_ACTIVITY_ID
		   
		   + " FROM " + TBL_PROPOSAL
		   + " " + " LEFT JOIN" + " " 
		   + TBL_PROPOSAL_INST + " ON "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID 
		   + " = " 
		   + TBL_PROPOSAL_INST + "." + COL_PROPOSAL_INST_PROPOSAL_ID
		   + " " + " LEFT JOIN" + " "		   
		   + TBL_PROPOSAL_SVCS + " ON "
		   + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID 
		   + " = " 
		   + TBL_PROPOSAL_SVCS + "." + COL_PROPOSAL_SVS_PROPOSAL_ID;
	
	/**
	 * Appended after any WHERE clause so the newest generated proposals come first.
	 */
	private static String ORDER_NEW_OLD =
																				  " ORDER BY " 
																				  + COL_PROPOSAL_GENERATED_AT 
																				  + " DESC";
	
	/**
	 * Full proposal with its services for a single ID, bound as the only parameter.
	 */
	private static final String QUERY_FULL_BY_ID = QUERY_PROPOSALS
																				 + " WHERE "
																				 + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID
																				 + " = ?";

	/**
	 * Same single-ID lookup but with the internal state column included.
	 */
	private static final String QUERY_FULL_BY_ID_WITH_INTERNAL_STATUS = QUERY_PROPOSALS_WITH_INTERNAL_STATUS
		 + " WHERE "
		 + TBL_PROPOSAL + "." + COL_PROPOSAL_PROPOSAL_ID
		 + " = ?";
	/**
	 * Marks every GENERATED proposal whose expiry time is at or before the bound timestamp as
	 * EXPIRED in one statement, without touching service rows.
	 */
	private static final String EXPIRE_SYSTEM_PROPOSALS = 
																				"UPDATE " + TBL_PROPOSAL
																			   + " SET " + COL_PROPOSAL_STATUS + " = '" + ProposalStatus.EXPIRED + "' "
																			   + "WHERE " + COL_PROPOSAL_STATUS
																			   + " = '" + ProposalStatus.GENERATED + "' AND "
																			   + COL_PROPOSAL_EXPIRES_AT + " <= ?";
	/**
	 * Lists IDs of GENERATED proposals whose expiry time is at or before the bound timestamp;
	 * expireAllGeneratedSystemProposals expires each one through updateProposalStatus.
	 */
	private static final String QUERY_PROPOSAL_EXPIRATION = "SELECT "
																									  + COL_PROPOSAL_PROPOSAL_ID
																									  + " FROM " + TBL_PROPOSAL
																									  + " WHERE " + COL_PROPOSAL_STATUS
																									  + " = '" + ProposalStatus.GENERATED + "' AND "
																									  + COL_PROPOSAL_EXPIRES_AT + " <= ?";
	
	/**
	 * Builds an unsaved proposal in GENERATED status stamped with the current time; the configured
	 * expiration interval is multiplied by 1000, so it is treated as seconds, e.g. 3600 gives an
	 * expiry one hour after generation. No ID is set, and saveProposal rejects a proposal without
	 * one.
	 */
	@Override
	public WLMProposalDo newDefaultProposal() throws DataAccessException {
		WLMProposalDo result = new WLMProposalDo();
		result.setStatus(ProposalStatus.GENERATED);
		Date now = new Date();
		result.setGeneratedAt(now);
		IWLMConfigData cfg = BaseConfigurationManager.getInstance().getWlmConfigData();
		result.setExpiresAt(new Date(now.getTime() + cfg.getProposalExpirationInterval() * 1000));
		return result;
	}

	/**
	 * Chooses the query with or without the internal state join and binds the ID as a Long;
	 * returns the first assembled proposal, or null when no row matches.
	 */
	@Override
	public WLMProposalDo fetchById(Long id, WithInternalState includeInternalState) throws DataAccessException {
		if ( id == null )
			throw new DataAccessException("Cannot fetch proposals for null id");
		
		// if we do not need the internal state data, we should avoid fetching it from the DB
		
		List<WLMProposalDo> res = wrapResultSet(includeInternalState.equals(WithInternalState.TRUE)?QUERY_FULL_BY_ID_WITH_INTERNAL_STATUS:QUERY_FULL_BY_ID, 
				id, null, null, -1, null, null, null, null, false,includeInternalState);
		return res.size() > 0 ? res.get(0) : null;
	}

	/**
	 * Unfiltered, unordered fetch of every proposal with its services.
	 */
	@Override
	public List<WLMProposalDo> fetchAllProposals(WithInternalState includeInternalState) throws DataAccessException{
		return fetchAllProposals(false, includeInternalState);
	}
	
	/**
	 * With no systems, statuses or dates, fetchProposals builds no WHERE clause, so every proposal
	 * is returned, newest first when order is true.
	 */
	@Override
	public List<WLMProposalDo> fetchAllProposals(boolean order, WithInternalState includeInternalState) throws DataAccessException{
		return fetchProposals(null, null, order, -1, null, false, includeInternalState);
	}
	
	
	
	/**
	 * Binds the enum name, which is the same form that fillInStatement writes into the STATUS
	 * column; internal state is never loaded on this path.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsByStatus(ProposalStatus status)
			throws DataAccessException {
		if ( status == null )
			throw new DataAccessException("Cannot fetch proposals for null status");
		return wrapResultSet(QUERY_PROPOSALS
			   + " WHERE "
			   + COL_PROPOSAL_STATUS
			   + " = ?", status.name(), null, null, -1, null, null, null, null, false,WithInternalState.FALSE);
	}

	/**
	 * Unordered variant; argument checks are done by the ordered overload.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsBySystems(
			List<String> systemServiceIds,WithInternalState includeInternalState) throws DataAccessException{
		return fetchProposalsBySystems(systemServiceIds, false, includeInternalState); 
	}
	
	/**
	 * Null or empty lists are rejected here because fetchProposals would treat an empty list as
	 * "no filter" and return every proposal.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsBySystems(
			List<String> systemServiceIds, boolean order, WithInternalState includeInternalState) throws DataAccessException{
		if ( systemServiceIds == null )
			throw new DataAccessException("Cannot fetch proposals for null system id list");
		if ( systemServiceIds.size() == 0 )
			throw new DataAccessException("Cannot fetch proposals for empty system id list");

		return fetchProposals(systemServiceIds, null, order,
															 -1, null,  false, includeInternalState);
	}

	/**
	 * Filters on one system with newest-first ordering and takes the head of the list, so the
	 * result is the proposal with the latest GENERATED_AT for that system, or null when there is
	 * none.
	 */
	@Override
	public WLMProposalDo fetchNewestProposalForSystem(String systemServiceId) throws DataAccessException {
		if ( systemServiceId == null || systemServiceId.length() == 0)
			throw new DataAccessException("Cannot fetch proposal for null or empty system id");
		
		List<WLMProposalDo> tmp = fetchProposals(Arrays.asList(new String[]{systemServiceId}), null, true, 
				10, null, false,WithInternalState.FALSE);
		return tmp != null && tmp.size() > 0?tmp.get(0):null;
	}

	/**
	 * Unordered variant of the status-list fetch.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsByStatuses(List<ProposalStatus> statusList) throws DataAccessException{
		return fetchProposalsByStatuses(statusList, false);
	}
	
	/**
	 * Empty lists are rejected for the same reason as for systems: an empty list would drop the
	 * filter and return all proposals.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsByStatuses(List<ProposalStatus> statusList, boolean order) throws DataAccessException {
		if ( statusList == null )
			throw new DataAccessException("Cannot fetch proposals for null status list");
		if ( statusList.size() == 0 )
			throw new DataAccessException("Cannot fetch proposals for empty status list");
		
		return fetchProposals(null, statusList, order, -1, null,false,WithInternalState.FALSE);
	}
	
	/**
	 * Both lists must be non-empty; the result matches any listed system AND any listed status.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsBySystemsAndStatuses(List<String> systemServiceIds, List<ProposalStatus> statusList) 
																		  		throws DataAccessException{
		if ( systemServiceIds == null )
			throw new DataAccessException("Cannot fetch proposals for null system id list");
		if ( systemServiceIds.size() == 0 )
			throw new DataAccessException("Cannot fetch proposals for empty system id list");
		if ( statusList == null )
			throw new DataAccessException("Cannot fetch proposals for null status list");
		if ( statusList.size() == 0 )
			throw new DataAccessException("Cannot fetch proposals for empty status list");

		
		return fetchProposals(systemServiceIds, statusList, false /* order*/,
															 -1, null,  false,WithInternalState.FALSE);
	}
	
	/**
	 * Any null argument simply leaves its filter out, so all six filters are optional; start and
	 * end bound GENERATED_AT exclusively on both sides.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsForReporting(Date startDateTime,
			Date endDateTime, List<String> systemIds,
			List<ProposalStatus> statusList, ProposalActionType proposalActionType,
			ProposalServiceExecutionStatus instanceActionResult)
			throws DataAccessException {
		return fetchProposals(systemIds, statusList, false, -1, startDateTime, endDateTime, 
				proposalActionType, instanceActionResult, false,WithInternalState.FALSE);
	}
	
	/**
	 * Forwards olderThan as the end date, so it becomes a "GENERATED_AT < ?" filter, and passes no
	 * start date, action type or service result.
	 */
	private List<WLMProposalDo> fetchProposals(
							  							  List<String> systemIds,
							  							  List<ProposalStatus> statusList,
							  							  boolean order,
							  							  int limit, Date olderThan, boolean cleanup, WithInternalState includeInternalState) throws DataAccessException{
		return fetchProposals(systemIds, statusList, order, -1, null, olderThan, null, null, cleanup,includeInternalState);
	}
	
	/**
	 * Builds the WHERE clause piece by piece; firstClauseAdded inserts AND only between groups.
	 * The placeholder order (systems, statuses, start, end, action type, service result) must
	 * match the binding order in wrapResultSet.
	 */
	private List<WLMProposalDo> fetchProposals(List<String> systemIds,
			List<ProposalStatus> statusList, boolean order, int limit,
			Date startDateTime, Date endDateTime, ProposalActionType proposalActionType,
			ProposalServiceExecutionStatus instanceActionResult, boolean cleanup, WithInternalState includeInternalState)
			throws DataAccessException {
		boolean hasSystems = systemIds != null && systemIds.size() > 0;
		boolean hasStatus = statusList != null && statusList.size() > 0;
		boolean hasStartDateTime = startDateTime!= null;
		boolean hasEndDateTime = endDateTime != null;
		boolean hasProposalActionType = proposalActionType!= null;
		boolean hasInstanceActionResult = instanceActionResult!= null;
		// A null or empty list counts as no filter, so without any filter the query is the bare
		// join.
		boolean hasWhereClause = hasSystems || hasStatus || hasStartDateTime || hasEndDateTime
												|| hasProposalActionType || hasInstanceActionResult;
		boolean firstClauseAdded = false;
		StringBuilder sb =	new StringBuilder(includeInternalState.equals(WithInternalState.TRUE)?QUERY_PROPOSALS_WITH_INTERNAL_STATUS:QUERY_PROPOSALS);
		sb.append(hasWhereClause?" WHERE ":" ");
		// Each system becomes one OR term in a parenthesised group; e.g. two systems and one
		// status give "( SAP_SYSTEM_ID = ? OR SAP_SYSTEM_ID = ? ) AND ( STATUS = ? )", binding
		// positions 1 and 2 to systems and 3 to the status.
		if(hasSystems){
			sb.append("( ")
			.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_SAP_SYSTEM_ID)
		.append(" = ? ");
			for ( int i = 1; i < systemIds.size(); i++ ) {
				sb.append("OR ")
				.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_SAP_SYSTEM_ID)
				.append(" = ? ");
			}
			sb.append(")");
			firstClauseAdded = true;
		}
		if(hasStatus){
			if(firstClauseAdded)
				sb.append(" AND ");
			firstClauseAdded = true;
			sb.append("( ")
			.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_STATUS)
		.append(" = ? ");
			for ( int i = 1; i < statusList.size(); i++ ) {
				sb.append("OR ")
				.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_STATUS)
				.append(" = ? ");
			}
			sb.append(")");
		}
		if(hasStartDateTime){
			if(firstClauseAdded)
				sb.append(" AND ");
			firstClauseAdded = true;
			sb.append("( ")
			.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_GENERATED_AT)
			.append(" > ? ) "); 
			
		}
		if(hasEndDateTime){
			if(firstClauseAdded)
				sb.append(" AND ");
			firstClauseAdded = true;
			sb.append("( ")
			.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_GENERATED_AT)
			.append(" < ? ) "); 
			
		}
		if (hasProposalActionType) {
			if(firstClauseAdded)
				sb.append(" AND ");
			firstClauseAdded = true;
			sb.append("( ")
			.append(TBL_PROPOSAL).append(".").append(COL_PROPOSAL_ACTION_TYPE)
			.append(" = ? ) "); 
		}
		// This filter is on the joined service table, so only service rows with that result come
		// back and proposals with no such service are left out entirely.
		if (hasInstanceActionResult) {
			if(firstClauseAdded)
				sb.append(" AND ");
			firstClauseAdded = true;
			sb.append("( ")
			.append(TBL_PROPOSAL_SVCS).append(".").append(COL_PROPOSAL_SVS_EXEC_RESULT)
			.append(" = ? ) ");
		}
		if(order){
			sb.append(ORDER_NEW_OLD);			
		}
		return wrapResultSet(sb.toString(), null, systemIds,statusList, limit, startDateTime, endDateTime, 
			  		proposalActionType, instanceActionResult, cleanup,includeInternalState);		  
	}

	/**
	 * Validation, upsert and service replacement run inside one transaction; any failure rolls all
	 * of it back and surfaces as a DataAccessException.
	 */
	@Override
	public void saveProposal(WLMProposalDo proposal) throws DataAccessException {
		if ( proposal == null )
			throw new DataAccessException("Cannot save null proposal");
		
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			
			// The empty qualifier leaves error messages without an index; the batch variant passes
			// "# i" instead.
			saveProposal(con, "", proposal);
			
			commit(con);
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while saving WLM proposal into database", e);
		} finally {
			release(con);
		}
	}

	/**
	 * All proposals are written in one transaction, so a validation or SQL failure on any entry
	 * discards the ones already written before it.
	 */
	@Override
	public void saveProposals(List<WLMProposalDo> proposals)
			throws DataAccessException {
		if ( proposals == null || proposals.size() == 0 )
			throw new DataAccessException("Cannot save null or empty proposals");
		
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			
			for ( int i = 0; i < proposals.size(); i++ ) {
				saveProposal(con, "# " + i, proposals.get(i));
			}
			
			commit(con);
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while saving WLM proposals into database", e);
		} finally {
			release(con);
		}
	}
	
	/**
	 * Requires non-null ID, status, action type, generated and expiry times, and at most
	 * MAX_SERVICES_PER_PROPOSAL services; it does not commit, the caller owns the transaction.
	 */
	private void saveProposal(Connection con, String qual, WLMProposalDo proposal) throws DataAccessException, SQLException {
		if ( proposal == null )
			throw new DataAccessException("Cannot save null proposal " + qual);
		Long id;
		if ( (id = proposal.getProposalId()) == null )
			throw new DataAccessException("Cannot save proposal " + qual + " with null id");
		if ( proposal.getStatus() == null )
			throw new DataAccessException("Cannot save proposal " + qual + " with null status");
		if ( proposal.getActionType() == null )
			throw new DataAccessException("Cannot save proposal " + qual + " with null action type");		
		if ( proposal.getGeneratedAt() == null )
			throw new DataAccessException("Cannot save proposal " + qual + " with  null generated time");
		if ( proposal.getExpiresAt() == null )
			throw new DataAccessException("Cannot save proposal " + qual + " with null expire time");
		if ( proposal.getExecutionServices() != null && proposal.getExecutionServices().size() > MAX_SERVICES_PER_PROPOSAL )
			throw new DataAccessException("Cannot save proposal with more instances than allowed maximum of " + MAX_SERVICES_PER_PROPOSAL);
		
		int colIdx = 1;
		// Update path: when the ID exists, the proposal row is overwritten and its service rows
		// are replaced; the internal state row is not touched here.
		if ( hasProposalId(con, id) ) {
			// The optional execution time columns appear only when set, so a null begin or end
			// time leaves the stored value as it is rather than clearing it.
			String query = "UPDATE " + TBL_PROPOSAL
							   + " SET " + COL_PROPOSAL_GROUP_ID + " = ?, "
							   + COL_PROPOSAL_SAP_SYSTEM_ID + " = ?, "
							   + COL_PROPOSAL_STATUS + " = ?, "
							   + COL_PROPOSAL_ACTION_TYPE + " = ?, "
							   + COL_PROPOSAL_OPERATION_INFO + " = ?, "
							   + COL_PROPOSAL_CURRENT_PERF_DATA + " = ?, "
							   + COL_PROPOSAL_ESTIMATE_PERF_DATA + " = ?, "
							   + COL_PROPOSAL_GENERATED_AT + " = ?, "
							   + COL_PROPOSAL_EXPIRES_AT + " = ?"
							   + (proposal.getExecutionBeginsAt() != null ? ", " + COL_PROPOSAL_EXEC_BEGIN_AT + " = ?" : "")
							   + (proposal.getExecutionEndsAt() != null ? ", " + COL_PROPOSAL_EXEC_END_AT + " = ?" : "")
							   + " WHERE " + COL_PROPOSAL_PROPOSAL_ID + " = ?";
			PreparedStatement pstmt = con.prepareStatement(query);
			// fillInStatement binds parameters 1 to 9 plus one per set execution time and returns
			// the next index, where the ID goes; with both times set the ID lands at 12.
			colIdx = fillInStatement(colIdx, pstmt, proposal);
			pstmt.setLong(colIdx++, proposal.getProposalId());

			pstmt.executeUpdate();
			pstmt.close();
			
			//delete instances
			query = "DELETE FROM " + TBL_PROPOSAL_SVCS 
							 + " WHERE " + COL_PROPOSAL_SVS_PROPOSAL_ID
							 + " = ?";
			pstmt = con.prepareStatement(query);
			pstmt.setLong(1, id);
			
			pstmt.executeUpdate();
			pstmt.close();

			// insert new list of actions
			insertSvcs(con, proposal);
		} else {
			// Insert path: the ID is the first column, and the optional execution time columns and
			// their placeholders are added under the same conditions that fillInStatement uses, so
			// the counts match.
			String query = "INSERT INTO " + TBL_PROPOSAL
								  + "(" + COL_PROPOSAL_PROPOSAL_ID
								  + ", " + COL_PROPOSAL_GROUP_ID 
								  + ", " + COL_PROPOSAL_SAP_SYSTEM_ID
								  + ", " + COL_PROPOSAL_STATUS 
								  + ", " + COL_PROPOSAL_ACTION_TYPE
								  + ", " + COL_PROPOSAL_OPERATION_INFO
								  + ", " + COL_PROPOSAL_CURRENT_PERF_DATA
								  + ", " + COL_PROPOSAL_ESTIMATE_PERF_DATA
								  + ", " + COL_PROPOSAL_GENERATED_AT
								  + ", " + COL_PROPOSAL_EXPIRES_AT								  
								  + (proposal.getExecutionBeginsAt() != null ? ", " + COL_PROPOSAL_EXEC_BEGIN_AT : "")
								  + (proposal.getExecutionEndsAt() != null ? ", " + COL_PROPOSAL_EXEC_END_AT : "")
								  + ")"
								  + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
								  + (proposal.getExecutionBeginsAt() != null ? ", ?" : "")
								  + (proposal.getExecutionEndsAt() != null ? ", ?" : "")
								  + ")";
			
			PreparedStatement pstmt = con.prepareStatement(query);
			pstmt.setLong(colIdx++, proposal.getProposalId());
			
			// Starts at index 2 because index 1 already holds the ID.
			fillInStatement(colIdx, pstmt, proposal);
			
			pstmt.executeUpdate();
			pstmt.close();

			// Only a new proposal gets an internal state row, inserted before its service rows.
			insertInternalState(con, proposal);
			// insert list of actions
			insertSvcs(con, proposal);
		}
	}

	/**
	 * Sets the status, stamps execution begin for INPROGRESS and execution end for any end status,
	 * and with children true also overwrites the execution result of all its service rows.
	 */
	@Override
	public void updateProposalStatus(Long id, ProposalStatus status,
			boolean children) throws DataAccessException {
		if ( id == null )
			throw new DataAccessException("Cannot update proposal with null ID");
		if ( status == null )
			throw new DataAccessException("Cannot set null status on proposal");
		
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			
			PreparedStatement pstmt = null;

			// The existence check runs on the same connection, so a missing ID ends in a rollback
			// and a DataAccessException before anything is written.
			if( !hasProposalId(con, id) )
				throw new DataAccessException("Could not find WLM Proposal for id " + id);
			
			boolean startProposal = status == ProposalStatus.INPROGRESS;
			
			// Each optional SET fragment matches a conditional setTimestamp below; both use the
			// current time, taken separately for each.
			String query = "UPDATE " + TBL_PROPOSAL
									 + " SET " + COL_PROPOSAL_STATUS + " = ? "
									   + (startProposal ? ", " + COL_PROPOSAL_EXEC_BEGIN_AT + " = ? " : " ")
									   + (status.isEndStatus() ? ", " + COL_PROPOSAL_EXEC_END_AT + " = ? " : " ")
									 + " WHERE " + COL_PROPOSAL_PROPOSAL_ID
									 + " = ?";
			pstmt=con.prepareStatement(query);
			int colIdx = 1;
			pstmt.setString(colIdx++, status.name());
			
			if ( startProposal )
				pstmt.setTimestamp(colIdx++, new Timestamp(System.currentTimeMillis()));
	        
			if ( status.isEndStatus() )
				pstmt.setTimestamp(colIdx++, new Timestamp(System.currentTimeMillis()));
	        
			pstmt.setLong(colIdx++, id);
			pstmt.executeUpdate();
			pstmt.close();

			if ( children ) {
				// Every service row of the proposal gets the same result, converted from the
				// proposal status.
				String querySvc = "UPDATE " + TBL_PROPOSAL_SVCS 
													  + " SET " + COL_PROPOSAL_SVS_EXEC_RESULT + " = ? " 
													  + " WHERE " + COL_PROPOSAL_SVS_PROPOSAL_ID + " = ?";
				pstmt = con.prepareStatement(querySvc);
				int colIdx1 = 1;
				pstmt.setString(colIdx1++, ProposalServiceExecutionStatus.convertToProposalServiceExecutionStatus(status).name());
				pstmt.setLong(colIdx1++, id);

				pstmt.executeUpdate();
				pstmt.close();
			}
			
			commit(con);
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while updating WLM proposal status", e);
		} finally {
			release(con);
		}
	}

	@Override
	public void updateProposalServiceExecutionStatus(Long propId, String svcId, ProposalServiceExecutionStatus status, String details) throws DataAccessException {
		updateProposalServiceExecutionStatus(propId, svcId, status, details,null);
	}
	
	/**
	 * Updates one service row found by proposal ID and service ID; the execution result is always
	 * written, while details and activity ID are written only when non-empty, so null or empty
	 * keeps the stored values.
	 */
	@Override
	public void updateProposalServiceExecutionStatus(Long propId, String svcId, ProposalServiceExecutionStatus status, String details, String activityId) throws DataAccessException {
		if ( propId == null )
			throw new DataAccessException("Cannot update proposal instance with null proposal id");
		if ( svcId == null || svcId.length() == 0 )
			throw new DataAccessException("Cannot update proposal service with null or empty instance id");
		if ( status == null )
			throw new DataAccessException("Cannot update proposal instance with null status");
		
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			
			PreparedStatement pstmt = null;

			String query = "UPDATE " + TBL_PROPOSAL_SVCS
									 + " "
									 + " SET " + COL_PROPOSAL_SVS_EXEC_RESULT + " = ?"
									 + ((details != null && !details.isEmpty())?(", " + COL_PROPOSAL_SVS_EXEC_RESULT_DETAILS + " = ?"):"")
									 + ((activityId != null && !activityId.isEmpty())?(", " + COL_PROPOSAL_SVS_ACTIVITY_ID + " = ? "):"")
									 + " WHERE " + COL_PROPOSAL_SVS_PROPOSAL_ID + " = ?"
									 + " AND " + COL_PROPOSAL_SVS_SERVICE_ID + " = ?";
			pstmt = con.prepareStatement(query);
			int colIdx = 1;
			pstmt.setString(colIdx++, status.name());
			if(details != null && !details.isEmpty()){
				pstmt.setString(colIdx++, details);
			}
			if(activityId != null && !activityId.isEmpty()){
				pstmt.setString(colIdx++, activityId);
			}
			pstmt.setLong(colIdx++, propId);
			pstmt.setString(colIdx++, svcId);
			
			// Zero affected rows means no such service on that proposal; the exception leads to a
			// rollback and is rethrown.
			int rowNo = pstmt.executeUpdate();
			if ( rowNo == 0 )
				throw new DataAccessException("Did not update WLM proposal instance for proposal id " + propId + " and instance id " + svcId);
			pstmt.close();
			
			commit(con);
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while updating WLM proposal instance status", e);
		} finally {
			release(con);
		}
	}
	
	/**
	 * Collects the due IDs in a short read transaction and releases the connection, then expires
	 * each proposal and its service rows via updateProposalStatus, each in its own transaction. A
	 * failure part way leaves the earlier ones expired.
	 */
	@Override
	public void expireAllGeneratedSystemProposals() throws DataAccessException {
		Connection con = null;
		List<Long> ids = new ArrayList<Long>();		
		try {
			con = getConnection();
			con.setAutoCommit(false);

			PreparedStatement pstmt = con.prepareStatement(QUERY_PROPOSAL_EXPIRATION);
			// The current time is the cutoff: expiry times at or before it are due.
			pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));

			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
			rs.close();
			pstmt.close();

			commit(con);
		} catch (DataAccessException dae) {
			if (con != null)
				rollback(con);
			throw dae;
		} catch (Exception e) {
			if (con != null)
				rollback(con);
			throw new DataAccessException(
					"Error while expiring generated system proposals", e);
		} finally {
			release(con);
		}
		
		for(Long id: ids){
			updateProposalStatus(id, ProposalStatus.EXPIRED, true);
		}
	}
	
	/**
	 * Exposes the service cap so callers can check a proposal before saving it.
	 */
	@Override
	public int getMAX_SERVICES_PER_PROPOSAL() {
		return MAX_SERVICES_PER_PROPOSAL;
	}

	/**
	 * Status-only update; service rows are left unchanged.
	 */
	@Override
	public void updateProposalStatus(Long id, ProposalStatus status)
			throws DataAccessException {
		updateProposalStatus(id, status, false);
	}

	/**
	 * Replaces only the user half of the stored "mode:user" text and keeps the mode.
	 */
	@Override
	public void updateApprovalUser(Long pid, String user)
		throws DataAccessException
	{
		updateOperationInfo(pid, user, UpdateOpInfoType.APPROVAL_USER);
		
	}

	/**
	 * Replaces only the mode half, using the enum name as the text.
	 */
	@Override
	public void updateOperationMode(Long pid, WLMSystemConfigAutoLevel operation)
		throws DataAccessException {
		updateOperationInfo(pid, operation.name(), UpdateOpInfoType.OPERATION_MODE);		
	}

	/**
	 * BOTH makes generateOperationInfo return the value unchanged, so the whole column is
	 * overwritten.
	 */
	@Override
	public void updateOperationInfo(Long pid, String operationInfo)
		throws DataAccessException {
		updateOperationInfo(pid, operationInfo, UpdateOpInfoType.BOTH);
		
	}
	
	
	/**
	 * Returns proposals in any of the eight listed statuses whose GENERATED_AT is before
	 * olderThan, passed on as the end-date filter; GENERATED and INPROGRESS are not in the list.
	 */
	@Override
	public List<WLMProposalDo> fetchProposalsByDate(Date olderThan, WithInternalState withInternalState) throws DataAccessException{
		List<ProposalStatus> sts = new ArrayList<ProposalStatus>();
		sts.add(ProposalStatus.EXPIRED);
		sts.add(ProposalStatus.FAILED);
		sts.add(ProposalStatus.INFEASIBLE);
		sts.add(ProposalStatus.INTERRUPTED);
		sts.add(ProposalStatus.INVALID);
		sts.add(ProposalStatus.PARTIALFAILED);
		sts.add(ProposalStatus.REJECTED);
		sts.add(ProposalStatus.SUCCEEDED);
		return fetchProposals(null, sts, false, 10000, olderThan, true, withInternalState);
	}
	
	/**
	 * Deletes in batches: each round fetches up to 1000 matching IDs, oldest first, and deletes
	 * them in their own transaction, looping until a fetch returns none. fetchProposalIDs throws
	 * when all three filters are null or empty.
	 */
	@Override
	public void deleteProposals(Date from, List<String> systemIds, List<ProposalStatus> statuses) 
			throws DataAccessException{
		
		boolean	done = false;
		
		while(done == false){
			List<Long> pids = fetchProposalIDs(from, systemIds, statuses, 1000);
			if(pids == null || pids.isEmpty()){
				done = true;
			}else{
				deleteProposals(pids);
			}
		}
	}
	
	/**
	 * Removes the given proposals from all three tables in one transaction; an empty list returns
	 * without opening a connection, and a null list fails inside the try and is wrapped as a
	 * DataAccessException.
	 */
	@Override
	public void deleteProposals(List<Long> proposalIds) throws DataAccessException{

		Connection con = null;
		try{
			if (proposalIds.isEmpty()){
				return;
			}
			StringBuffer delProposal = new StringBuffer("DELETE FROM " + TBL_PROPOSAL + " WHERE " + COL_PROPOSAL_PROPOSAL_ID + " IN ( ");
			StringBuffer delSProposal = new StringBuffer("DELETE FROM " + TBL_PROPOSAL_SVCS  + " WHERE " + COL_PROPOSAL_SVS_PROPOSAL_ID + " IN ( ");
			StringBuffer delInSProposal = new StringBuffer("DELETE FROM " + TBL_PROPOSAL_INST  + " WHERE " + COL_PROPOSAL_INST_PROPOSAL_ID + " IN ( ");
			
			StringBuffer ids = new StringBuffer();
			
			// One placeholder per ID, then the trailing comma is replaced by the closing bracket:
			// three IDs give "?,?,? ) ".
			for(Long id: proposalIds){
				ids.append("?,");			
			}
			int len = ids.length()-1;
			ids.replace(len, len+1, " ) ");
			
			// The same placeholder list is appended to all three statements, so each ID is bound
			// at the same position in each.
			delProposal.append(ids);
			delSProposal.append(ids);
			delInSProposal.append(ids);
			
			con = getConnection();
			con.setAutoCommit(false);
			PreparedStatement pstmt = con.prepareStatement(delProposal.toString());
			PreparedStatement pstmtS = con.prepareStatement(delSProposal.toString());
			PreparedStatement pstmtInS = con.prepareStatement(delInSProposal.toString());
			int pos = 1;
			for(Long id: proposalIds){
				pstmt.setLong(pos, id );
				pstmtS.setLong(pos, id);
				pstmtInS.setLong(pos, id);
				pos++;
			}
			
			// The proposal, service and internal state deletes are committed together, so either
			// all three tables lose the rows or none do.
			pstmt.executeUpdate();
			pstmtS.executeUpdate();
			pstmtInS.executeUpdate();
			con.commit();
			
			pstmt.close();
			pstmtS.close();
			pstmtInS.close();
			
		}catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		}  catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error while deleting generated system proposals", e);
		} finally {
			release(con);
		}
	}
	
	/**
	 * Binds the nine always-present columns in the order of the UPDATE SET list and of the INSERT
	 * column list after the ID, then the execution begin and end times when set. Returns the next
	 * free index, e.g. start 1 with both times set gives 12.
	 */
	private int fillInStatement(int colIdx, PreparedStatement pstmt, WLMProposalDo proposal) throws SQLException {
		pstmt.setLong(colIdx++, proposal.getProposalGroupId());
		pstmt.setString(colIdx++, proposal.getSapSystemId());
		pstmt.setString(colIdx++, proposal.getStatus().name());
		pstmt.setString(colIdx++, proposal.getActionType().name());
		pstmt.setString(colIdx++, proposal.getOperationInfo());
		pstmt.setString(colIdx++, proposal.getCurrentPerformanceDataAndArgs());
		pstmt.setString(colIdx++, proposal.getEstimatedPerformanceData());	
		pstmt.setTimestamp(colIdx++, new Timestamp(proposal.getGeneratedAt().getTime()));
		pstmt.setTimestamp(colIdx++, new Timestamp(proposal.getExpiresAt().getTime()));	
		
		Date execBeginAt = proposal.getExecutionBeginsAt();
		if ( execBeginAt != null )
			pstmt.setTimestamp(colIdx++, new Timestamp(execBeginAt.getTime()));
		Date execEndAt = proposal.getExecutionEndsAt();
		if ( execEndAt != null )
			pstmt.setTimestamp(colIdx++, new Timestamp(execEndAt.getTime()));
		
		return colIdx;
	}
	
	/**
	 * Runs the existence query on the caller's connection; close failures are only logged, while a
	 * failure reading the result becomes a DataAccessException.
	 */
	private boolean hasProposalId(Connection con, Long id) throws DataAccessException {
		try {
			PreparedStatement pstmt = con.prepareStatement(QUERY_BY_ID);
			pstmt.setLong(1, id);
			
			ResultSet rs = pstmt.executeQuery();
			boolean result = false;
			try {
				result = rs.next();
			} catch ( SQLException e ) {
				try {
					rs.close();
					pstmt.close();
				} catch ( SQLException e1 ) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasProposalId", "Error closing result set on next error" , null , e1);
				}
				throw new DataAccessException("Error while fetching slas", e);
			}
			try {
				rs.close();
				pstmt.close();
			} catch ( SQLException e ) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasProposalId", "Error on normal close of result set", null, e);
			}
			return result;
		} catch ( SQLException e ) {
			throw new DataAccessException("Error while checking existince of proposal", e);
		}
	}
	
	/**
	 * Runs a read query and turns the joined rows into proposals, keeping the order in which each
	 * ID first appears. A non-null idValue is bound alone at position 1; otherwise the filter
	 * values are bound in the fixed order that fetchProposals used when writing the placeholders.
	 */
	private<T> List<WLMProposalDo> wrapResultSet(	String query, 
			T idValue, 
			List<String> systemIds,
			List<ProposalStatus> statusList,
			int limit,
			Date startDateTime,
			Date endDateTime,
			ProposalActionType proposalActionType, 
			ProposalServiceExecutionStatus instanceActionResult,  boolean cleanup, WithInternalState includeInternalState)									
			throws DataAccessException {
		List<WLMProposalDo> result = new ArrayList<WLMProposalDo>();
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			
			PreparedStatement pstmt = con.prepareStatement(query);
			if( idValue != null){
				// Only exact Long and String classes are accepted for the single key; any other
				// type is rejected before the query runs.
				if(idValue.getClass().equals(new Long(1).getClass())){
					pstmt.setLong(1, (Long)idValue);
				}else if (idValue.getClass().equals(new String("").getClass())){
					pstmt.setString(1, (String)idValue);
				} else {
					throw new DataAccessException("Wrong type in wrapResultSet: "+ idValue.getClass().getName());
				}
			}else{
				int countIdx = 1;
				// Elements are checked by runtime class, so a Long in the list is bound with
				// setLong and anything that is neither Long nor String is rejected.
				if(systemIds != null){
					for (Object id : systemIds) {
						if(id.getClass().equals(new Long(1).getClass())){
							pstmt.setLong(countIdx++, (Long)id);
						}else if (id.getClass().equals(new String("").getClass())){
							pstmt.setString(countIdx++, (String)id);
						}else{
							throw new DataAccessException("Wrong type in wrapResultSet: "+ id.getClass().getName());
						}					
					}
				}
				if(statusList != null){
					for (ProposalStatus ps : statusList) {
						pstmt.setString(countIdx++, ps.name());				
					}
				}
				if(startDateTime != null){
					pstmt.setTimestamp(countIdx++, new Timestamp(startDateTime.getTime()));
				}
				if(endDateTime != null){
					pstmt.setTimestamp(countIdx++, new Timestamp(endDateTime.getTime()));
				}
				if(proposalActionType != null){
					pstmt.setString(countIdx++, proposalActionType.name());
				}
				if(instanceActionResult != null){
					pstmt.setString(countIdx++, instanceActionResult.name());
				}
			}
			// A positive limit caps rows at MAX_SERVICES_PER_PROPOSAL unless cleanup is set, in
			// which case the limit itself is used. The cap counts joined rows, not proposals: a
			// proposal with three services uses three rows.
			if ( limit > 0 ){
				if(!cleanup){
					pstmt.setMaxRows(MAX_SERVICES_PER_PROPOSAL);
				} else{
					pstmt.setMaxRows(limit);
				}
			}
			ResultSet rs = pstmt.executeQuery();
			
			Map<Long, WLMProposalDo> idToProposal = new HashMap<Long, WLMProposalDo>();
			
			// Rows for one proposal repeat its columns once per service; the map makes the first
			// such row build the proposal and later rows only add a service.
			while (rs.next()) {
				int colIdx = 1;
				Long id = rs.getLong(colIdx++);
				
				WLMProposalDo proposal = idToProposal.get(id);
				if ( proposal == null ) {
					proposal = new WLMProposalDo(id);
					result.add(proposal);
					idToProposal.put(id, proposal);
					
					proposal.setProposalId(id);
					proposal.setProposalGroupId(new Long(rs.getLong(colIdx++)));
					proposal.setSapSystemId(rs.getString(colIdx++));
					proposal.setStatus(ProposalStatus.getProposalStatus(rs.getString(colIdx++)));
					proposal.setActionType(ProposalActionType.getProposalActionType(rs.getString(colIdx++)));
					proposal.setOperationInfo(rs.getString(colIdx++));
					proposal.setCurrentPerformanceDataAndArgs(rs.getString(colIdx++));
					proposal.setEstimatedPerformanceData(rs.getString(colIdx++));
					// The internal state column exists only in the internal-state query; otherwise
					// the field is set to an empty string so callers never see it missing.
					if (includeInternalState.equals(WithInternalState.TRUE))
					proposal.setInternalStateData(rs.getString(colIdx++));
					else
						proposal.setInternalStateData("");
					proposal.setGeneratedAt(rs.getTimestamp(colIdx++));	
					proposal.setExpiresAt(rs.getTimestamp(colIdx++));
					proposal.setExecutionBeginsAt(rs.getTimestamp(colIdx++));	
					proposal.setExecutionEndsAt(rs.getTimestamp(colIdx++));
				} else {
					// Skips the eleven proposal columns already read for this ID, plus the
					// internal state column when present, so the service ID is read at column 13,
					// or 14 with internal state.
					colIdx += 11;
					if (includeInternalState.equals(WithInternalState.TRUE))
					   colIdx++;
				}
				
				String svcId = rs.getString(colIdx++);
				// A null service ID comes from the LEFT JOIN finding no service row, so the
				// proposal is kept but gets no service.
				if ( svcId != null ) {
					List<WLMProposalServiceDo> svcs = proposal.getExecutionServices();
					if ( svcs == null ) {
						svcs = new ArrayList<WLMProposalServiceDo>();
						proposal.setExecutionServices(svcs);
					}
					WLMProposalServiceDo svc = new WLMProposalServiceDo();
					svcs.add(svc);
					svc.setProposal(proposal);
					svc.setServiceId(svcId);
					svc.setServiceActionType(ProposalServiceActionType.getProposalServiceActionType(rs.getString(colIdx++)));
					String execResult = rs.getString(colIdx++);
					// Blank or null result, details and activity ID are left unset rather than
					// stored as empty values.
					if ( execResult != null && execResult.trim().length() > 0 )
						svc.setServiceExecutionResult(ProposalServiceExecutionStatus.getProposalServiceExecutionStatus(execResult));
					String execResDetails = rs.getString(colIdx++);
					if ( execResDetails != null && execResDetails.trim().length() > 0 )
						svc.setServiceExecutionResultDetails(execResDetails);
					String activityId = rs.getString(colIdx++);
					if ( activityId != null && activityId.trim().length() > 0 )
						svc.setActivityId(activityId);
				}
			}
			rs.close();
			pstmt.close();
			
			commit(con);
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while fetching WLMProposals from the database", e);
		} finally {
			release(con);
		}
		return result;
	}

	/**
	 * Writes the single internal state row for a new proposal on the caller's connection and
	 * transaction; any SQL error becomes a DataAccessException naming the proposal ID.
	 */
	private void insertInternalState(Connection con, WLMProposalDo proposal) throws DataAccessException {
		String query = "INSERT INTO " + TBL_PROPOSAL_INST + "(" 
	+ COL_PROPOSAL_INST_PROPOSAL_ID 
	+ ", " + COL_PROPOSAL_INST_INTERNAL_STATE 
	+ ") VALUES (?, ?)";
		Long id = proposal.getProposalId();
		try{
			PreparedStatement pstmt = con.prepareStatement(query);
			int colIdx = 1;
			pstmt.setLong(colIdx++, id);
			pstmt.setString(colIdx++, proposal.getInternalStateData());
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch( SQLException e )
		{
			throw new DataAccessException("Error while inserting internal state of proposal " + id, e);
		}
	}	
	
	/**
	 * Inserts one row per service on the caller's transaction; a missing service ID or action type
	 * throws, and the caller then rolls back the proposal write as well. A null or empty list
	 * inserts nothing.
	 */
	private void insertSvcs(Connection con, WLMProposalDo proposal) throws DataAccessException {
		List<WLMProposalServiceDo> svcs = proposal.getExecutionServices();
		if (svcs != null && svcs.size() > 0) {
			Long id = proposal.getProposalId();
			try {
				for ( int i = 0; i < svcs.size(); i++ ) {
					WLMProposalServiceDo svc = svcs.get(i);
					
					String svcId;
					if ( (svcId = svc.getServiceId()) == null || svcId.length() == 0 )
						throw new DataAccessException("Instance id cannot be null or empty for proposal " 
																	+ id + " for instance at " + i);
					ProposalServiceActionType actType;
					if ( (actType = svc.getServiceActionType()) == null)
						throw new DataAccessException("Action type cannot be null for proposal "
																	+ id + " for instance " + svcId);
					ProposalServiceExecutionStatus execResult = svc.getServiceExecutionResult();
					String execResultDetails = svc.getServiceExecutionResultDetails();
					
					String activityId = svc.getActivityId();
					
					// Optional columns and their placeholders are added only for non-null values,
					// in the same order the binding below follows, so each statement's placeholder
					// count matches its values.
					String query = "INSERT INTO " + TBL_PROPOSAL_SVCS + "(" 
																			  + COL_PROPOSAL_SVS_PROPOSAL_ID 
																			  + ", " + COL_PROPOSAL_SVS_SERVICE_ID
																			  + ", " + COL_PROPOSAL_SVS_ACTION_TYPE
																			  + ((execResult != null) ? (", " + COL_PROPOSAL_SVS_EXEC_RESULT) : "")
																			  + ((execResultDetails != null) ? (", " + COL_PROPOSAL_SVS_EXEC_RESULT_DETAILS) : "") 
																			  + ((activityId != null) ? (", " + COL_PROPOSAL_SVS_ACTIVITY_ID) : "")
																			  + ")"
																			  + " VALUES(?, ?, ?" + ((execResult != null) ? ", ?" : "")
																			  + ((execResultDetails != null) ? ", ?" : "")
																			  + ((activityId != null) ? ", ?" : "") + ")";
					PreparedStatement pstmt = con.prepareStatement(query);
					int colIdx = 1;
					pstmt.setLong(colIdx++, id);
					pstmt.setString(colIdx++, svcId);
					pstmt.setString(colIdx++, actType.name());
					if ( execResult != null )
						pstmt.setString(colIdx++, execResult.name());
					if ( execResultDetails != null )
						pstmt.setString(colIdx++, execResultDetails);
					if (activityId != null)
						pstmt.setString(colIdx++, activityId);
					
					pstmt.executeUpdate();
					pstmt.close();
				}
			} catch ( SQLException e ) {
				throw new DataAccessException("Error while updating instances on proposal " + id, e);
			}
		}
	}
	
	
	/**
	 * Read-modify-write on one connection with autocommit off: reads the current text, builds the
	 * new one with generateOperationInfo, writes it back and commits. A missing proposal ends with
	 * a DataAccessException.
	 */
	private void updateOperationInfo(Long pid, String value, UpdateOpInfoType type)
		throws DataAccessException
	{
		if ( pid == null )
			throw new DataAccessException("Cannot update proposal with null ID");
		
		Connection con = null;
		try {
		
			String QUERY_STRING = "SELECT " + COL_PROPOSAL_PROPOSAL_ID + ", " 
				+ COL_PROPOSAL_OPERATION_INFO + " FROM " + TBL_PROPOSAL
				+ " WHERE " + COL_PROPOSAL_PROPOSAL_ID + " = ?";

			con = getConnection();
			con.setAutoCommit(false);
			PreparedStatement pstmt = con.prepareStatement(QUERY_STRING);
			pstmt.setLong(1, pid);
	
			ResultSet rs = pstmt.executeQuery();
			String operation = null;
			try {
				// The text is read from column 2 of the SELECT, which is OPERATION_INFO.
				if (rs.next()) {
					String operationInfo= rs.getString(2);
					operation = generateOperationInfo(operationInfo, value, type);
				} else {
					rs.close();
					pstmt.close();
					throw new DataAccessException("Proposal, " + pid + ", does not exist.");
				}

			} catch ( SQLException e ) {
				try {
					rs.close();
					pstmt.close();
				} catch ( SQLException e1 ) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasProposalId", "Error closing result set on next error" , null , e1);
				}
				throw new DataAccessException("Error while fetching slas", e);
			}
			try {
				rs.close();
				pstmt.close();
			} catch ( SQLException e ) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasProposalId",
						"Error on normal close of result set or prepare statement.",
						null, e);
			}
		
	
			String update = "UPDATE " + TBL_PROPOSAL
			 + " SET " + COL_PROPOSAL_OPERATION_INFO + " = ? " 
			 + " WHERE " + COL_PROPOSAL_PROPOSAL_ID + " = ?";
			pstmt = con.prepareStatement(update);
			pstmt.setString(1, operation);
			pstmt.setLong(2, pid);
			pstmt.executeUpdate();
			
			commit(con);
			pstmt.close();
		}
		catch(SQLException e){
			throw new DataAccessException("Error while checking existince of proposal", e);	
		} catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error happened while updating WLM proposal status", e);
		} finally {
			release(con);
		}			
	}

	/**
	 * This is responsible for creating the OperationInfo string after parsing
	 * the original value.  The OperationInfo string has the following format:<br>
	 * <b>OperationMode</b>:<b>ApprovalUser</b> <br>
	 * <br><br>
	 * <b>OperationMode</b> is a WLMSystemConfigAutoLevel name.<br>
	 * <br><br>
	 * <b>ApprovalUser</b> -  is name of the user who last approved the proposal.<br>
	 * <br>
	 * @param operationInfo The original value of operationInfo.
	 * @param value	The value that needs to be placed in the update.
	 * @param type	Type of update - OPERATION_MODE, APPROVAL_USER, or both.
	 * @return	Value of the operation info parameter.
	 */
	private String generateOperationInfo(String operationInfo, String value,
		UpdateOpInfoType type)
	{
		// Worked cases: mode "X" over stored "A:u" gives "X:u"; user "v" over "A:u" gives "A:v";
		// over null or "" the results are "X:" and ":v". Stored ":" splits into an empty array,
		// taking the first branch below. A null value or type BOTH returns the value as given.
		if ((value != null) && (type != UpdateOpInfoType.BOTH)) {
			String opStr;
			if (operationInfo == null) {
				opStr = "";
			}
			else {
				opStr = operationInfo;
			}

			String[] values = opStr.split(":");
			if ((values == null) || (values.length == 0)) {
				if (type == UpdateOpInfoType.OPERATION_MODE) {
					return value + ":";
				}
				else {
					return ":" + value;
				}
			}

			if (type == UpdateOpInfoType.OPERATION_MODE) {
				// Replace the operation mode, keep the approval user
				return value + ":" + (opStr.length() > values[0].length() ? opStr.substring(values[0].length() + 1) : "");
			}
			else {
				// If value is ApprovalUser, update the user.
				return values[0] + ":" + value;
			}
		}

		return value;
	}	
	
	/**
	 * Fetches a proposal IDs based on the parameters passed as params.
	 * 
	 * @param from	a date filter. 
	 * @param systemIds	system IDs used in filter
	 * @param statuses the desired statuses of the proposals.
	 * @param limit	maximum number of fetched IDs 
	 * @return a list of fetched IDs
	 * @throws DataAccessException
	 */
	private List<Long> fetchProposalIDs(Date from, List<String> systemIds, List<ProposalStatus> statuses, int limit) 
		throws DataAccessException{

		// At least one filter must be set, since otherwise the WHERE clause would be empty and
		// every proposal would match.
		if(from == null && (systemIds == null || systemIds.isEmpty()) && (statuses == null || statuses.isEmpty())){
			throw new DataAccessException("Invalid parameters (all of them are either null or empty)");
		}
		
		List<Long> pids = new ArrayList<Long>();
		StringBuffer sqlString = new StringBuffer ("SELECT "  
				+ COL_PROPOSAL_PROPOSAL_ID + ", "
				+ COL_PROPOSAL_GENERATED_AT 
				+ " FROM " + TBL_PROPOSAL + " WHERE ");

		// Example: a date and two systems give "( GENERATED_AT < ? ) AND ( SAP_SYSTEM_ID IN ( ?, ?
		// ) ) ", with the timestamp at position 1 and the systems at 2 and 3.
		boolean addAND = false;
		if(from != null){
			sqlString.append(" ( ").append(COL_PROPOSAL_GENERATED_AT).append(" < ? ) ");
			addAND = true;
		}
		
		if(systemIds != null && !systemIds.isEmpty()){
			
			if(addAND){
				sqlString.append(" AND ");
			}
			sqlString.append(" ( ").append(COL_PROPOSAL_SAP_SYSTEM_ID).append(" IN ").append("( ");
			for(String id: systemIds){
				sqlString.append("?,");			
			}
			int len = sqlString.length()-1;
			sqlString.replace(len, len+1, " ) ) ");
			addAND = true;
		}		

		if(statuses != null && !statuses.isEmpty()){
			
			if(addAND){
				sqlString.append(" AND ");
			}
			sqlString.append(" ( ").append(COL_PROPOSAL_STATUS).append(" IN ").append("( ");
			for(ProposalStatus status: statuses){
				sqlString.append("?,");
			}
			int len = sqlString.length()-1;
			sqlString.replace(len, len+1, " ) ) ");
		}		

		// Oldest first, so with the row cap each batch in deleteProposals takes the oldest
		// matching proposals.
		sqlString.append(" ORDER BY ").append(COL_PROPOSAL_GENERATED_AT).append(" ASC ");
		
		Connection con = null;
		try{
			
			// Autocommit is left as the connection provides it here, since this method only reads.
			con = getConnection();
			PreparedStatement pstmt = con.prepareStatement(sqlString.toString());

			int pos = 1;
			if(from != null){
				pstmt.setTimestamp(pos, new Timestamp(from.getTime()));
				pos++;
			}
			
			if(systemIds != null && !systemIds.isEmpty()){
				for(String id: systemIds){
					pstmt.setString(pos, id);
					pos++;
				}
			}		

			if(statuses != null && !statuses.isEmpty()){
				for(ProposalStatus status: statuses){
					pstmt.setString(pos, status.name());
					pos++;
				}
			}
			
			// The limit caps returned IDs through the JDBC row cap; zero or less means no cap.
			if ( limit > 0 ) {
				pstmt.setMaxRows(limit);
			}
			
			ResultSet results = pstmt.executeQuery();
			while(results.next()){
				long id = results.getLong(1);
				pids.add(id);
			}
			results.close();
			pstmt.close();			
			
		}catch ( DataAccessException dae ) {
			if ( con != null )
				rollback(con);
			throw dae;
		} catch ( Exception e ) {
			if ( con != null )
				rollback(con);
			throw new DataAccessException("Error while retrieving system proposals based on generated time.", e);
		} finally {
			release(con);
		}
		
		return pids;
	}
}
