/*
 * Holds query criteria for provisioning history entries as public fields that all start as null;
 * operation statuses collect in a list that addOperationStatus creates on first use.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.history;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Container for the criteria used to filter a query for provisioning history entries.
 */
public class ProvisioningHistoryFilter {

	public ProvisioningHistoryFilter() {} 
    	
	public Timestamp StartOfOperation = null;
    public Timestamp EndOfOperation = null;
    public String OperationType = null;
    public String SourceSystemID = null;
    public String TargetSystemId = null;
    public ArrayList<String> OperationStatus = null;
    public String UserID = null;
    public String ProvisioningBase = null;
    
    /**
     * Appends in call order and keeps duplicates; a null status is added too.
     */
    public void addOperationStatus(String opStatus){
    	if(OperationStatus == null){
    		OperationStatus = new ArrayList<String>();
    	}
    	OperationStatus.add(opStatus);
    }
}
