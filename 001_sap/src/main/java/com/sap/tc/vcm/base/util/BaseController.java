/*
 * Lazily created, process-wide holder for a locking adapter and an authorization facade, each
 * replaceable through its setter. The authorization facade starts as a new AuthorizationFacade.
 * The locking adapter starts unset, and until one is set, the shared LockingAdapter instance is
 * handed out instead.
 */
package com.sap.tc.vcm.base.util;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFacade;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.locking.ILockingAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.locking.LockingAdapter;

public class BaseController {
  private static BaseController instance = null;
  private ILockingAdapter lockingAdapter = null;
  private IAuthorizationFacade authorizationFacade = new AuthorizationFacade();

  public static synchronized BaseController getInstance() {
    if (instance == null) {
      instance = new BaseController();
    }
    return instance;
  }

  /**
   * Null means nothing was injected. Calling setLockingAdapter(null) restores the fallback to
   * LockingAdapter.getInstance().
   */
  public ILockingAdapter getLockingAdapter() throws EngineBaseException {
    if (lockingAdapter == null) {
      return LockingAdapter.getInstance();
    } else {
      return lockingAdapter;
    }
  }

  public void setLockingAdapter(ILockingAdapter lockingAdapter) {
    this.lockingAdapter = lockingAdapter;
  }

  public synchronized IAuthorizationFacade getAuthorizationFacade() {
    return authorizationFacade;
  }

  public void setAuthorizationFacade(IAuthorizationFacade authorizationFacade) {
    this.authorizationFacade = authorizationFacade;
  }

}
