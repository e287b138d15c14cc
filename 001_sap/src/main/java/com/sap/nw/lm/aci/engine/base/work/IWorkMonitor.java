package com.sap.nw.lm.aci.engine.base.work;

/**
 * WorkMonitor reports progress -1 and hands out do-nothing updaters when created without progress
 * tracking.
 */
public interface IWorkMonitor {

  public IProgressUpdater getWorkProgressUpdater();

  public IProgressUpdater getWIProgressUpdater(String workItemId);

  public boolean hasBeenCancelled();

  public void setCancelled();

  /**
   * @return the details for the current work
   */
  public String getDetails();

  /**
   * @return progress percentage
   */
  public int getProgress();

}
