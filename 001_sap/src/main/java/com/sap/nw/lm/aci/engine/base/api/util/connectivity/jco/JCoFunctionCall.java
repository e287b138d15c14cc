package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.JCoDestinationNotFoundException;
import com.sap.security.core.server.destinations.api.RFCDestination;

import java.util.Properties;

/**
 * Base class encapsulating the remote function call.
 */
public abstract class JCoFunctionCall<E> {
  
  /**
   * Stays null until a setDestination call assigns it. The String-based overloads look up a
   * destination only while this is null.
   */
  private JCoDestination destination;


  /**
   * Constructor. If no RFC destination is available, the RFC destination will be initialized.
   * 
   * @param systemServiceId
   * 
   * @throws JCoCommunicationException
   *           if an error occurs while retrieving the RFC destination
   */
  public JCoFunctionCall(String systemServiceId) throws JCoCommunicationException {
    super();
    // The lookup happens during construction, so a missing or broken destination fails the
    // constructor itself.
    setDestination(systemServiceId);
  }

  /**
   * Constructor. If no RFC destination is available, a custom RFC destination will be created.
   * 
   * @param systemServiceId
   * @param serviceId
   * @param hostname
   * @param instNo
   * 
   * @throws JCoCommunicationException
   *           if an error occurs while retrieving or creating the RFC destination
   */
  public JCoFunctionCall(String systemServiceId, String serviceId, String hostname, String instNo) throws JCoCommunicationException {
    super();
    setDestination(systemServiceId, serviceId, hostname, instNo);
  }

  /**
   * Constructor. The given RFC destination is assigned to the RFC destination of the class.
   * 
   * @param destination
   *          RFC destination
   */
  public JCoFunctionCall(JCoDestination destination) {
    super();
    setDestination(destination);
  }

  /**
   * Returns the name of the executed RFC function.
   * 
   * @return RFC function name
   */
  protected abstract String getFunctionName();

  /**
   * Executes the RFC function.
   * 
   * @return result of the RFC function call
   * @throws JCoCommunicationException
   *           if an error occurs during communication with the RFC
   */
  public final E execute() throws JCoCommunicationException {

    try {
      // The order matters. The function is fetched first, beforeExecution fills its parameters,
      // and only then is it executed and read by processResults. An EngineBaseException from the
      // adapter steps is wrapped. A runtime exception from the hooks passes through unwrapped.
      JCoFunction function = JCoAdapter.getInstance().getJCoFunction(destination, getFunctionName());

      beforeExecution(function);

      JCoAdapter.getInstance().executeJCoFunction(destination, function);

      return processResults(function);

    } catch (EngineBaseException ebex) {
      throw new JCoCommunicationException(ebex);
    }

  }

  /**
   * Allows you to define function parameters before you execute the function.
   * 
   * @param function
   *          The function to execute
   */
  protected void beforeExecution(JCoFunction function) {
  }

  /**
   * Process the result of the RFC function.
   * 
   * @param function
   *          The function that was executed
   * @return the result of the RFC as a generic object
   */
  protected abstract E processResults(JCoFunction function);


  /**
   * Retrieve a JCo destination.
   * 
   * @param systemServiceId
   * @return the created RFC destination
   * @throws JCoCommunicationException
   *           if an error occurs while retrieving the RFC destination
   */
   public JCoDestination setDestination(String systemServiceId) throws JCoCommunicationException {
    try {
      // When a destination is already set, it is returned and systemServiceId is ignored.
      if (destination == null) {
        JCoAdapter jco = JCoAdapter.getInstance();
        destination = jco.getJCoDestination(jco.getRFCDestinationName(systemServiceId));
      }
      return destination;
    } catch (EngineBaseException ebex) {
      throw new JCoCommunicationException(ebex);
    }
  }

  /**
   * Get an RFC destination.
   * <p>
   * If an RFC destination is not available for the specified service ID, get the destination for the system service ID. Apply
   * the specified host name and instance number to the properties of this destination.
   * </p>
   * 
   * @param systemServiceId
   *          The system service ID, which is used to find the RFC destination if one would otherwise not be available for this
   *          service
   * @param serviceId
   *          The service ID for the destination
   * @param hostname
   *          The host name
   * @param instNo
   *          The instance number
   * @return the RFC destination for the RFC function call
   * @throws JCoCommunicationException
   *           if an error occurs while retrieving or creating the RFC destination
   */
  public JCoDestination setDestination(String systemServiceId, String serviceId, String hostname, String instNo) throws JCoCommunicationException {
    try {
      if (destination == null) {
        JCoAdapter jco = JCoAdapter.getInstance();

        try {
          // The service's own destination is tried first. Only JCoDestinationNotFoundException
          // leads to the fallback below. Other adapter errors reach the outer catch and are
          // wrapped.
          destination = jco.getJCoDestination(jco.getRFCDestinationName(serviceId));
        } catch (JCoDestinationNotFoundException jdnfex) {
          // No RFC destination created for this service so create a clone of the
          // system RFC configuration and update the host
          // and system number.
          RFCDestination systemDestination = jco.getRFCDestination(jco.getRFCDestinationName(systemServiceId));

          if (systemDestination == null) {
            throw new JCoCommunicationException("RFC is not configured for system.");
          }

          // The properties are cloned so that changing host and system number leaves the system
          // destination's own properties untouched.
          Properties jcoProperties = (Properties) systemDestination.getJCoProperties().clone();

          jcoProperties.setProperty("jco.client.ashost", hostname);
          jcoProperties.setProperty("jco.client.sysnr", instNo);

          // The new destination takes every setting from the system destination except host and
          // system number. It is created under the service's destination name.
          destination = jco.createJCoDestination(jco.getRFCDestinationName(serviceId), jcoProperties, true);

        }
      }
      return destination;
    } catch (EngineBaseException ebex) {
      throw new JCoCommunicationException(ebex);
    }

  }

  /**
   * Set the RFC destination.
   * 
   * @param destination
   *          RFC destination
   */
  public void setDestination(JCoDestination destination) {
    // Unlike the String overloads, this replaces any existing destination. Passing null lets a
    // later String-based call perform a fresh lookup.
    this.destination = destination;
  }

  /**
   * Return the destination object.
   * 
   * @return JCo destination
   */
  public JCoDestination getDestination() {
    return this.destination;
  }

  /**
   * Does nothing when no destination is set. Calls made between beginContext and endContext share
   * one JCo stateful context, so each begin should be paired with endContext.
   */
  protected void beginContext() {
  	JCoDestination dest = getDestination();
  	if(dest != null)
  		JCoContext.begin(dest);
  }

  protected void endContext() throws JCoCommunicationException {
  	JCoDestination dest = getDestination();
  	if(dest != null) {
    	try {
    		JCoContext.end(dest);
    	}
    	catch (JCoException jex) {
    		throw new JCoCommunicationException("Could not end RFC context.", jex);
    	}
    }
  }
}
