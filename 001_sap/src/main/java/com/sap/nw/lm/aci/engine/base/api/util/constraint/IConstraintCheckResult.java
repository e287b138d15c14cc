package com.sap.nw.lm.aci.engine.base.api.util.constraint;

import java.util.Collection;

/**
 * Defines the result of a constraint check.
 */
public interface IConstraintCheckResult {

	/**
	 * @return if the object is valid according to the constraints.
	 */
	public boolean getOverallResult();
	

	/**
	 * @return true if the check has failed and if a static constraint is the reason
	 */
	public boolean isFailedDueToStaticConstraint();
	
	/**
	 * @return a collection of the result of checking the child constraints.
	 */
	public Collection<IConstraintCheckResult> getChildCheckResults();
	
	
	/**
	 * @return true if the constraint can be executed (permission available), 
	 * 		   false otherwise.
	 */
	public boolean isExecutable();
	
	
	/**
	 * @return true if the constraints can be forced (override the non-executable property),
	 *         false otherwise.
	 */
	public boolean isForceable();	
	
	
	/**
	 * @return returns the configured constraint
	 */
	public IConstraint getConstraint();
	
	
	/**
	 * @return string field with the actual check result values.
	 */
	public String[] getActualValues();
	
	/**
	 * @return all constraint, including children that have been declared as failed
	 */
	public Collection<IConstraintCheckResult> getAllFailedCheckResultsRecursive();
	
	/**
	 * @return true if the check result has been skipped using the checkOnlyStaticConstraints
	 *         or checkOnlyDynamicConstraints option of IConstraint.checkValidity
	 */
	public boolean isSkipped();

	
	/**
	 * @return messages of the failed constraints
	 */
	public String getFailedConstraintMessages();
	
}
