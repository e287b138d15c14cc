/*
 * Check result for one constraint tested against one actual value, with a message that quotes both
 * the expected and the actual value.
 */
package com.sap.nw.lm.aci.engine.base.constraint.checkResults;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;

import java.util.Collection;

public class SingleConstraintCheckResult extends AbstractConstraintCheckResult {

  private String actualValue;

  public SingleConstraintCheckResult(String actualValue, IConstraint constraint, boolean success) {
    super(constraint, success);
    this.actualValue = actualValue;
    if (!success)
      this.isForceable = constraint.isOverwriteableByForce();
  }

  public Collection<IConstraintCheckResult> getChildCheckResults() {
    return null;
  }

  public String[] getActualValues() {
    // Always a one-element array, holding null when no actual value was given.
    return new String[] { actualValue };
  }

  @Override
  public String toString() {
    IConstraintType.ComparisonOperator operator = constraint.getComparisonOperator();
    // Boolean constraints print only the operator and the expected raw value. All others show the
    // actual value in the constraint's display form, then the export value as expected, then the
    // raw actual value.
    if (IConstraintType.ValueType.VALUE_TYPE_BOOLEAN == constraint.getType().getValueType())
      return super.toString() + " expected " + operator.serialize() + ' '
          + constraint.getValue(); /* compact message for boolean constraints */
    else
      return super.toString() + " for '" + constraint.getDisplayValue(actualValue) + "' Expected "
          + operator.serialize() + " '" + constraint.getExportValue() + "'" + " but was '"
          + actualValue + "'";
  }
  
}
