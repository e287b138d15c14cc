/*
 * Check result for one constraint tested against several actual values, which are printed after
 * the constraint's name and outcome.
 */
package com.sap.nw.lm.aci.engine.base.constraint.checkResults;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;

import java.util.Collection;

public class MultipleConstraintCheckResult extends AbstractConstraintCheckResult {

  private String[] actualValues;

  public MultipleConstraintCheckResult(String[] actualValues, IConstraint constraint,
      boolean success) {
    super(constraint, success);
    this.actualValues = actualValues;
    // Only a failed check takes forceability from the constraint; a passed one keeps the default
    // of true.
    if (!success)
      this.isForceable = constraint.isOverwriteableByForce();
  }

  public Collection<IConstraintCheckResult> getChildCheckResults() {
    return null;
  }

  public boolean getOverallResult() {
    return success;
  }

  /**
   * Depends only on the constraint's nature, not on success, and needs a non-null constraint.
   */
  public boolean isFailedDueToStaticConstraint() {
    return IConstraintType.Nature.STATIC.equals(constraint.getType().getNature());
  }

  public String[] getActualValues() {
    return actualValues;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append(super.toString()).append(" for values: ");
    // Null entries are left out: values {"1", null, "3"} print as "1;3;".
    if (actualValues != null) {
      for (String value : actualValues) {
        if (value != null) {
          buf.append(value);
          buf.append(";");
        }
      }
    }
    return buf.toString();
  }
}
