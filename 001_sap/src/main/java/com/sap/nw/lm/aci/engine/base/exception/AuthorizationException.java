/*
 * Carries the reasons an authorization check failed, either as failure details or as a message and
 * cause. The public constructors reject a null or empty detail collection, a null single detail or
 * a null cause with IllegalArgumentException. When no message reached the superclass, getMessage
 * builds one line per failure detail from the current user name, the missing permissions and any
 * entity reference.
 */
package com.sap.nw.lm.aci.engine.base.exception;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents an exception thrown when an authorization check fails.
 */
public class AuthorizationException extends EngineException {

  private static final long serialVersionUID = -4327336197393308240L;

  /**
   * Stays null when the exception is built from a message or cause, so getMessage then returns
   * only the superclass message.
   */
  private Collection<IAuthorizationFailureDetail> failureDetails = null;

  public AuthorizationException(Collection<IAuthorizationFailureDetail> failureDetails)
    throws IllegalArgumentException {

    if ((failureDetails == null) || failureDetails.isEmpty()) {
      throw new IllegalArgumentException("Failure details are not specified. An " +
          "authorization exception should always contain details of the failure");
    }
    // The caller's collection is stored as is, without a copy, so later changes to it show up in
    // getAuthorizationFailureDetails.
    this.failureDetails = failureDetails;
  }

  public AuthorizationException(IAuthorizationFailureDetail failureDetail)
    throws IllegalArgumentException {
    if (failureDetail == null) {
      throw new IllegalArgumentException("Failure details are not specified. An " +
          "authorization exception should always contain details of the failure");
    }
    this.failureDetails = new ArrayList<IAuthorizationFailureDetail>();
    this.failureDetails.add(failureDetail);
  }

  /**
   * Package-private and the only constructor without a null check; LicenseMissingException uses it
   * with a fixed message.
   */
  AuthorizationException(String message) {
    super(message);
  }

  public AuthorizationException(String message, Throwable cause) throws IllegalArgumentException {
    super(message, cause);

    // Java requires the super call to come first, so the null check can only run after it.
    if (cause == null) {
      throw new IllegalArgumentException("Cause not specified. An " +
          "authorization exception should always contain details of the cause");
    }
  }

  public AuthorizationException(Throwable cause) throws IllegalArgumentException {
    super(cause);

    if (cause == null) {
      throw new IllegalArgumentException("Cause not specified. An " +
          "authorization exception should always contain details of the cause");
    }
  }

  /**
   * Returns details on the failure that this exception is reporting.
   *
   * @return failure details
   */
  public Collection<IAuthorizationFailureDetail> getAuthorizationFailureDetails() {
    return failureDetails;
  }

  @Override
  public String getMessage() {

    String message = super.getMessage();
    if (message == null) {
      if (failureDetails != null) {
        message = "";
        for (IAuthorizationFailureDetail detail : failureDetails) {
          // The user name is read each time getMessage runs, not when the exception was created.
          // For two details and no message, the result is two newline-ended lines, one per detail.
          String failureDesc = "User '" + AuthorizationUtility.getCurrentUsername() +
                               "' does not have the '" + detail.getMissingPermissions() +
                               "' permission(s)";
          if (detail.getEntityReference() != null) {
            failureDesc += " on entity \"" + detail.getEntityReference().toString();
          }
          message += failureDesc + "\n";
        }
      }
    }
    return message;
  }

}
