/*
 * Read access to the fields of one JCo RFC destination. Each field is returned as a String,
 * including numeric-looking ones such as system number, client and pool capacity.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

public interface IJcoRFCDestinationData {

	public String getJco_DestinationName();

	public String getJco_Host();

	public String getJco_sysNr();

	public String getJco_SID() ;

	public String getJco_GwHost();

	public String getJco_GwService();

	public String getJco_Client() ;

	public String getJco_Language();

	public String getJco_User();

  public String getJco_Pwd();

	public String getJco_SAPRouter();

	public String getJco_Pool_Capacity();

}
