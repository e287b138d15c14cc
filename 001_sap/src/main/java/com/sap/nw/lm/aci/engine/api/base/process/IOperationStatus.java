package com.sap.nw.lm.aci.engine.api.base.process;

/**
 * A machine readable status of an operation.
 *
 */
public interface IOperationStatus {

    /**
     * Status string which should be returned if an operation has not begun anything
     */
    public static final String INITIAL = "initial";
    /**
     * Status string which should be returned if an operation is still executing.
     */
    public static final String EXECUTING = "executing";
    /**
     * Status string which should be returned if an operation completed without an error.
     */
    public static final String COMPLETED = "completed";
    /**
     * Status string which should be returned if an operation was aborted due to an error.
     */
    public static final String FAILED = "failed";
    /**
     * Status string which should be returned if an operation is in the process of being cancelled but has not been cancelled.
     */
    public static final String CANCELLING = "cancelling";
    /**
     * Status string which should be returned if an operation was cancelled by a user request.
     */
    public static final String CANCELLED = "cancelled";
    /**
     * Status string which should be returned if an operation is actively waiting for some sort of startup.
     */
    public static final String WAITING = "waiting";
    /**
     * Status string which should be returned if a status cannot be determined.
     */
    public static final String UNKNOWN = "unknown";
    
    /**
     * Each constant carries one of the status strings above. toString returns that string, so an
     * enum value can be printed wherever a status string is expected.
     */
    public static enum OperationState {
        Initial(INITIAL),
        Completed(COMPLETED),
        Failed(FAILED),
        Executing(EXECUTING),
        Canceling(CANCELLING),
        Canceled(CANCELLED),
        Waiting(WAITING),
        /**
         * Declaration order is not lifecycle order, so ordinals say nothing about progress.
         * valueOf takes the constant names such as "Canceled", not status strings such as
         * "cancelled".
         */
        Unknown(UNKNOWN);
        
        private String state;
        
        OperationState(String state) {
            this.state = state;
        }
        
        
        @Override
        public String toString() {
            return state;
        }
        
        public String getState() {
            return state;
        }
    }

    /**
     * Returns a machine processable short status of the operation taking
     * one of the status values defined in this interface.
     */
    public String getStatus();
    /**
     * Provides a human readable detailed status of the operation.
     */
    public String getDetailedStatus();
    /**
     * Returns the progress of an operation.
     */
    public float getProgress();

}
