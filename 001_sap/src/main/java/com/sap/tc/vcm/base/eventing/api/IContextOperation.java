/*
 * Adds operation details to the change-id context: integer activity and task ids, and string
 * properties for the activity step, message code, timeout cancellation, task name and user name.
 */
package com.sap.tc.vcm.base.eventing.api;

public interface IContextOperation extends IContext {

    //******************************************************************************************
    //** properties
    //******************************************************************************************

    public int getActivityId();
    public void setActivityId(int activityId);

    public String getActivityStepId();
    public void setActivityStepId(String string);

    public String getMsgCode();
    public void setMsgCode(String string);

    /**
     * This flag is typed as a String rather than a boolean, and the interface sets no allowed
     * values for it.
     */
    public String getCancelledDueToTimeout();
    public void setCancelledDueToTimeout(String cancelledDueToTimeout);
    
    /**
     * The task id is an int, while the activity step id above is a String.
     */
    public int getTaskId();
    public void setTaskId(int taskId);
    
    public String getTaskName();
    public void setTaskName(String taskName);
    
    public String getUserName();
    public void setUserName(String userName);

}
