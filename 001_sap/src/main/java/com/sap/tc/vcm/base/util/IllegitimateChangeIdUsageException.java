package com.sap.tc.vcm.base.util;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

/**
 * Exception to be thrown if there's change-id misuse.
 */
public class IllegitimateChangeIdUsageException extends EngineException {

  /**
   * Checked exception; checkChangeIdUsage throws it with a message meant for the user.
   */
  public IllegitimateChangeIdUsageException(String msg) {
    super(msg);
  }

  private static final long serialVersionUID = -9103069664611089609L;
}
