package com.sap.tc.vcm.base.util.serialization.encoder;

/**
 * Base class for encoders.
 *
 */
public class Encoder {

  /**
   * Carries no state or behaviour; the constructor exists only for subclasses.
   */
  public Encoder() {
    super();
  }

}
