/*
 * Carries the result of a pool-content view check returned by canShowPoolContent. All three flags
 * start false, and once the denial is set, only setPermission can clear it.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

public class ViewResult {
  private boolean noPermission = false;
  private boolean notInWorkingSet = false;
  private boolean isAdmin = false;
  
  public void noPermission() {
    noPermission = true;
  }

  public void setPermission(boolean perm) {
    noPermission = !perm;
  }

  public void notInWorkingSet() {
    notInWorkingSet = true;
  }

  public void userIsAdmin() {
    isAdmin = true;
  }

  public boolean isNotInWorkingSet() {
    return notInWorkingSet;
  }

  public boolean hasPermission() {
    // The admin flag overrides a denial: after noPermission() and then userIsAdmin(), this still
    // returns true.
    return (!noPermission || isAdmin);
  }
  
  public boolean isAdminUser() {
    return isAdmin;
  }

  @Override
  public String toString() {
    return "ViewResult [isAdmin=" + isAdmin + ", noPermission="
        + noPermission + ", notInWorkingSet=" + notInWorkingSet + "]";
  }
}
