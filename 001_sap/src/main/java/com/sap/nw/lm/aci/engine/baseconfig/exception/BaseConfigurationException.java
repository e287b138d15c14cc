package com.sap.nw.lm.aci.engine.baseconfig.exception;

/**
 * Exception that can be throw by the base configuration, if something is wrong or missing in the
 * base configuration
 */
public class BaseConfigurationException extends Exception {

  /**
   * Fixed serialization id; keep it unchanged so instances serialized earlier still deserialize
   * against this class.
   */
  private static final long serialVersionUID = -3387516993654229948L;

  public BaseConfigurationException() {
		super();
	}

	public BaseConfigurationException(String msg) {
		super(msg);
	}

	public BaseConfigurationException(String msg, Throwable t) {
		super(msg, t);
	}

	public BaseConfigurationException(Throwable t) {
		super(t);
	}
}
