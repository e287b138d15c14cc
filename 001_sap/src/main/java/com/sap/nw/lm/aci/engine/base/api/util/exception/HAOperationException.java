/*
 * Wraps a host-agent OperationExceptionFault together with the operation name. On the first getter
 * call it parses the fault's response messages once: the "description" entry becomes the
 * description, the "exitcode" entry becomes the OS exit code, and all other values are
 * concatenated. getErrorMessage and toString build on those parsed parts.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;

/**
 * Hostagent error.
 *
 */
public class HAOperationException extends OperationExceptionFault {

	private static final long serialVersionUID = -8293661748283839919L;
	private static final String ELEM_DESCRIPTION = "description";
	private static final String ELEM_EXITCODE = "exitcode";

        /**
         * Makes parsing happen only once. It is also set when there are no response messages,
         * leaving the defaults in place.
         */
        private boolean isInitialzed = false;

        /**
         * Stays 127 when no "exitcode" entry is present.
         */
        private int osExitCode = 127;

        private String description;

	private String hostagentErrorMessage;

        protected String operationName;
	/**
	 * Constructor.
	 * 
	 * @param opExec
	 *            ASProv Exception.
	 * @param operationName
	 *            The name of the operation.
	 */
	public HAOperationException(OperationExceptionFault opExec, String operationName) {
            // Reuses the original fault's message and fault info, so getFaultInfo returns the same
            // OperationException.
            super(opExec.getMessage(), opExec.getFaultInfo());
            this.operationName = operationName;
	}


        private void initialize() {
            if ( !isInitialzed ) {
                OperationException oEx = getFaultInfo();
                ArrayOfResponseMessages arrResMsg = oEx.getMResponseMessages();
                // Without response messages, description and hostagentErrorMessage stay null.
                if ( arrResMsg != null ) {
                    StringBuilder buf = new StringBuilder();
                    for (ResponseMessage msg: arrResMsg.getItem()) {
                        String key = msg.getMMessageKey();
                        String val = msg.getMMessageValue();

                        // Keys match exactly, and a repeated key overwrites the earlier value.
                        // Other values are joined with no separator, so "a" and "b" give "ab".
                        if ( ELEM_DESCRIPTION.equals( key ) )
                            description = val;
                        else if ( ELEM_EXITCODE.equals( key ) )
                            osExitCode = Integer.parseInt(val);
                        else{
                            buf.append(msg.getMMessageValue());
                        }

                    }
                    hostagentErrorMessage = buf.toString();
                }
                isInitialzed = true;
            }
        }

        /**
         * Get Operating System exitcode sent by SAP Hostagent
         * @return OS Exitcode. Default value 127
         */
        public int getOsExitCode() {
            initialize();
            return osExitCode;
        }

        public String getDescription() {
            initialize();
            return description;
        }

        public String getHostagentErrorMessage() {
            initialize();
            return hostagentErrorMessage;
        }

        public String getErrorMessage() {
            StringBuilder buf = new StringBuilder();
            // getDescription runs initialize before the field is read. For example, a description
            // "Disk full" with text "x" gives "Disk full: x"; without a description, operation
            // "Start" gives "Start failed: x".
            if ( getDescription() != null )
                buf.append(description).append( ": ");
            else
                buf.append(operationName).append(" failed: ");
            buf.append(getHostagentErrorMessage());

            return buf.toString();
        }

        @Override
        public String toString() {
            return super.toString() + ": " + getErrorMessage();
        }


        /**
         * Get the name of the operation
         * @return The operation name
         */
        public String getOperationName(){
            return operationName;
        }

}
