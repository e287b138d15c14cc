package com.sap.tc.vcm.base.util;

import javax.naming.InitialContext;

/**
 * For JUnit Testing: The method //setLocalJUnitMock(boolean)// is added to realize a mock-call
 * (without a server container): To set *Enterprise*-license for test cases or not
 *
 */
public class LicenseCheck {

  private static final String JNDI_KEY_LICENSE_EJB =
      "ejbContexts/sap.com/tc~vcm~enterprise~license~app/sap.com~tc~vcm~enterprise~license~ejb.jar/VCMEnterpriseLicense";

  // Keeps track of changes in license-configuration (single-instance check every
  // 10 seconds only).
  private static final long REFRESH_TIMEOUT = 10000l; // 10 seconds

  /**
   * Starting at 0 makes the first call always perform the lookup.
   */
  private static long lastTimestamp = 0l; // initial value
  private static boolean hasEntLic = false;

  private static InitialContext initCtx;

  private static boolean JUnitMockMode = false;


  /**
   * Checks whether a valid LVM Enterprise license is available.
   * 
   * The information about license availability is cached for some seconds (REFRESH_TIMEOUT) for
   * performance reasons.
   * 
   * The license availability is retrieved by this kind of EJB lookup: InitialContext.lookup(
   * "ejbContexts/sap.com/tc~vcm~enterprise~license~app/sap.com~tc~vcm~enterprise~license~ejb.jar/VCMEnterpriseLicense");
   * This looks up the "external context" for the specific EJB and the lookup() throws an exception
   * when this EJB cannot be found.
   * 
   * @return true if a Enterprise license is installed, false otherwise.
   */
  public static final boolean hasEnterpriseLicense() {

    // Mock mode true returns true without any lookup. Mock mode false falls through to the real
    // JNDI lookup.
    if (JUnitMockMode) {
      return JUnitMockMode;
    }

    // check again only once the refresh timeout has elapsed
    if ((System.currentTimeMillis() - lastTimestamp) > REFRESH_TIMEOUT) {
      lastTimestamp = System.currentTimeMillis();
      try {
        if (initCtx == null)
          initCtx = new InitialContext();

        Object obj = initCtx.lookup(JNDI_KEY_LICENSE_EJB);
        hasEntLic = (obj != null);
      } catch (Exception e) {
        hasEntLic = false;
      }
    }
    return hasEntLic;
  }

  /**
   * For JUnit Testing: mock-call (without a server container) to set *Enterprise*-license for test
   * cases or not
   * 
   * @param trueIfEnterprise true to simulate an Enterprise license
   */
  public static void setLocalJUnitMock(boolean trueIfEnterprise) {
    JUnitMockMode = trueIfEnterprise;
  }

}
