/*
 * Extends the destination read view with one String setter for each of its twelve getters, so a
 * single reference can both fill and read a destination.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

public interface IJcoRFCEditDestinationData extends IJcoRFCDestinationData {
	
	public void setJco_DestinationName(String jco_DestinationName);

  public void setJco_Host(String jco_Host);

  public void setJco_sysNr(String jco_sysNr);

  public void setJco_SID(String jco_SID);

  public void setJco_GwHost(String jco_GwHost);

  public void setJco_GwService(String jco_GwService);

  public void setJco_Client(String jco_Client);

  public void setJco_Language(String jco_Language);

  public void setJco_User(String jco_User);

  public void setJco_Pwd(String jco_Pwd);

  public void setJco_SAPRouter(String jco_SAPROUTER);

	/**
	 * Pool capacity is passed as text like every other field, and no parsing or bounds are
	 * declared here.
	 */
	public void setJco_Pool_Capacity(String jco_Pool_Capacity);
}
