/*
 * Composite check result that holds child results in a list and prints its failed direct children
 * after its own line. Its static-failure flag and its recursive failure list are not derived from
 * the children; both keep whatever the caller last set, starting as false and an empty list.
 */
package com.sap.nw.lm.aci.engine.base.constraint.checkResults;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Predefined implementation of constraints for composite result.
 * 
 */

public class ContainerConstraintCheckResult extends AbstractConstraintCheckResult {

  
  private boolean isFailedDueToStaticConstraint;
  private Collection<IConstraintCheckResult> childCheckResults;
  /**
   * Empty until setFailedCheckResultsRecursive is called; getFailedConstraintMessages in the base
   * class reads it through the getter.
   */
  private Collection<IConstraintCheckResult> failedCheckResultsRecursive;

  public ContainerConstraintCheckResult(IConstraint constraint, boolean success) {
    super(constraint, success);
    this.childCheckResults = new ArrayList<IConstraintCheckResult>();
    this.failedCheckResultsRecursive = new ArrayList<>();
  }

  public Collection<IConstraintCheckResult> getChildCheckResults() {
    return childCheckResults;
  }

  public void addCheckResult(IConstraintCheckResult res) {
    childCheckResults.add(res);
  }
  
  /**
   * Replaces the list object itself, so later addCheckResult calls go into the collection passed
   * here.
   */
  public void setCheckResults(Collection<IConstraintCheckResult> childCheckResults) {
    this.childCheckResults = childCheckResults;
  }

  public boolean isFailedDueToStaticConstraint() {
    return isFailedDueToStaticConstraint;
  }

  public void setFailedDueToStaticConstraint(boolean isFailedDueToStaticConstraint) {
    this.isFailedDueToStaticConstraint = isFailedDueToStaticConstraint;
  }
  
  public void setFailedCheckResultsRecursive(Collection<IConstraintCheckResult> failedCheckResults){
    this.failedCheckResultsRecursive = failedCheckResults;
  }

  public String[] getActualValues() {
    return new String[0];
  }
  
  /**
   * Returns the stored list as it is, without scanning childCheckResults.
   */
  public Collection<IConstraintCheckResult> getAllFailedCheckResultsRecursive(){
    return failedCheckResultsRecursive;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    // Only a failed container lists children, and only direct children that fail isExecutable;
    // each child's own toString may add further nested lines.
    if (!isExecutable()) {
      sb.append("\nFailed Child constraints: ");
      Collection<IConstraintCheckResult> failedCheckResult = this.childCheckResults;
      if (failedCheckResult != null) {
        for (IConstraintCheckResult iConstraintCheckResult : failedCheckResult) {
          if (iConstraintCheckResult != null && !iConstraintCheckResult.isExecutable()) {
            sb.append(iConstraintCheckResult.toString()).append("\n");
          }
        }
      }
    }
    return sb.toString();
  }
}
