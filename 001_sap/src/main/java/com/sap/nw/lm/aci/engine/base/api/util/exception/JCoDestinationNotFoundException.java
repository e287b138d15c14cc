/*
 * An EngineBaseException that records the name of a destination that was not found. Its four
 * constructors pair that name with no message, a message, a message and a cause, or a cause alone.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

public class JCoDestinationNotFoundException extends EngineBaseException {

	private static final long serialVersionUID = 4229349528252166877L;
	private String destinationName;

	public JCoDestinationNotFoundException(String  destiationName)
	{
		this.destinationName = destiationName;
	}
	
	/**
	 * Note the order: the destination name comes first and the message second, the reverse of the
	 * three-argument form.
	 */
	public JCoDestinationNotFoundException(String destiationName,String message)
	{
		super(message);
		this.destinationName = destiationName;
	}
	
	public JCoDestinationNotFoundException(String message, Throwable cause,String destinationName) 
	{
		super(message, cause);
		this.destinationName = destinationName;
	}
	
	public JCoDestinationNotFoundException(Throwable cause,String destinationName) 
	{
		super(cause);
		this.destinationName = destinationName;
	}
	
	public String getDestinationName() {
		return destinationName;
	}

}
