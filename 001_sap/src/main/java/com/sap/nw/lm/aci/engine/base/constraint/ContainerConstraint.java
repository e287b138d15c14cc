/*
 * Combines child constraints into one check result: AND needs every evaluated child to pass, OR
 * needs one. Both variants walk the children in order and ignore null children, null results and
 * skipped results. They gather failed results recursively from each failing child and derive the
 * container's forceable and static-failure flags from the children's flags. A container whose
 * children were all skipped is reported as passed and skipped. toString renders the tree with one
 * more tab per nesting level.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.ContainerConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ContainerConstraint extends AbstractConstraint{
	
	public static enum CheckJunction{
		AND,OR;
	}

	private  CheckJunction junction;
	
	/**
	 * Package-private, so outside this package containers come only from the nested AND and OR
	 * classes. The children list starts empty.
	 */
	ContainerConstraint(String value, IConstraintType contraintType, CheckJunction junction) {
		super(value,contraintType);
		children = new ArrayList<IConstraint> ();
		this.junction = junction;
	}

	/**
	 * Without options, null is passed through to every child.
	 */
	public IConstraintCheckResult checkValidity(Object arg) throws EngineException {
		return checkValidity(arg, null);
	}
	
	/**
	 * The Class AndConstraint.
	 */
	public static class AndConstraint extends ContainerConstraint{

		/* (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ContainerConstraint#AndConstraint(java.lang.String, com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType)
		 */
		public AndConstraint(String value, IConstraintType contraintType) {
			super(value, contraintType, CheckJunction.AND);
		}

		/*
		 * (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ContainerConstraint#ContainerConstraint.checkValidity(java.lang.Object)
		 */
		public  IConstraintCheckResult checkValidity(Object arg, IConstraint.CheckOptions checkOptions) throws EngineException {
			//check for all and we will return success only if all do have success
			boolean success = true;
			boolean isFailedStaticConstraint = false;
			// Stays null until the first failure, then holds the AND of the failing children's
			// forceable flags. For example, failures that are forceable, forceable, then not
			// forceable end as false.
			Boolean overwriteableByForce = null;
			
			Collection<IConstraintCheckResult> childCheckResults = new ArrayList<IConstraintCheckResult>(children.size());
			Collection<IConstraintCheckResult> failedCheckResults = new ArrayList<IConstraintCheckResult>();
			for (IConstraint c : children) {
				if (c == null) continue;
				IConstraintCheckResult res = c.checkValidity(arg, checkOptions);
				if (res == null) continue;
				if (res.isSkipped()) continue;
				childCheckResults.add(res);
				if (!res.getOverallResult()) {
					if (overwriteableByForce == null) {
						overwriteableByForce = new Boolean(res.isForceable());
					}
					else if (overwriteableByForce && res.isForceable() == false) {
						overwriteableByForce = Boolean.FALSE;
					}
					failedCheckResults.addAll(res.getAllFailedCheckResultsRecursive());
					success = false;
					// A failure caused by a static constraint ends the loop. Later children are
					// then not checked and have no result here.
					if (res.isFailedDueToStaticConstraint()) {
						isFailedStaticConstraint = true;
						break;
					}

				}
			}
			ContainerConstraintCheckResult checkResult = new ContainerConstraintCheckResult(this,success);
			
			// An AND with no children at all keeps success true without being marked skipped.
			if (childCheckResults.isEmpty() && !children.isEmpty()){
				// the constraint is skipped because all childs are skipped
				checkResult.setSuccess(true);
				checkResult.setSkipped(true);
			}
			checkResult.setFailedDueToStaticConstraint(isFailedStaticConstraint);
			
			checkResult.setFailedCheckResultsRecursive(failedCheckResults);
			if (overwriteableByForce != null) {
				checkResult.setForceable(overwriteableByForce);
			}
			else {
				// With no failing child, success is true, so the result is forceable.
				checkResult.setForceable(success);
			}
			checkResult.setCheckResults(childCheckResults);
			return checkResult;
		}
		
	}

	/**
	 * The Class OrConstraint.
	 */
	public static class OrConstraint extends ContainerConstraint{
		/* (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ContainerConstraint#OrConstraint(java.lang.String, com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType)
		 */
		public OrConstraint(String value, IConstraintType contraintType) {
			super(value, contraintType,CheckJunction.OR);
		}

		/*
		 * (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ContainerConstraint#ContainerConstraint.checkValidity(java.lang.Object)
		 */
		public  IConstraintCheckResult checkValidity(Object arg, IConstraint.CheckOptions checkOptions) throws EngineException {
			//for OR we can break directly if on child has success
			boolean success = false;
			// Starts true and turns false once an evaluated failing child did not fail statically.
			// The flag therefore stays true only if every evaluated failure was static. For
			// example, a static failure followed by a non-static one gives false.
			boolean isFailedStaticConstraint = true;
			// Becomes true when any evaluated failing child is forceable.
			boolean overwriteableByForce = false;

			Collection<IConstraintCheckResult> failedCheckResults = new ArrayList<IConstraintCheckResult>();
			Collection<IConstraintCheckResult> childCheckResults = new ArrayList<IConstraintCheckResult>(children.size());
			for (IConstraint c : children) {
				if (c == null) continue;
				IConstraintCheckResult res = c.checkValidity(arg, checkOptions);
				if (res == null) continue;
				if (res.isSkipped()) continue;
				childCheckResults.add(res);
				if (res.getOverallResult()) {
					success = true;
					// The first passing child ends the loop, so later children are not checked.
					break;
				}
				if (res.isForceable()) {
					overwriteableByForce = true;
				}
				failedCheckResults.addAll(res.getAllFailedCheckResultsRecursive());
				if (! res.isFailedDueToStaticConstraint())
					isFailedStaticConstraint = false;
			}
			
			if (success) {
				// ignore previously failed child results if we succeeded
				failedCheckResults.clear();
			}
			
			// An OR with no children at all stays failed, since success starts false.
			ContainerConstraintCheckResult checkResult = new ContainerConstraintCheckResult(this,success);
			
			if (childCheckResults.isEmpty() && !children.isEmpty()){
				// the constraint is skipped because all childs are skipped
				checkResult.setSuccess(true);
				checkResult.setSkipped(true);
			}
			checkResult.setFailedDueToStaticConstraint(isFailedStaticConstraint);
			
			// only overwriteable if not success
			if (!success) {
				// The forceable flag is left unset when the OR passed.
				checkResult.setForceable(overwriteableByForce);
			}
			checkResult.setFailedCheckResultsRecursive(failedCheckResults);
			checkResult.setCheckResults(childCheckResults);
			return checkResult;
		}
		
	}

	

	@Override
	public String toString() {
		return this.toString(0);
	}

	@Override
	public String toString(int level) {
		StringBuilder buf = new StringBuilder();
		// The level is raised before the indent is built and is passed on to the children. So
		// toString() indents direct children by one tab and their children by two.
		level++;
		StringBuilder intention = new StringBuilder(level);
		for (int i=0;i < level; i++) {
			intention.append('\t');
		}
		if (children != null ) {
			boolean first = true;
			buf.append(getType().getId()).append(" has following child constraints:");
			buf.append('\n');
			for (IConstraint constraint : children) {
				if (constraint == null) continue;
				buf.append(intention);
				buf.append(constraint.toString(level)).append(' ');
				// The junction name follows only the first child. With children A and B, the lines
				// read "A AND" and then "B".
				if (first) {buf.append(junction.toString());}
				buf.append('\n');
				first=false;
			}
		}		
		return buf.toString();
	}
}
