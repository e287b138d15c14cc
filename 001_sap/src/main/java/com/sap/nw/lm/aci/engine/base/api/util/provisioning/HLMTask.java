package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

/**
 * The list of possible tasks supported by HLM.
 *
 */
public enum HLMTask {
  /**
   * toString yields "rename_hana_system", not the constant name RENAME_HANA.
   */
  RENAME_HANA("rename_hana_system");

  private final String string;

  HLMTask(String st) {
    this.string = st;
  }

  @Override
  public String toString() {
    return this.string;
  }
}
