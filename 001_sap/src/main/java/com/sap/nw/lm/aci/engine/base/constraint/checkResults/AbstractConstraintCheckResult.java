/*
 * Base for constraint check results: it ties a checked constraint to a pass or fail flag, a
 * forceable flag that starts true and a skipped flag that starts false. Subclasses supply child
 * results and actual values. The failure message walks the failed results and prints only those
 * without children.
 */
package com.sap.nw.lm.aci.engine.base.constraint.checkResults;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractConstraintCheckResult implements IConstraintCheckResult {

  protected IConstraint constraint;
  protected boolean success;
  protected boolean isForceable;
  protected boolean isSkipped;

  /**
   * The single and multiple value subclasses may lower isForceable right after this when the check
   * failed.
   */
  protected AbstractConstraintCheckResult(IConstraint constraint, boolean success) {
    this.isForceable = true; 
    this.isSkipped = false;
    this.constraint = constraint;
    this.success = success;
  }

  public boolean getOverallResult() {
    return success;
  }

  public IConstraint getConstraint() {
    return constraint;
  }

  /**
   * A passed result, or one with no constraint, never counts as a static failure.
   */
  public boolean isFailedDueToStaticConstraint() {
    return !success && constraint != null
        && IConstraintType.Nature.STATIC.equals(constraint.getType().getNature());
  }

  public boolean isExecutable() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  @Override
  public String toString() {
    String string = constraint.getName();
    // For a failed constraint named MyCheck this gives "MyCheck failed".
    if (success)
      string += " succeeded";
    else
      string += " failed";
    return string;
  }

  public boolean isForceable() {
    return isForceable;
  }

  public void setForceable(boolean isForceable) {
    this.isForceable = isForceable;
  }

  /**
   * @return a collection containing this result if it failed, otherwise an empty collection; never
   *         null.
   */
  public Collection<IConstraintCheckResult> getAllFailedCheckResultsRecursive() {
    // A leaf result reports at most itself; the container subclass overrides this with a list it
    // is given.
    Collection<IConstraintCheckResult> result = new ArrayList<IConstraintCheckResult>(1);
    if (!success)
      result.add(this);
    return result;
  }

  /**
   * @return Returns string representation of failed constraints or an empty string if all
   *         constraints are OK.
   * @see #getAllFailedCheckResultsRecursive()
   */
  public String getFailedConstraintMessages() {
    StringBuilder sb = new StringBuilder();
    Collection<IConstraintCheckResult> failedCheckResults = getAllFailedCheckResultsRecursive();
    if (failedCheckResults != null) {
      // Only results that fail isExecutable and whose child collection is null or empty are
      // printed, one per line, so a container adds only its leaf failures and not its own summary.
      for (IConstraintCheckResult checkResult : failedCheckResults) {
        if (checkResult != null && !checkResult.isExecutable()
            && !MiscUtil.notNullAndEmpty(checkResult.getChildCheckResults())) {
          sb.append(checkResult.toString()).append('\n');
        }
      }
    }
    return sb.toString();
  }
  
  public boolean isSkipped() {
    return isSkipped;
  }
  
  public void setSkipped(boolean isSkipped) {
    this.isSkipped = isSkipped;
  }
}
