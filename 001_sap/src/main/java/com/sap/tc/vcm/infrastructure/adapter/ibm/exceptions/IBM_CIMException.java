/*
 * Builds detailed error texts for failed CIM calls and carries them in an
 * `InfrastructAdapterException`. Each constructor covers one failure kind: a response with the
 * wrong number of elements, a `CIMException` thrown by a client call, or a failure while creating
 * a CIM reference. The first two share the public `generateErrorMessage(targetName, connector,
 * method, arguments)` header builder and append their own sections to the same `StringBuilder`;
 * the third writes its own header. Null parts are skipped, so any combination of known details
 * still yields a message.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions;

import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_CIMConnector;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;

public class IBM_CIMException extends InfrastructAdapterException{
	/**
	 * Describes how many elements a CIM response was expected to hold; `toString` supplies the
	 * wording placed in the "Number of expected elements" line.
	 */
	public enum CimReturnExpectation
	{
		SINGLE,
		EMPTY_OR_SINGLE,
		NOT_NULL_NOT_EMPTY,
		NOT_NULL,
		NO_EXPECTATION;

		public String toString()
		{
			switch(this)
			{
			case SINGLE:
				return "1 element";
			case EMPTY_OR_SINGLE:
				return "0 or 1 elements";
			case NOT_NULL_NOT_EMPTY:
				return "more than one element";
			case NOT_NULL:
				return "not NULL";
			default:
				return "any elements";
			}
		}
	}

	 private static final long serialVersionUID = 1L;

	    /**
	     * Used when a response does not match the expectation; `actual` is appended as-is via its
	     * `toString`.
	     */
	    public IBM_CIMException(String targetName, CimReturnExpectation expected, Object actual, IBM_CIMConnector connector, String wbemClientMethodName, Object... arguments) {
	        super(generateErrorMessage(targetName, expected, actual, connector, wbemClientMethodName, arguments).toString());
	    }

	    public IBM_CIMException(String targetName, CIMException cause, IBM_CIMConnector connector, String wbemClientMethodName, Object... arguments) {
	        super(generateErrorMessage(targetName, cause, connector, wbemClientMethodName, arguments).toString(), cause);
	    }
	    
	    /**
	     * Has no connector or method details; the message records only the target and the
	     * reference text that failed.
	     */
	    public IBM_CIMException(String targetName, CIMException cause, String cimReferenceCausingException) {
	        super(generateErrorMessage(targetName, cause, cimReferenceCausingException).toString(), cause);
	    }
	    
	    /**
	     * Unlike the other builders, this one writes a fixed line saying the failure happened
	     * while creating a CIMReference.
	     */
	    private static StringBuilder generateErrorMessage(final String targetName, final CIMException cause, final String cimReferenceCausingException) {
	    	final StringBuilder sb = new StringBuilder();
	        sb.append("Error in CIM communication with '" + targetName + "'.");
	        sb.append("\n------------\n");

	        sb.append("Exception occured when creating a CIMReference instance.");
	        sb.append("\n------------\n");

	        if (cimReferenceCausingException != null) {
	            sb.append("\nCIM reference: '" + cimReferenceCausingException + "'.");
	        }

	        if (cause != null) {
	            sb.append("\n\nCIMException");
	            sb.append("\n------------\n");
	            sb.append(cause);
	        }
	        return sb;
	    }
	    
	    
	    /**
	     * Extends the shared header with the expectation label and then the actual response;
	     * either part is dropped when null.
	     */
	    private static StringBuilder generateErrorMessage(final String targetName, final CimReturnExpectation expected, final Object actual, final IBM_CIMConnector connector, final String wbemClientMethodName, Object... arguments) {
	    	final StringBuilder errorMessage = generateErrorMessage(targetName, connector, wbemClientMethodName, arguments);

	        if (expected != null) {
	        	errorMessage.append("\nNumber of expected elements in response: '" + expected.toString() + "'");
	        }

	        if (actual != null) {
	        	errorMessage.append("\nElements in response");
	        	errorMessage.append("\n------------\n");
	        	errorMessage.append(actual);
	        }
	        return errorMessage;
	    }

	    /**
	     * Adds the cause's string form under a "CIMException" heading, after the shared header.
	     */
	    private static StringBuilder generateErrorMessage(final String targetName, final CIMException cause, final IBM_CIMConnector connector, final String wbemClientMethodName, Object... arguments) {
	    	final StringBuilder errorMessage = generateErrorMessage(targetName, connector, wbemClientMethodName, arguments);

	        if (cause != null) {
	        	errorMessage.append("\n\nCIMException");
	        	errorMessage.append("\n------------\n");
	        	errorMessage.append(cause);
	        }
	        return errorMessage;
	    }

	    /**
	     * Writes the target name, the connector's string form, the method name and the arguments,
	     * each only when present. Arguments are joined with ", " inside single quotes, so the
	     * arguments ("a", 5) give "Arguments: 'a, 5'"; a call with no arguments adds no line.
	     */
	    public static StringBuilder generateErrorMessage(String targetName, IBM_CIMConnector connector, String wbemClientMethodName, Object... arguments)
	    {
	        final StringBuilder sb = new StringBuilder();
	        sb.append("Error in CIM communication with '" + targetName + "'.");
	        sb.append("\n------------\n");

	        if (connector != null) {
	            sb.append("\nCommunication client:");
	            sb.append("\n------------\n");
	            sb.append(connector.toString());
	        }

	        if (wbemClientMethodName != null) {
	            sb.append("\nSMI-S method: '" + wbemClientMethodName + "'.");
	        }

	        if (arguments.length > 0) {
	            sb.append("\nArguments: '");
	            for (int i = 0; i < arguments.length; i++) {
	                final Object arg = arguments[i];
	                sb.append(arg);
	                // The separator goes only between items, so the last argument has none after
	                // it.
	                if (i + 1 < arguments.length) {
	                    sb.append(", ");
	                }
	            }
	            sb.append("'");
	        }
	        
	        return sb;
	    }
}
