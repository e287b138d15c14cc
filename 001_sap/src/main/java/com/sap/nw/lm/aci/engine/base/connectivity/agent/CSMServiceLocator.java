package com.sap.nw.lm.aci.engine.base.connectivity.agent;

import com.sap.ssc.CentralStorageManagerImplService;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.rpc.ServiceException;

/**
 * Access to the central storage manager for file handling
 */
public class CSMServiceLocator {
  /**
   * JNDI name of the web service proxy that getService looks up.
   */
  public static final String JNDI_CSM_WSPROXY = "/wsclients/proxies/sap.com/tc~vcm~outgoing~ssc~wsproxy/com.sap.csm.netapp20.CSMNetApp20.CentralStorageManager";
  /**
   * Cannot be instanciated
   */
  private CSMServiceLocator() {
  }
  /**
   * Returns the csm implementation service object looked up via JNDI
   * @throws NamingException
   * @throws ServiceException 
   */
  public static CentralStorageManagerImplService getService() throws ServiceException, NamingException {
    CentralStorageManagerImplService service = null;
    // A new InitialContext is created on every call and nothing is cached; lookup failures surface
    // as NamingException.
    InitialContext ctx = new InitialContext();
    service = (CentralStorageManagerImplService) ctx.lookup(JNDI_CSM_WSPROXY);
    return service;
  }
}
