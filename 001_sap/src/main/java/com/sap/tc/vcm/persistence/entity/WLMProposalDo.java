package com.sap.tc.vcm.persistence.entity;

import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.BaseConfigurationManager;
import com.sap.tc.vcm.persistence.dao.DaoManager;
import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.BaseDao;
import com.sap.tc.vcm.persistence.types.ProposalActionType;
import com.sap.tc.vcm.persistence.types.ProposalStatus;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data structure for a WLM proposal. It contains both the WLM proposal table
 * entry plus the included proposal services.
 */

public class WLMProposalDo {
    // delimiter used to separate tokens in the operation info field
    public static final String Operation_Info_Delimiter = ":";
    // The key for the proposal sequence in the vcm sequence table
    private static final String PROPOSALSEQUENCE = "PROPOSALSEQUENCE";

    // The key for the proposal group sequence in the vcm sequence table
    public static final String PROPOSALGROUPSEQUENCE = "PROPOSALGROUPSEQUENCE";

    // Proposal ID
    private Long proposalId;
    // Proposal group ID
    private Long proposalGroupId;
    // SAP system ID
    private String sapSystemId;
    // Proposal status
    private ProposalStatus status;
    // Action type
    private ProposalActionType actionType;
    // Current performance data
    private String currentPerformanceData;
    /**
     * Integer arguments that belong to currentPerformanceData. They are persisted by appending
     * them to that text (see getCurrentPerformanceDataAndArgs).
     */
    private Integer[] currentPerformanceDataArgs;
    // Estimated performance data
    private String estimatedPerformanceData;
    // data saved from intermediate processing
    private String internalStateData;
    // Collection of proposal services
    private List<WLMProposalServiceDo> executionServices;
    // Timestamp when proposal was generated
    private Date generatedAt;
    // Date when the proposal expires if not yet executed
    private Date expiresAt;
    // Timestamp when proposal was begun to be executed
    private Date executionBeginAt;
    // The date when the proposal execution has ended
    private Date executionEndAt;

    /**
     * Has the form "<automation level>:<approval user info>". A new proposal starts with the bare
     * delimiter ":".
     */
    private String operationInfo;

    // generator for unique proposal IDs
    public final static BaseDao sequenceNumberGenerator = DaoManager.getInstance().getBaseDao();
    /**
     * Parsing works backwards from the end of the string, so the performance text may itself
     * contain "@". Only the appended integers and the count must be free of it.
     */
    private static final String currentPerformanceDataSeparator = "@";

    /**
     * Constructor that leaves all fields uninitialized
     * 
     */
    public WLMProposalDo(int doNotInitializeAnyField) {
    }


    /**
     * Constructor to instantiate a proposal having a new proposal ID, proposal
     * group ID 0 and empty performance data fields.
     * 
     */
    public WLMProposalDo() throws DataAccessException {
        // Every call draws the next PROPOSALSEQUENCE value, even if the proposal is never stored.
        // This may throw DataAccessException.
        proposalId = sequenceNumberGenerator.nextLongId(WLMProposalDo.PROPOSALSEQUENCE);
        proposalGroupId = new Long(0);
        operationInfo=Operation_Info_Delimiter;
    }

    /**
     * Constructor to instantiate a proposal with the given proposal ID only.
     * 
     */
    public WLMProposalDo(Long id) throws DataAccessException {
        // Only the id is set. Group id and operationInfo stay null, so getOperationMode returns
        // null and the operation-info setters build the text from scratch.
        proposalId = id;
    }

    /**
     * Constructor to instantiate a proposal matching parameters supplied.
     * 
     */
    public WLMProposalDo(String sapSystemId, ProposalActionType actionType) throws DataAccessException {
        // Draws a new id and sets group 0 and operationInfo ":" before the fields below are
        // filled.
        this();

        // store SAP system id
        this.sapSystemId = sapSystemId;

        // adjust operation status & action type
        this.status = ProposalStatus.GENERATED;
        this.actionType = actionType;

        // update performance data fields
        this.currentPerformanceData = null;
        this.estimatedPerformanceData = null;
        this.internalStateData = null;

        // update timestamps
        this.generatedAt = new Date();
        IWLMConfigData cfg = BaseConfigurationManager.getInstance().getWlmConfigData();
        // The configured interval is multiplied by 1000 to add it to the millisecond timestamp.
        // For example, 3600 gives an expiry one hour after generatedAt.
        this.expiresAt = new Date(generatedAt.getTime() + cfg.getProposalExpirationInterval() * 1000); // milliseconds
        this.executionBeginAt = null;
        this.executionEndAt = null;

        // operation info
        this.operationInfo = Operation_Info_Delimiter;
    }


    /**
     * @return the proposalId
     */
    public Long getProposalId() {
        return proposalId;
    }

    /**
     * @param proposalId
     *            the proposalId to set
     */
    public void setProposalId(Long proposalId) {
        this.proposalId = proposalId;
    }

    /**
     * @return the proposalGroupId
     */
    public Long getProposalGroupId() {
        return proposalGroupId;
    }

    /**
     * @param proposalGroupId
     *            the proposalGroupId to set
     */
    public void setProposalGroupId(Long proposalGroupId) {
        this.proposalGroupId = proposalGroupId;
    }

    /**
     * @return the SAP system id
     */
    public String getSapSystemId() {
        return sapSystemId;
    }

    /**
     * @param sapSystemId
     *            the SAP system id to set
     */
    public void setSapSystemId(String sapSystemId) {
        this.sapSystemId = sapSystemId;
    }

    /**
     * @return the status
     */
    public ProposalStatus getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(ProposalStatus status) {
        this.status = status;
    }

    /**
     * @return the actionType
     */
    public ProposalActionType getActionType() {
        return actionType;
    }

    /**
     * @param actionType
     *            the actionType to set
     */
    public void setActionType(ProposalActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * @return the currentPerformanceData
     */
    public String getCurrentPerformanceData() {
        return currentPerformanceData;
    }

    /**
     * @param currentPerformanceData
     *            the performances data to set
     * @param values
     *            integer arguments of the performance data
     */
    public void setCurrentPerformanceData(String currentPerformanceData, Integer... values) {
        this.currentPerformanceData = currentPerformanceData;
        // The array is stored as passed. With no values it is empty, which is later persisted as a
        // count of 0.
        this.currentPerformanceDataArgs = values;
    }

    /**
     * @return the currentPerformanceDataArgs
     */
    public Integer[] getCurrentPerformanceDataArgs() {
        return currentPerformanceDataArgs;
    }

    /**
     * For persistence purposes the integer arguments are encoded and appended
     * to the current performance data string, followed by their count.
     * 
     * @return current performance values and properties
     */
    public String getCurrentPerformanceDataAndArgs() {
        // No text means nothing is persisted, and the arguments are dropped as well. When text is
        // set, the argument array must be non-null.
        if (currentPerformanceData == null) {
            return null;
        }
        // append arguments of the current performance data in the correct
        // order, each followed by the separator, then append the number of
        // arguments

        StringBuffer sb = new StringBuffer(currentPerformanceData);
        sb.append(WLMProposalDo.currentPerformanceDataSeparator);
        for (int i = 0; i != currentPerformanceDataArgs.length; i++) {
            sb.append(currentPerformanceDataArgs[i]);
            sb.append(WLMProposalDo.currentPerformanceDataSeparator);
        }
        sb.append(currentPerformanceDataArgs.length);
        sb.append(WLMProposalDo.currentPerformanceDataSeparator);
        return sb.toString();
    }

    /**
     * Extracts the integer properties from the string property.
     * 
     * @param data
     * @throws Exception
     *             if the separators do not match
     */
    public void setCurrentPerformanceDataAndArgs(String data) throws Exception {
        // extract the arguments embedded into the string property
        if ((data != null) && (data.endsWith(WLMProposalDo.currentPerformanceDataSeparator))) {
            // l is the trailing separator and b the one before it, so the count lies between them.
            // For "cpu@5@7@2@": l=9, b=7, count "2".
            int l = data.length() - 1;
            int b = data.lastIndexOf(WLMProposalDo.currentPerformanceDataSeparator, l - 1);
            if (b == -1) {
                throw new Exception("Inconsistent argument separation '" + data + "'");
            }

            // get the number of arguments
            int args = Integer.parseInt(data.substring(b + 1, l));
            // A non-numeric count throws NumberFormatException. A negative count throws
            // NegativeArraySizeException.
            currentPerformanceDataArgs = new Integer[args];

            // get the arguments in reverse order
            for (int i = args - 1; i >= 0; i--) {
                // Each step moves one separator left and fills the array from its last slot. When
                // the loop ends, b is the separator that ends the text, e.g. "cpu".
                l = b;
                b = data.lastIndexOf(WLMProposalDo.currentPerformanceDataSeparator, l - 1);
                if (b == -1) {
                    throw new Exception("Inconsistent argument separation '" + data + "'");
                }
                currentPerformanceDataArgs[i] = new Integer(Integer.parseInt(data.substring(b + 1, l)));
            }

            // extract the current performance data
            currentPerformanceData = data.substring(0, b);
        } else {
            // Null, or text without a trailing "@", is taken as plain text with no arguments.
            currentPerformanceData = data;
            currentPerformanceDataArgs = new Integer[0];
        }
    }


    /**
     * @return the estimatedPerformanceData
     */
    public String getEstimatedPerformanceData() {
        return estimatedPerformanceData;
    }

    /**
     * @param estimatedPerformanceData
     *            the estimatedPerformanceData to set
     */
    public void setEstimatedPerformanceData(String estimatedPerformanceData) {
        this.estimatedPerformanceData = estimatedPerformanceData;
    }

    /**
     * @param internalStateData
     *            the internalStateData to set
     */
    public void setInternalStateData(String internalStateData) {
        this.internalStateData = internalStateData;
    }

    /**
     * @param internalStateData
     *            the internalStateData to set
     */
    public void setInternalStateData(StringBuffer internalStateData) {
        setInternalStateData(new String(internalStateData));
    }

    /**
     * @return the internalStateData
     */
    public String getInternalStateData() {
        return internalStateData;
    }

    /**
     * @return the executionServices
     */
    public List<WLMProposalServiceDo> getExecutionServices() {
        return this.executionServices;
    }

    /**
     * @param executionServices
     *            the executionServices to set
     */
    public void setExecutionServices(List<WLMProposalServiceDo> executionServices) {

        // Every service gets its back-link to this proposal before the list is stored. A null list
        // throws NullPointerException, and the list itself is kept, not copied.
        for (WLMProposalServiceDo service : executionServices) {
            service.setProposal(this);
        }

        this.executionServices = executionServices;
    }

    /**
     * add a execution service. Create the executionServices list if it does not
     * yet exist
     */
    public void addExecutionService(WLMProposalServiceDo svc) {
        // create the list of service executions if necessary
        if (this.executionServices == null) {
            // The list is created on first use. svc's proposal link is not set here, unlike in
            // setExecutionServices.
            executionServices = new ArrayList<WLMProposalServiceDo>();
        }
        // add the service execution
        executionServices.add(svc);
    }

    /**
     * @param serviceId
     * @return service execution for specified serviceId
     */
    public WLMProposalServiceDo getProposalServiceByServiceId(String serviceId) {
        WLMProposalServiceDo result = null;
        // A null or empty id is rejected even when there are no services. Without services the
        // result is null; otherwise the first match wins.
        if (serviceId == null || serviceId.length() == 0) {
            throw new IllegalArgumentException("Cannot get proposal instance for null or empty serviceId");
        } else if (executionServices == null) {
            return result;
        }
        for (WLMProposalServiceDo svcProp : executionServices) {
            if (serviceId.equals(svcProp.getServiceId())) {
                result = svcProp;
                break;
            }
        }
        return result;
    }


    /**
     * @return the generatedAt
     */
    public Date getGeneratedAt() {
        return generatedAt;
    }

    /**
     * @param generatedAt
     *            the generatedAt to set
     */
    public void setGeneratedAt(Date generatedAt) {
        this.generatedAt = generatedAt;
    }

    /**
     * @return the expiresAt
     */
    public Date getExpiresAt() {
        return expiresAt;
    }

    /**
     * @param expiresAt
     *            the expiresAt to set
     */
    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * @return the executionBeginAt
     */
    public Date getExecutionBeginsAt() {
        return executionBeginAt;
    }

    /**
     * @param execBeginAt
     *            the executionBeginAt to set
     */
    public void setExecutionBeginsAt(Date execBeginAt) {
        this.executionBeginAt = execBeginAt;
    }

    /**
     * @return the executionEndAt
     */
    public Date getExecutionEndsAt() {
        return executionEndAt;
    }

    /**
     * @param execEndAt
     *            the executionEndAt to set
     */
    public void setExecutionEndsAt(Date execEndAt) {
        this.executionEndAt = execEndAt;
    }

    public String toString() {
        StringBuilder info = new StringBuilder();

        info.append("WLMProposalDo: proposalId=").append(proposalId).append(", ").append("proposalGroupId=")
                .append(proposalGroupId).append(", ").append("sapSystemId=").append(sapSystemId).append(", ")
                .append("status = ").append(status == null ? null : status.name()).append(", ").append("actionType = ").append(actionType)
                .append(", ").append("currPerf = ").append(currentPerformanceData).append(", ")
                .append("estimatedPerformanceData = ").append(estimatedPerformanceData).append(", ")
                .append("internalStateData = ").append(internalStateData).append(", ").append("generatedAt = ")
                .append(generatedAt).append(", ").append("expiresAt = ").append(expiresAt).append(", ")
                .append("execBeginAt = ").append(executionBeginAt).append(", ").append("execEndAt = ")
                .append(executionEndAt).append("operationInfo = ").append(operationInfo);

        return info.toString();
    }

    /**
     * @return the operation info used
     */
    public String getOperationInfo() {
        return operationInfo;
    }

    /**
     * @param operationInfo
     *            the operation info used to set
     */
    public void setOperationInfo(String operationInfo) {
        this.operationInfo = operationInfo;
    }

    /**
     * Extract the current operation mode from the operation Info string
     */
    public WLMSystemConfigAutoLevel getOperationMode() {
        // The token before the first ":" names the level, matched ignoring case. Null, "" or ":"
        // give null. "automatic:u1" gives AUTOMATIC, and ":u1" or an unknown name falls back to
        // AUTOMATIC.
        String operationInfo = this.getOperationInfo();
        String[] values = parseOperationInfo(operationInfo);
        
        if (values == null || values.length == 0) {
            return null;
        }
       
        String autoLevel = values[0];
        for (WLMSystemConfigAutoLevel level : WLMSystemConfigAutoLevel.values()) {
            if (autoLevel.equalsIgnoreCase(level.name())) {
                return level;
            }
        }
        
        // fall back to automatic
        return WLMSystemConfigAutoLevel.AUTOMATIC;      
   }

    /**
     * Set the level of automatation when approving
     */
   public void setOperationMode(WLMSystemConfigAutoLevel autoLevel) {
        // Replaces only the text before the first ":". "AUTOMATIC:u1" becomes "<level>:u1", ":"
        // becomes "<level>:", and ":u1" becomes "<level>:u1".
        String operationInfo = this.getOperationInfo();
        String[] values = parseOperationInfo(operationInfo);
        if (values == null || values.length == 0) {
            this.operationInfo = autoLevel.name()+":";
        } else {
            String info = operationInfo.substring(values[0].length());
            this.operationInfo = autoLevel.name() + info;
        }
    }
   
    public void setApprovalUserInfo(String userInfo) {
        String operationInfo = this.getOperationInfo();
        String[] values = parseOperationInfo(operationInfo);
        // Keeps the level token and replaces everything after it. ":" becomes "AUTOMATIC:u1", and
        // "X:old:more" becomes "X:u1".
        if (values == null || values.length == 0) {
            this.operationInfo = WLMSystemConfigAutoLevel.AUTOMATIC.name()+":"+userInfo;
        } else if (values[0] == null || values[0].length() == 0) {           
            this.operationInfo = WLMSystemConfigAutoLevel.AUTOMATIC.name()+":"+userInfo;
        } else {
            this.operationInfo = values[0]+":"+userInfo;
        }
    }
    
    /**
     * @return the approval user info following the operation mode in the operation info
     */
    public String getApprovalUserInfo() {
        // Returns everything after the first ":" that follows the level, inner delimiters
        // included. "X:a:b" gives "a:b", ":u1" gives "u1", and "X:" gives null.
        String operationInfo = this.getOperationInfo();
        String[] values = parseOperationInfo(operationInfo);
        if (values == null || values.length < 2) {
            return null;
        }
        int index = values[0].length();
        String userInfo = this.operationInfo.substring(index+1, this.operationInfo.length());
        return userInfo;
    }
    
    /**
     * split drops trailing empty tokens, so ":" yields an empty array and "X:" yields ["X"]. ":"
     * has no special meaning as a regex.
     */
    private String[] parseOperationInfo(String operation) {
        if (operation != null && !operation.isEmpty()) {
            return operation.split(WLMProposalDo.Operation_Info_Delimiter);
        }
        return null;
    }
}
