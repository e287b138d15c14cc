package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;

import java.rmi.RemoteException;

/**
 * Thrown if a requested group could not be found.
 * 
 */
public class GroupNotFoundException extends RemoteException {

    private String groupName;

    private static final long serialVersionUID = -8340870766946087294L;

	public GroupNotFoundException(final ASProvMessages messages, final HAOperationException e, final String groupName) {
    	// The message is only the texts of error-severity messages. The group name is kept in the
    	// field but does not appear in this message.
    	super(messages.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
    	this.groupName = groupName;
	}
    
    /**
     * Constructor.
     * 
     * @param e
     *            The source exception.
     * @param groupName
     *            The name of the group.
     */
    public GroupNotFoundException(Exception e, String groupName) {
        // With a null e the message is just "Group G1 not found" for group G1, and there is no
        // cause.
        super("Group " + groupName + " not found" + (e != null ? "Cause:" + e.getMessage() : ""), e);
        this.groupName = groupName;
    }

    /**
     * Get the name of the missing group.
     * 
     * @return The missing group's name.
     */
    public String getGroupName() {
        return groupName;
    }
}
