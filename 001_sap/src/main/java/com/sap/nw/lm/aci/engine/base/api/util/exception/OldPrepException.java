package com.sap.nw.lm.aci.engine.base.api.util.exception;

/**
 * The requested method is not supported by the installed sapacosprep.
 * 
 *
 */
public class OldPrepException extends EngineBaseException {

	private static final long serialVersionUID = 6754082255056330995L;
	private VCMHAException ex;
	private String operationName;

	/**
	 * Constructor. Sets the inner Property.
	 * @param ex
	 * @param operationName
	 */
	public OldPrepException( VCMHAException ex, String operationName ) {
		// Only the wrapped exception's message is kept. ex is not set as the cause and is
		// reachable only through getException.
		super( ex.getMessage() );
		this.ex = ex;
		this.operationName = operationName;
	}

	/**
	 * returns the root exception
	 * 
	 * @return root exception
	 */
	public VCMHAException getException() {
		return ex;
	}

	/**
	 * returns the operation Name
	 * 
	 * @return operation name
	 */
	public String getOperationName() {
		return operationName;
	}


	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage(){
		return "sapacosprep is too old to support method: " + operationName + " update your SAP Hostagent. \nDetail  message: " + super.getMessage();
	}
	
	/**
	 * Returns the wrapped message without the prefix that getMessage adds.
	 */
	public String getOriginalErrorMessage(){
		return super.getMessage();
	}
}
