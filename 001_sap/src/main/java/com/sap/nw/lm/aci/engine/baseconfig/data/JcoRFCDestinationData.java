/*
 * Carries the connection settings of one RFC destination as private strings behind the interface
 * getters and setters. It can also fill most of these settings at once from a JCo JCoDestination.
 * The setters store values unchanged. loadJcoDestinationData copies the name, host, system number,
 * system ID, gateway host and service, client, language, user, pool capacity and router string
 * from the destination.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.api.baseconfig.IJcoRFCEditDestinationData;

public class JcoRFCDestinationData implements IJcoRFCEditDestinationData {
    /**
     * All fields start as null and are filled either one by one through the setters or in a single
     * pass through loadJcoDestinationData.
     */
    private String jco_DestinationName;
    private String jco_Host;
    private String jco_sysNr;
    private String jco_SID;
    private String jco_GwHost;
    private String jco_GwService;
    private String jco_Client;
    private String jco_Language;
    private String jco_User;
    /**
     * Set only through setJco_Pwd; loadJcoDestinationData does not touch it, so a password set
     * earlier stays in place after loading.
     */
    private String jco_Pwd;
    private String jco_Snc_mode;
    /**
     * Kept as a string even though JCo reports pool capacity as an int; loadJcoDestinationData
     * converts it.
     */
    private String jco_Pool_Capacity;
    private String jco_SAPRouter;

    @Override
    public String getJco_DestinationName() {
        return this.jco_DestinationName;
    }

    @Override
    public void setJco_DestinationName(String jco_DestinationName) {
        this.jco_DestinationName = jco_DestinationName;
    }

    @Override
    public String getJco_Host() {
        return this.jco_Host;
    }

    @Override
    public void setJco_Host(String jco_Host) {
        this.jco_Host = jco_Host;
    }

    @Override
    public String getJco_sysNr() {
        return this.jco_sysNr;
    }

    @Override
    public void setJco_sysNr(String jco_sysNr) {
        this.jco_sysNr = jco_sysNr;
    }

    @Override
    public String getJco_SID() {
        return this.jco_SID;
    }

    @Override
    public void setJco_SID(String jco_SID) {
        this.jco_SID = jco_SID;
    }

    @Override
    public String getJco_GwHost() {
        return this.jco_GwHost;
    }

    @Override
    public void setJco_GwHost(String jco_GwHost) {
        this.jco_GwHost = jco_GwHost;
    }

    @Override
    public String getJco_GwService() {
        return this.jco_GwService;
    }

    @Override
    public void setJco_GwService(String jco_GwService) {
        this.jco_GwService = jco_GwService;
    }

    @Override
    public String getJco_Client() {
        return this.jco_Client;
    }

    @Override
    public void setJco_Client(String jco_Client) {
        this.jco_Client = jco_Client;
    }

    @Override
    public String getJco_Language() {
        return this.jco_Language;
    }

    @Override
    public void setJco_Language(String jco_Lang) {
        this.jco_Language = jco_Lang;
    }

    @Override
    public String getJco_User() {
        return this.jco_User;
    }

    @Override
    public void setJco_User(String jco_User) {
        this.jco_User = jco_User;
    }

    @Override
    public String getJco_Pwd() {
        return this.jco_Pwd;
    }

    @Override
    public void setJco_Pwd(String jco_Pwd) {
        this.jco_Pwd = jco_Pwd;
    }

    @Override
    public String getJco_Pool_Capacity() {
        return jco_Pool_Capacity;
    }

    @Override
    public void setJco_Pool_Capacity(String jco_Pool_Capacity) {
        this.jco_Pool_Capacity = jco_Pool_Capacity;
    }

    @Override
    public void setJco_SAPRouter(String sapRouter) {
        this.jco_SAPRouter = sapRouter;
    }

    @Override
    public String getJco_SAPRouter() {
        return this.jco_SAPRouter;
    }

    /**
     * Overwrites eleven fields from the destination, including with null if a getter returns null;
     * jco_Pwd and jco_Snc_mode keep their earlier values. A null jcoDestination throws
     * NullPointerException at the first assignment, before any field changes.
     */
    public void loadJcoDestinationData(JCoDestination jcoDestination) {
        this.jco_DestinationName = jcoDestination.getDestinationName();
        this.jco_Host = jcoDestination.getApplicationServerHost();
        this.jco_sysNr = jcoDestination.getSystemNumber();
        // The system ID field is filled from getR3Name.
        this.jco_SID = jcoDestination.getR3Name();
        this.jco_GwHost = jcoDestination.getGatewayHost();
        this.jco_GwService = jcoDestination.getGatewayService();
        this.jco_Client = jcoDestination.getClient();
        this.jco_Language = jcoDestination.getLanguage();
        this.jco_User = jcoDestination.getUser();
        // String.valueOf turns the int capacity into text, so a capacity of 10 is stored as "10".
        this.jco_Pool_Capacity = String.valueOf(jcoDestination.getPoolCapacity());
        this.jco_SAPRouter = jcoDestination.getSAPRouterString();

    }

}
