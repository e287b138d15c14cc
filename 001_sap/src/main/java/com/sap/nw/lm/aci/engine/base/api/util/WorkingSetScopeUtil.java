/*
 * Keeps the active working set in the Web Dynpro client-window scope under one fixed key. Writes
 * that fail, as outside a Web Dynpro request, are logged as warnings and dropped. Reads that fail
 * are logged at info level and fall back to the thread-local value from ThreadUtil. The fallback
 * applies only on an exception: a scope that has no entry returns null.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.webdynpro.services.session.api.WDScopeType;
import com.sap.tc.webdynpro.services.session.api.WDScopeUtil;

public class WorkingSetScopeUtil {

  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location location = Location.getLocation(WorkingSetScopeUtil.class);
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

  /**
   * The same key is used for put and get, so both methods address one slot per client window.
   */
  private static final String WS_KEY = "activeWorkingSet";

  public static void setWorkingSet(String workingSet) {
    try {
      WDScopeUtil.put(WDScopeType.CLIENTWINDOW_SCOPE, WS_KEY, workingSet);
    }
    catch (Exception e) {
      String msg = "Failed to SET active working set in WD client window scope. Expected if not called via WD, should only be the case for ATS! (UI5?)";
      j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "setWorkingSet", msg, e);
    }
  }

  public static String getWorkingSet() {
    try {
      return WDScopeUtil.get(WDScopeType.CLIENTWINDOW_SCOPE, WS_KEY);
    }
    catch (Exception e) {
      String msg = "Failed to GET active working set from WD client window scope. Expected if not called via WD. Fallback to thread local.";
      j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, "getWorkingSet", msg, e);
    }
    return ThreadUtil.getActiveWorkingSet();
  }

}
