package com.sap.nw.lm.aci.engine.base.work;

/**
 * Configuration of one work item of a progress updater: its id, its label and the share (in
 * percent) it has of its parent's work.
 */
public class WIProgressConfig {

  private final String id;

  private final String label;

  private final int percent;

  public WIProgressConfig(String id, String label, int percent) {
    this.id = id;
    this.label = label;
    this.percent = percent;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public int getPercent() {
    return percent;
  }
}
