/*
 * Holds the details of an operation for an event: the activity and its step, the task by id and by
 * name, a message code, the user and a timeout flag. Each value is set and read independently
 * through the IContextOperation accessors, and no accessor checks one value against another.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IContextOperation;

/**
 * Context of an operation event: the activity, its step and task, the message code, the user and
 * whether the operation was cancelled due to a timeout.
 */
public class ContextOperation extends Context implements IContextOperation {

    private static final long serialVersionUID = 1L;

    /**
     * An int id is 0 until set, so a real id of 0 cannot be told apart from an activity that was
     * never set.
     */
    private int activityId;

    private String activityStepId;

    private String msgCode;

    /**
     * Held as a string rather than a boolean, so callers pass and compare its textual form; it is
     * null until set.
     */
    private String cancelledDueToTimeout;

    /**
     * As with activityId, this is 0 until set; taskName is kept separately and is not checked
     * against it.
     */
    private int taskId;

    private String taskName;

    private String userName;

    @Override
    public int getActivityId() {
        return activityId;
    }

    @Override
    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    @Override
    public String getActivityStepId() {
        return activityStepId;
    }

    @Override
    public void setActivityStepId(String activityStepId) {
        this.activityStepId = activityStepId;
    }

    @Override
    public String getMsgCode() {
        return msgCode;
    }

    @Override
    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public String getCancelledDueToTimeout() {
        return cancelledDueToTimeout;
    }

    @Override
    public void setCancelledDueToTimeout(String cancelledDueToTimeout) {
        this.cancelledDueToTimeout = cancelledDueToTimeout;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
