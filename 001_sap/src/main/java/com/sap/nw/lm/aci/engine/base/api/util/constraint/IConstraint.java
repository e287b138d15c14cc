package com.sap.nw.lm.aci.engine.base.api.util.constraint;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Map;

/**
 * Defines a constraint that can be specified or checked.
 */
public interface IConstraint extends Comparable<IConstraint>, CloneUtil.CloneableWithCloneMethod {
		
	/**
	 * @return name of the constraint, used for identification as well
	 */
	public String getName();
	
	
	/**
	 * @return Constraint type (static data)
	 */
	public IConstraintType getType();


	/**
	 * @return values to be checked
	 */
	public String getValue();
	
	/**
	 * @return export value
	 */
	public String getExportValue();
	
	/**
	 * @return data compare operator
	 */
	public IConstraintType.ComparisonOperator getComparisonOperator();

	

	/**
	 * Checker method that checks the constraint for an object or uses a transient
	 * property to reference it
	 * @param obj object to be checked or null if transient property is to be examined
	 * @return result of the check
	 */
	public IConstraintCheckResult checkValidity(final Object obj) throws EngineException;
	
	
	/**
	 * Checker method that checks the constraint for an object or uses a transient
	 * property to reference it
	 * @param obj object to be checked or null if transient property is to be examined
	 * @return result of the check
	 */
	public IConstraintCheckResult checkValidity(final Object obj, CheckOptions options) throws EngineException;

	/**
	 * @return collection of child constraints.
	 */
	public Collection<IConstraint> getChildConstraints();
	
	/**
	 * Adds a constraint that is child of the current one. The constraint type
	 * of the current one must allow the usage of child constraints of the 
	 * specified type[=domain].
	 * 
	 * @param constraint the new child constraint to be added.
	 */
	public void addChildConstraint(IConstraint constraint);
	
	/**
	 * Adds a collection of constraints that are child of the current one. The 
	 * constraint type of the current one must allow the usage of child constraints
	 * of the specified type[=domain].
	 * 
	 * @param constraints the collection of child constraints to be added.
	 */
	public void addChildConstraints(Collection<IConstraint> constraints);
	
	/**
	 * @return true if a user can force it, false otherwise.
	 */
	public boolean isOverwriteableByForce();
	
	
	/**
	 * @param ilevel indent level, use for nested child constraints.
	 * @return a string with some details, mainly for debugging.
	 */
	public String toString(final int ilevel);

	/**
	 * @return true if the beginning of the name indicates it is a negative constraints
	 */
	public boolean isNegativeConstraint();


	public String getDisplayValue(String value);


	/**
	 * Options passed to checkValidity; all fields are public and mutable. A new instance has every
	 * flag false and every optional value null.
	 */
	public class CheckOptions {
    /**
     * Per IConstraintCheckResult.isSkipped, results left out through this flag or
     * checkOnlyDynamicConstraints report isSkipped as true.
     */
    public boolean checkOnlyStaticConstraints = false;
    public boolean checkOnlyDynamicConstraints = false;
    public boolean skippLockedCheck = false;
    public boolean skipNoteCheck = false;
    // (optional) process name to be used for process dependent constraints
    public String processName = null;
    // (optional) pool id parameter value
    public String poolId = null;
    // (optional) parameter values used for parameterized constraints
    public Map<String, String> parameters = null;
    // (optional) translation paremeters, i.e. system, client, sapgui for 3 tier
    public Map<String, String> transParameters = null;
  }
}
